/*
 * Reads DMI fields from Linux sysfs once, when the object is first used, and turns any value that
 * is blank or fails to read into null.
 */
package net.selnelix.desktop

import java.io.File

import kotlinx.coroutines.runBlocking

import net.selnelix.libblip.executeCommand
import net.selnelix.libblip.stdoutOrThrow

object SMBIOSBasicInfoLinux : SMBIOSBasicInfo {
    override val manufacturer: String? =
        runCatching { File("/sys/class/dmi/id/chassis_vendor").readText().trim().takeIf { it.isNotBlank() } }.getOrNull()
    override val productName: String? =
        runCatching { File("/sys/class/dmi/id/product_name").readText().trim().takeIf { it.isNotBlank() } }.getOrNull()
    /**
     * The numeric chassis_type is read by a blocking cat subprocess, and a failed command or
     * non-numeric output gives null.
     */
    override val chassisType: ChassisType? = runCatching {
        runBlocking { executeCommand("cat", "/sys/class/dmi/id/chassis_type") }
            .stdoutOrThrow().toInt().let { ChassisType.decode(it) }
    }.getOrNull()
}
