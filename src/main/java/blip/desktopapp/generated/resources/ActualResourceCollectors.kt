package blip.desktopapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * This function initializes and returns a map with all `DrawableResource` items found in the `commonMain` source set.
 */
@OptIn(InternalResourceApi::class)
private val allDrawableResourcesDelegate = lazy {
    // Built once, on the first read of allDrawableResources. Kotlin's default lazy is
    // synchronized, so concurrent first reads still produce a single map.
    val map = mutableMapOf<String, DrawableResource>()
    // Order matters only for duplicate keys: map.put replaces an existing entry, so a name added
    // by the Drawable1 collector would override the same name from Drawable0.
    _collectCommonMainDrawable0Resources(map)
    _collectCommonMainDrawable1Resources(map)
    map
}

/**
 * Provides access to a map of all `DrawableResource` items found in the `commonMain` source set.
 */
val Res.allDrawableResources: Map<String, DrawableResource>
    get() = allDrawableResourcesDelegate.value

/**
 * This function initializes and returns a map with all `StringResource` items found in the `commonMain` source set.
 */
private val allStringResourcesDelegate = lazy {
    // No collector fills this map, so allStringResources is always empty. The same holds for the
    // string array, plural and font maps below.
    val map = mutableMapOf<String, StringResource>()
    map
}

/**
 * Provides access to a map of all `StringResource` items found in the `commonMain` source set.
 */
val Res.allStringResources: Map<String, StringResource>
    get() = allStringResourcesDelegate.value

/**
 * This function initializes and returns a map with all `StringArrayResource` items found in the `commonMain` source set.
 */
private val allStringArrayResourcesDelegate = lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

/**
 * Provides access to a map of all `StringArrayResource` items found in the `commonMain` source set.
 */
val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = allStringArrayResourcesDelegate.value

/**
 * This function initializes and returns a map with all `PluralStringResource` items found in the `commonMain` source set.
 */
private val allPluralStringResourcesDelegate = lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

/**
 * Provides access to a map of all `PluralStringResource` items found in the `commonMain` source set.
 */
val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = allPluralStringResourcesDelegate.value

/**
 * This function initializes and returns a map with all `FontResource` items found in the `commonMain` source set.
 */
private val allFontResourcesDelegate = lazy {
    val map = mutableMapOf<String, FontResource>()
    map
}

/**
 * Provides access to a map of all `FontResource` items found in the `commonMain` source set.
 */
val Res.allFontResources: Map<String, FontResource>
    get() = allFontResourcesDelegate.value
