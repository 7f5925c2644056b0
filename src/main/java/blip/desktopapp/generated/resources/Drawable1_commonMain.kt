/*
 * Declares eleven drawable resources as extension properties on Res.drawable and a function that
 * registers them all in a shared map. Each property reads a private lazy delegate, so its
 * DrawableResource is built on first access and the same object is returned on every later read.
 * Each resource gets the id "drawable:" plus its name and a one-element set of ResourceItem
 * pointing at a file under the MD prefix. _collectCommonMainDrawable1Resources reads every
 * property, which forces each delegate, and stores the results under the bare name;
 * allDrawableResources in ActualResourceCollectors.kt fills its map by calling the Drawable0
 * collector first and this one second.
 */
@file:OptIn(InternalResourceApi::class)

package blip.desktopapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Common path prefix for every item in this file, the same string that Res.readBytes and
 * Res.getUri prepend, so items and raw reads point into one directory; for example ic_fluent_pause
 * resolves to composeResources/blip.desktopapp.generated.resources/drawable/ic_fluent_pause.xml.
 */
private val MD = "composeResources/blip.desktopapp.generated.resources/"

/**
 * Initializes a drawable resource reference at `drawable/ic_fluent_pause.xml`.
 */
private val ic_fluent_pauseDelegate = lazy {
    // The id keeps the "drawable:" prefix, while the collector below keys the map by the bare
    // name, so "drawable:ic_fluent_pause" here is stored under "ic_fluent_pause"; the qualifier
    // set is empty, so this item carries no density or other qualifier tag.
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_fluent_pause",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fluent_pause.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_fluent_pause reference.
 */
public val Res.drawable.ic_fluent_pause: org.jetbrains.compose.resources.DrawableResource
    get() = ic_fluent_pauseDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_fluent_scrollbar_down.xml`.
 */
private val ic_fluent_scrollbar_downDelegate = lazy {
    // Same shape as the pause entry: an empty qualifier set and a single path under drawable/, so
    // this name has exactly one file to resolve to.
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_fluent_scrollbar_down",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fluent_scrollbar_down.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_fluent_scrollbar_down reference.
 */
public val Res.drawable.ic_fluent_scrollbar_down: org.jetbrains.compose.resources.DrawableResource
    get() = ic_fluent_scrollbar_downDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_fluent_scrollbar_up.xml`.
 */
private val ic_fluent_scrollbar_upDelegate = lazy {
    // The scrollbar up and down icons are separate resources with separate delegates, so reading
    // one property does not build the other.
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_fluent_scrollbar_up",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fluent_scrollbar_up.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_fluent_scrollbar_up reference.
 */
public val Res.drawable.ic_fluent_scrollbar_up: org.jetbrains.compose.resources.DrawableResource
    get() = ic_fluent_scrollbar_upDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_fluent_twitter.xml`.
 */
private val ic_fluent_twitterDelegate = lazy {
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_fluent_twitter",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_fluent_twitter.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_fluent_twitter reference.
 */
public val Res.drawable.ic_fluent_twitter: org.jetbrains.compose.resources.DrawableResource
    get() = ic_fluent_twitterDelegate.value

/**
 * Initializes a drawable resource reference at `drawable-xhdpi/ic_onboarding_faux_photo_80dp.webp`.
 */
private val ic_onboarding_faux_photo_80dpDelegate = lazy {
    // The only entry in this file with a qualifier: its single item is tagged
    // DensityQualifier.XHDPI and lives under drawable-xhdpi/ as a .webp, while every other entry
    // has an empty qualifier set and an .xml file under drawable/; no other density variant is
    // listed in its set.
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_onboarding_faux_photo_80dp",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(org.jetbrains.compose.resources.DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_onboarding_faux_photo_80dp.webp", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_onboarding_faux_photo_80dp reference.
 */
public val Res.drawable.ic_onboarding_faux_photo_80dp: org.jetbrains.compose.resources.DrawableResource
    get() = ic_onboarding_faux_photo_80dpDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_onboarding_key_duotone.xml`.
 */
private val ic_onboarding_key_duotoneDelegate = lazy {
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_onboarding_key_duotone",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_onboarding_key_duotone.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_onboarding_key_duotone reference.
 */
public val Res.drawable.ic_onboarding_key_duotone: org.jetbrains.compose.resources.DrawableResource
    get() = ic_onboarding_key_duotoneDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_onboarding_mail_duotone.xml`.
 */
private val ic_onboarding_mail_duotoneDelegate = lazy {
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_onboarding_mail_duotone",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_onboarding_mail_duotone.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_onboarding_mail_duotone reference.
 */
public val Res.drawable.ic_onboarding_mail_duotone: org.jetbrains.compose.resources.DrawableResource
    get() = ic_onboarding_mail_duotoneDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_taskbar_badge_complete.xml`.
 */
private val ic_taskbar_badge_completeDelegate = lazy {
    // The four taskbar badge icons follow the same pattern, each built on its own the first time
    // its property is read.
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_taskbar_badge_complete",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_taskbar_badge_complete.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_taskbar_badge_complete reference.
 */
public val Res.drawable.ic_taskbar_badge_complete: org.jetbrains.compose.resources.DrawableResource
    get() = ic_taskbar_badge_completeDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_taskbar_badge_error.xml`.
 */
private val ic_taskbar_badge_errorDelegate = lazy {
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_taskbar_badge_error",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_taskbar_badge_error.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_taskbar_badge_error reference.
 */
public val Res.drawable.ic_taskbar_badge_error: org.jetbrains.compose.resources.DrawableResource
    get() = ic_taskbar_badge_errorDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_taskbar_badge_pause.xml`.
 */
private val ic_taskbar_badge_pauseDelegate = lazy {
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_taskbar_badge_pause",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_taskbar_badge_pause.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_taskbar_badge_pause reference.
 */
public val Res.drawable.ic_taskbar_badge_pause: org.jetbrains.compose.resources.DrawableResource
    get() = ic_taskbar_badge_pauseDelegate.value

/**
 * Initializes a drawable resource reference at `drawable/ic_taskbar_badge_warning.xml`.
 */
private val ic_taskbar_badge_warningDelegate = lazy {
    org.jetbrains.compose.resources.DrawableResource(
            "drawable:ic_taskbar_badge_warning",
            setOf(
                org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/ic_taskbar_badge_warning.xml", -1, -1),
            )
        )
}

/**
 * Returns a Res.drawable.ic_taskbar_badge_warning reference.
 */
public val Res.drawable.ic_taskbar_badge_warning: org.jetbrains.compose.resources.DrawableResource
    get() = ic_taskbar_badge_warningDelegate.value

/**
 * Reading each Res.drawable property here runs its lazy delegate, so one call builds all eleven
 * resources at once. map.put replaces any existing value for a key, so if the Drawable0 collector,
 * which allDrawableResources calls first, had put the same name, the resource from this file would
 * be the one kept. Callers must opt in to InternalResourceApi, as the lazy map in
 * ActualResourceCollectors.kt does.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable1Resources(map: MutableMap<String, DrawableResource>) {
    map.put("ic_fluent_pause", Res.drawable.ic_fluent_pause)
    map.put("ic_fluent_scrollbar_down", Res.drawable.ic_fluent_scrollbar_down)
    map.put("ic_fluent_scrollbar_up", Res.drawable.ic_fluent_scrollbar_up)
    map.put("ic_fluent_twitter", Res.drawable.ic_fluent_twitter)
    map.put("ic_onboarding_faux_photo_80dp", Res.drawable.ic_onboarding_faux_photo_80dp)
    map.put("ic_onboarding_key_duotone", Res.drawable.ic_onboarding_key_duotone)
    map.put("ic_onboarding_mail_duotone", Res.drawable.ic_onboarding_mail_duotone)
    map.put("ic_taskbar_badge_complete", Res.drawable.ic_taskbar_badge_complete)
    map.put("ic_taskbar_badge_error", Res.drawable.ic_taskbar_badge_error)
    map.put("ic_taskbar_badge_pause", Res.drawable.ic_taskbar_badge_pause)
    map.put("ic_taskbar_badge_warning", Res.drawable.ic_taskbar_badge_warning)
}
