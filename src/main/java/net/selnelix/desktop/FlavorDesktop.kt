/*
 * Looks up a flavor's AppPaths by its application id.
 */
package net.selnelix.desktop

import net.selnelix.libblip.Flavor

internal fun Flavor.getAppPaths() = AppPaths.forApplicationId( this.applicationId )
