/*
 * Names each integer chassis type code from 1 through 0x24 as an enum entry, and decode turns a
 * code back into its entry by searching the entries in declaration order.
 */
package net.selnelix.desktop

@Suppress("EnumEntryName")
enum class ChassisType(val value: Int) {
    Other(0x00000001),
    Unknown(0x00000002),
    Desktop(0x00000003),
    LowProfileDesktop(0x00000004),
    PizzaBox(0x00000005),
    MiniTower(0x00000006),
    Tower(0x00000007),
    Portable(0x00000008),
    Laptop(0x00000009),
    Notebook(0x0000000A),
    HandHeld(0x0000000B),
    DockingStation(0x0000000C),
    AllInOne(0x0000000D),
    SubNotebook(0x0000000E),
    /** Space-saving */
    SpaceSaving(0x0000000F),
    LunchBox(0x00000010),
    MainServer(0x00000011),
    Expansion(0x00000012),
    Sub(0x00000013),
    BusExpansion(0x00000014),
    Peripheral(0x00000015),
    /** RAID Box */
    RAID(0x00000016),
    RackMount(0x00000017),
    /** Sealed-Case PC */
    SealedCasePC(0x00000018),
    /** Multi-system Chassis */
    MultiSystem(0x00000019),
    /** Compact PCI */
    CompactPCI(0x0000001A),
    /** Advanced TCA */
    AdvancedTCA(0x0000001B),
    Blade(0x0000001C),
    BladeEnclosure(0x0000001D),
    /** Tablet */
    Tablet(0x0000001e),
    /** Convertible */
    Convertible(0x0000001f),
    /** Detachable */
    Detachable(0x00000020),
    /** IoT  (Internet of Things) Gateway */
    IOTGateway(0x00000021),
    /** Embedded PC */
    EmbeddedPC(0x00000022),
    /** Mini PC */
    MiniPC(0x00000023),
    /** Stick PC */
    StickPC(0x00000024);

    companion object {
        /**
         * Scans all 36 entries one by one, so each code maps to exactly one entry; 0, negative
         * codes and anything above 0x24 match nothing and throw IllegalArgumentException naming
         * the code, e.g. decode(9) returns Laptop while decode(0x25) fails.
         */
        fun decode(value: Int) =
            entries.firstOrNull { it.value == value }
                ?: throw IllegalArgumentException("unknown chassis type: $value")
    }
}
