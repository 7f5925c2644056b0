/*
 * Wraps values read from the registry in a closed set of variants that can be compared for
 * equality.
 */
package net.selnelix.desktop.win32

/**
 * A value read from the registry. Variants compare by value, so a change is detected with `!=`.
 */
sealed class RegistryValue {
    /**
     * A data class, so two reads of the same DWORD compare equal.
     */
    data class IntValue(val value: Int) : RegistryValue()

    companion object {
        /**
         * Wraps a result of `Advapi32Util.registryGetValue`. Only REG_DWORD (Integer) values are
         * supported; any other type throws.
         */
        fun fromValue(value: Any): RegistryValue = when (value) {
            is Int -> IntValue(value)
            else -> error("unsupported registry value type: ${value::class.java.name}")
        }
    }
}
