/*
 * Extends Flavor with a flag telling whether launching at login is available.
 */
package net.selnelix.desktop

import net.selnelix.libblip.Flavor

interface DesktopFlavor : Flavor {
    val canLaunchAtLogin: Boolean
}
