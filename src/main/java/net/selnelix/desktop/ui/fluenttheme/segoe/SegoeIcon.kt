package net.selnelix.desktop.ui.fluenttheme.segoe

import net.selnelix.shared.Paintable

/**
 * Icon enum for Segoe icon glyphs.
 *
 * Icons are drawn with [SegoeIconsFont.fluentIcons] ('Segoe Fluent Icons') when it is installed, otherwise with
 * [SegoeIconsFont.mdl2Icons] ('Segoe MDL2 Assets').
 *
 * Each icon is stored as the unicode string [code] of its glyph.
 */
enum class SegoeIcon(val code: String) {
    /**
     * Every code lies in the Unicode private-use range, so it shows as an icon only in a Segoe
     * icon font. A code missing from Segoe MDL2 Assets shows no icon when that font is the
     * fallback.
     */
    Bug("\uEBE8"),

    ChromeClose("\uE8BB"),
    ChromeMinimize("\uE921"),
    ChromeMaximize("\uE922"),
    ChromeRestore("\uE923"),
    Cancel("\uE711"),
    CellPhone("\uE8EA"),
    Characters("\uE8C1"),
    CheckboxComposite("\uE73A"),

    CheckMark("\uE73E"),
    ChevronDownSmall("\uE96E"),
    ChevronDownMed("\uE972"),
    ChevronDown("\uE70D"),
    ChevronRight("\uE76C"),
    Clear("\uE894"),
    CloudNotSynced("\uEC9C"),
    ContactInfo("\uE779"),
    Copy("\uE8C8"),
    Delete("\uE74D"),
    Devices2("\uE975"),
    Dictionary("\uE82D"),
    Down("\uE74B"),
    Edit("\uE70F"),
    Emoji2("\uE76E"),
    Folder("\uE8B7"),
    FolderOpen("\uE838"),
    Globe("\uE774"),
    Heart("\uEB51"),
    Info("\uE946"),
    LightningBolt("\uE945"),

    List("\uEA37"),
    Lock("\uE72E"),
    Mail("\uE715"),
    More("\uE712"),
    MusicNote("\uEC4F"),
    NetworkOffline("\uF384"),
    Page("\uE7C3"),
    Paste("\uE77F"),
    PaymentCard("\uE8C7"),
    Phone("\uE717"),

    Play("\uE768"),
    Power("\uE7E8"),
    Print("\uE749"),

    RadioBullet("\uE915"),

    Repair("\uE90F"),
    Search("\uE721"),
    SearchMedium("\uF78B"),
    Send("\uE724"),
    Setting("\uE713"),
    Share("\uE72D"),

    SignOut("\uF3B1"),

    Up("\uE74A"),
    WarningSolid("\uF736"),
    Wifi("\uE701"),

    Work("\uE821"),
    /**
     * The semicolon ends the entry list and is required because the enum declares a member after
     * it.
     */
    ;

    /** Returns an instance of [Paintable] that draws this icon. */
    val paintable = Paintable { rememberSegoeIconPainter(this) }
}
