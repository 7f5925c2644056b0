package net.selnelix.desktop

/**
 * Fields are nullable, and null means the value could not be read.
 */
interface SMBIOSBasicInfo {
    val manufacturer: String?
    val productName: String?
    val chassisType: ChassisType?

    companion object
}
