/*
 * Declares one lazily built DrawableResource for each of 100 image files and copies all of them
 * into a map keyed by name when asked. Each extension property on Res.drawable pairs a "drawable:"
 * id with a single ResourceItem. That item's path is the MD prefix plus a folder and a file name,
 * so the id, the property name and the file stem stay in step.
 * _collectCommonMainDrawable0Resources reads every property in turn, which forces each lazy block,
 * and stores the result under its bare name. The properties can be read directly or through the
 * map, in any order, and both reach the same cached instance. The file-level opt-in covers uses of
 * InternalResourceApi declarations inside the property initializers.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package blip.desktopapp.generated.resources

import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * All paths in this file join this prefix directly onto "drawable/..." or "drawable-xhdpi/..."
 * with no separator, so the trailing slash is required. For example,
 * "${MD}drawable/ic_app_decorated_16.png" becomes
 * "composeResources/blip.desktopapp.generated.resources/drawable/ic_app_decorated_16.png".
 * Changing this value moves every path here at once, and the files must then be packaged under the
 * new directory to be found.
 */
private const val MD: String = "composeResources/blip.desktopapp.generated.resources/"

/**
 * Marking the function with this opt-in annotation passes the requirement on to callers. Every
 * caller must opt in to InternalResourceApi or the call does not compile.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // This function adds all 100 drawables declared in this file to map. Each key is the bare name
  // that follows "drawable:" in that resource's id. Reading each property here runs its lazy
  // initializer, so a single call builds every DrawableResource in the file. put replaces any
  // value already stored under the same key, so a key repeated here, or already present in map, is
  // overwritten without warning. Nothing is removed from map, and an empty map ends with exactly
  // these 100 entries. Keys are in plain string order, not numeric order: "ic_app_decorated_128"
  // comes before "ic_app_decorated_16" because '2' sorts before '6'. Lookup by key does not depend
  // on this order. Keep each key equal to its property name so that a lookup by name and a read of
  // the property give the same lazily built instance.
  map.put("ic_app_decorated_128", Res.drawable.ic_app_decorated_128)
  // If this is the first read of Res.drawable.ic_app_decorated_16, it runs the property's lazy
  // block. A later direct read of the property returns that same object, so
  // map.get("ic_app_decorated_16") and Res.drawable.ic_app_decorated_16 are the identical
  // instance, not two equal copies.
  map.put("ic_app_decorated_16", Res.drawable.ic_app_decorated_16)
  map.put("ic_app_decorated_20", Res.drawable.ic_app_decorated_20)
  map.put("ic_app_decorated_24", Res.drawable.ic_app_decorated_24)
  // The key "ic_app_decorated_256" sorts between the 24 and 30 keys. Comparison stops at the first
  // differing character, and after "2" vs "2" comes '5' against '4' for 24, then '2' against '3'
  // for 30.
  map.put("ic_app_decorated_256", Res.drawable.ic_app_decorated_256)
  map.put("ic_app_decorated_30", Res.drawable.ic_app_decorated_30)
  map.put("ic_app_decorated_32", Res.drawable.ic_app_decorated_32)
  map.put("ic_app_decorated_36", Res.drawable.ic_app_decorated_36)
  map.put("ic_app_decorated_40", Res.drawable.ic_app_decorated_40)
  map.put("ic_app_decorated_48", Res.drawable.ic_app_decorated_48)
  map.put("ic_app_decorated_60", Res.drawable.ic_app_decorated_60)
  map.put("ic_app_decorated_64", Res.drawable.ic_app_decorated_64)
  map.put("ic_app_decorated_72", Res.drawable.ic_app_decorated_72)
  map.put("ic_app_decorated_80", Res.drawable.ic_app_decorated_80)
  // This is the last decorated key in string order, because '9' is the highest leading digit among
  // the sizes. If the caller's map keeps insertion order, iterating it yields 128, 16, 20 ... 96,
  // so code that needs sizes in ascending order must sort by the parsed number itself.
  map.put("ic_app_decorated_96", Res.drawable.ic_app_decorated_96)
  // The four ic_app size families each cover the same 15 sizes: 16, 20, 24, 30, 32, 36, 40, 48,
  // 60, 64, 72, 80, 96, 128 and 256. The families are decorated, layered_background,
  // layered_foreground and undecorated. The layered_background and layered_foreground entries line
  // up one to one by size. A size added to only one family leaves a name with no partner in the
  // others, and a lookup built from a family and a size then returns null from map.get.
  map.put("ic_app_layered_background_128", Res.drawable.ic_app_layered_background_128)
  // Each key is a hand-written string literal, separate from the property it reads. A key typed as
  // "ic_app_layered_background16" would still store the correct resource, but
  // map.get("ic_app_layered_background_16") would return null while the property read keeps
  // working.
  map.put("ic_app_layered_background_16", Res.drawable.ic_app_layered_background_16)
  map.put("ic_app_layered_background_20", Res.drawable.ic_app_layered_background_20)
  map.put("ic_app_layered_background_24", Res.drawable.ic_app_layered_background_24)
  map.put("ic_app_layered_background_256", Res.drawable.ic_app_layered_background_256)
  map.put("ic_app_layered_background_30", Res.drawable.ic_app_layered_background_30)
  map.put("ic_app_layered_background_32", Res.drawable.ic_app_layered_background_32)
  map.put("ic_app_layered_background_36", Res.drawable.ic_app_layered_background_36)
  map.put("ic_app_layered_background_40", Res.drawable.ic_app_layered_background_40)
  map.put("ic_app_layered_background_48", Res.drawable.ic_app_layered_background_48)
  map.put("ic_app_layered_background_60", Res.drawable.ic_app_layered_background_60)
  map.put("ic_app_layered_background_64", Res.drawable.ic_app_layered_background_64)
  map.put("ic_app_layered_background_72", Res.drawable.ic_app_layered_background_72)
  map.put("ic_app_layered_background_80", Res.drawable.ic_app_layered_background_80)
  map.put("ic_app_layered_background_96", Res.drawable.ic_app_layered_background_96)
  // All foreground keys follow all background keys because 'b' sorts before 'f' in "background"
  // and "foreground". Only iteration over an insertion-ordered map sees this grouping, and lookups
  // by name do not.
  map.put("ic_app_layered_foreground_128", Res.drawable.ic_app_layered_foreground_128)
  map.put("ic_app_layered_foreground_16", Res.drawable.ic_app_layered_foreground_16)
  map.put("ic_app_layered_foreground_20", Res.drawable.ic_app_layered_foreground_20)
  map.put("ic_app_layered_foreground_24", Res.drawable.ic_app_layered_foreground_24)
  map.put("ic_app_layered_foreground_256", Res.drawable.ic_app_layered_foreground_256)
  map.put("ic_app_layered_foreground_30", Res.drawable.ic_app_layered_foreground_30)
  map.put("ic_app_layered_foreground_32", Res.drawable.ic_app_layered_foreground_32)
  map.put("ic_app_layered_foreground_36", Res.drawable.ic_app_layered_foreground_36)
  map.put("ic_app_layered_foreground_40", Res.drawable.ic_app_layered_foreground_40)
  map.put("ic_app_layered_foreground_48", Res.drawable.ic_app_layered_foreground_48)
  map.put("ic_app_layered_foreground_60", Res.drawable.ic_app_layered_foreground_60)
  map.put("ic_app_layered_foreground_64", Res.drawable.ic_app_layered_foreground_64)
  map.put("ic_app_layered_foreground_72", Res.drawable.ic_app_layered_foreground_72)
  map.put("ic_app_layered_foreground_80", Res.drawable.ic_app_layered_foreground_80)
  // After this put, the three families so far have contributed 45 entries. The masked, nomask and
  // undecorated puts that follow bring the ic_app total to 62, and the remaining 38 puts are
  // vector entries.
  map.put("ic_app_layered_foreground_96", Res.drawable.ic_app_layered_foreground_96)
  // These two keys end in "dp" rather than a bare number, so a key built by appending only a size
  // to "ic_app_masked_" or "ic_app_nomask_" matches nothing. Unlike every other entry here, their
  // resources have no unqualified item.
  map.put("ic_app_masked_16dp", Res.drawable.ic_app_masked_16dp)
  // The two dp keys fall between layered_foreground and undecorated because 'm' and 'n' sort
  // between 'l' and 'u'. Each of these two names has a single size, 16dp for masked and 128dp for
  // nomask, with no sibling sizes to choose from.
  map.put("ic_app_nomask_128dp", Res.drawable.ic_app_nomask_128dp)
  map.put("ic_app_undecorated_128", Res.drawable.ic_app_undecorated_128)
  map.put("ic_app_undecorated_16", Res.drawable.ic_app_undecorated_16)
  map.put("ic_app_undecorated_20", Res.drawable.ic_app_undecorated_20)
  map.put("ic_app_undecorated_24", Res.drawable.ic_app_undecorated_24)
  map.put("ic_app_undecorated_256", Res.drawable.ic_app_undecorated_256)
  map.put("ic_app_undecorated_30", Res.drawable.ic_app_undecorated_30)
  map.put("ic_app_undecorated_32", Res.drawable.ic_app_undecorated_32)
  map.put("ic_app_undecorated_36", Res.drawable.ic_app_undecorated_36)
  map.put("ic_app_undecorated_40", Res.drawable.ic_app_undecorated_40)
  map.put("ic_app_undecorated_48", Res.drawable.ic_app_undecorated_48)
  map.put("ic_app_undecorated_60", Res.drawable.ic_app_undecorated_60)
  map.put("ic_app_undecorated_64", Res.drawable.ic_app_undecorated_64)
  map.put("ic_app_undecorated_72", Res.drawable.ic_app_undecorated_72)
  map.put("ic_app_undecorated_80", Res.drawable.ic_app_undecorated_80)
  // Calling the collector a second time on the same map repeats every put with the already built
  // lazy instance. The map's size and values come out unchanged, and no DrawableResource is
  // constructed again.
  map.put("ic_app_undecorated_96", Res.drawable.ic_app_undecorated_96)
  // From here on, the keys point at .xml files rather than .png bitmaps. Among the avatar entries,
  // each devicekind stem (desktop, laptop, phone, tablet, unknown) has both a base and an outline
  // part. add_device and share_app have only an outline, and person_placeholder has base and
  // outline without "colorized" in its name.
  map.put("ic_fluent_avatar_add_device_colorized_outline", Res.drawable.ic_fluent_avatar_add_device_colorized_outline)
  // Base and outline of one device kind are separate properties, each with its own lazy block.
  // Storing the base here builds only the base, and the outline is built by its own put next.
  map.put("ic_fluent_avatar_devicekind_desktop_colorized_base", Res.drawable.ic_fluent_avatar_devicekind_desktop_colorized_base)
  map.put("ic_fluent_avatar_devicekind_desktop_colorized_outline", Res.drawable.ic_fluent_avatar_devicekind_desktop_colorized_outline)
  map.put("ic_fluent_avatar_devicekind_laptop_colorized_base", Res.drawable.ic_fluent_avatar_devicekind_laptop_colorized_base)
  map.put("ic_fluent_avatar_devicekind_laptop_colorized_outline", Res.drawable.ic_fluent_avatar_devicekind_laptop_colorized_outline)
  map.put("ic_fluent_avatar_devicekind_phone_colorized_base", Res.drawable.ic_fluent_avatar_devicekind_phone_colorized_base)
  map.put("ic_fluent_avatar_devicekind_phone_colorized_outline", Res.drawable.ic_fluent_avatar_devicekind_phone_colorized_outline)
  map.put("ic_fluent_avatar_devicekind_tablet_colorized_base", Res.drawable.ic_fluent_avatar_devicekind_tablet_colorized_base)
  map.put("ic_fluent_avatar_devicekind_tablet_colorized_outline", Res.drawable.ic_fluent_avatar_devicekind_tablet_colorized_outline)
  map.put("ic_fluent_avatar_devicekind_unknown_colorized_base", Res.drawable.ic_fluent_avatar_devicekind_unknown_colorized_base)
  map.put("ic_fluent_avatar_devicekind_unknown_colorized_outline", Res.drawable.ic_fluent_avatar_devicekind_unknown_colorized_outline)
  map.put("ic_fluent_avatar_person_placeholder_base", Res.drawable.ic_fluent_avatar_person_placeholder_base)
  map.put("ic_fluent_avatar_person_placeholder_outline", Res.drawable.ic_fluent_avatar_person_placeholder_outline)
  // With this put the avatar group contributes 14 entries: 1 add_device, 10 devicekind (5 stems
  // times 2 parts), 2 person_placeholder and 1 share_app.
  map.put("ic_fluent_avatar_share_app_colorized_outline", Res.drawable.ic_fluent_avatar_share_app_colorized_outline)
  // The two badge entries and the entry below them have no base, outline or accent suffix. A
  // lookup that builds keys from a stem plus a part name does not reach them.
  map.put("ic_fluent_badge_complete", Res.drawable.ic_fluent_badge_complete)
  // Each key is its id with the "drawable:" prefix removed. That prefix is 9 characters, so the id
  // "drawable:ic_fluent_badge_pause" leaves "ic_fluent_badge_pause", which is the string stored
  // here.
  map.put("ic_fluent_badge_pause", Res.drawable.ic_fluent_badge_pause)
  map.put("ic_fluent_discord", Res.drawable.ic_fluent_discord)
  // Not every menu stem has all three colorized parts. copypath, moreoptions, openfile, openwith
  // and share have accent, base and outline. openfolder, print and properties have only base and
  // outline. A lookup that builds "<stem>_colorized_accent" finds no key for those three and gets
  // null from map.get.
  map.put("ic_fluent_menu_copypath_colorized_accent", Res.drawable.ic_fluent_menu_copypath_colorized_accent)
  // The accent, base and outline keys of one stem come out adjacent because the part names sort as
  // a, b, o. Code that needs all parts of a stem should still request each key by name, because
  // adjacency holds only for a map that keeps insertion order.
  map.put("ic_fluent_menu_copypath_colorized_base", Res.drawable.ic_fluent_menu_copypath_colorized_base)
  map.put("ic_fluent_menu_copypath_colorized_outline", Res.drawable.ic_fluent_menu_copypath_colorized_outline)
  map.put("ic_fluent_menu_moreoptions_colorized_accent", Res.drawable.ic_fluent_menu_moreoptions_colorized_accent)
  map.put("ic_fluent_menu_moreoptions_colorized_base", Res.drawable.ic_fluent_menu_moreoptions_colorized_base)
  map.put("ic_fluent_menu_moreoptions_colorized_outline", Res.drawable.ic_fluent_menu_moreoptions_colorized_outline)
  map.put("ic_fluent_menu_openfile_colorized_accent", Res.drawable.ic_fluent_menu_openfile_colorized_accent)
  map.put("ic_fluent_menu_openfile_colorized_base", Res.drawable.ic_fluent_menu_openfile_colorized_base)
  map.put("ic_fluent_menu_openfile_colorized_outline", Res.drawable.ic_fluent_menu_openfile_colorized_outline)
  map.put("ic_fluent_menu_openfolder_colorized_base", Res.drawable.ic_fluent_menu_openfolder_colorized_base)
  map.put("ic_fluent_menu_openfolder_colorized_outline", Res.drawable.ic_fluent_menu_openfolder_colorized_outline)
  map.put("ic_fluent_menu_openwith_colorized_accent", Res.drawable.ic_fluent_menu_openwith_colorized_accent)
  map.put("ic_fluent_menu_openwith_colorized_base", Res.drawable.ic_fluent_menu_openwith_colorized_base)
  map.put("ic_fluent_menu_openwith_colorized_outline", Res.drawable.ic_fluent_menu_openwith_colorized_outline)
  map.put("ic_fluent_menu_print_colorized_base", Res.drawable.ic_fluent_menu_print_colorized_base)
  map.put("ic_fluent_menu_print_colorized_outline", Res.drawable.ic_fluent_menu_print_colorized_outline)
  map.put("ic_fluent_menu_properties_colorized_base", Res.drawable.ic_fluent_menu_properties_colorized_base)
  map.put("ic_fluent_menu_properties_colorized_outline", Res.drawable.ic_fluent_menu_properties_colorized_outline)
  map.put("ic_fluent_menu_share_colorized_accent", Res.drawable.ic_fluent_menu_share_colorized_accent)
  map.put("ic_fluent_menu_share_colorized_base", Res.drawable.ic_fluent_menu_share_colorized_base)
  // This is the final put. When the call returns, the map holds these 100 keys plus any unrelated
  // keys the caller put in earlier, and every property in this file has been built once.
  map.put("ic_fluent_menu_share_colorized_outline", Res.drawable.ic_fluent_menu_share_colorized_outline)
}

/**
 * Every property below follows one pattern. lazy builds the DrawableResource on first read and
 * returns the same instance afterwards. The default lazy is synchronized, so threads racing on the
 * first read still get a single instance. The id is "drawable:" plus the property name, and it
 * must stay unique among drawables. The key used in _collectCommonMainDrawable0Resources is this
 * id without the prefix. The set holds a single ResourceItem with an empty qualifier set. As the
 * only item, it is chosen whatever the density, language or theme. The two -1 values are the
 * item's offset and size, and -1 means the whole file is read rather than a slice of a larger one.
 */
internal val Res.drawable.ic_app_decorated_128: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_128", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_128.png", -1, -1),
    )) }

/**
 * The 16 size sorts after 128 here as in the map. Each size is reached only by its exact suffix,
 * never by position.
 */
internal val Res.drawable.ic_app_decorated_16: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_16", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_16.png", -1, -1),
    )) }

/**
 * An extension property has no backing field, so the lazy delegate lives in one hidden top-level
 * field per property. Every access through any Res.drawable receiver therefore shares this single
 * instance.
 */
internal val Res.drawable.ic_app_decorated_20: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_20", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_20.png", -1, -1),
    )) }

/**
 * Nothing derives the id string or the path from the property name, because each is typed out
 * separately. Renaming this resource means editing the property name, the id, the file name in the
 * path and the map key together, or they drift apart.
 */
internal val Res.drawable.ic_app_decorated_24: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_24", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_24.png", -1, -1),
    )) }

/**
 * Building this DrawableResource only stores the id and the path strings, and nothing in this file
 * opens the PNG. A wrong file name here therefore goes unnoticed until other code tries to load
 * the bytes.
 */
internal val Res.drawable.ic_app_decorated_256: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_256", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_256.png", -1, -1),
    )) }

/**
 * If the lazy block throws, no value is stored and the next read runs the block again. Only a
 * first read that completes fixes the instance for the rest of the process.
 */
internal val Res.drawable.ic_app_decorated_30: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_30", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_30.png", -1, -1),
    )) }

/**
 * The set literal ends with a trailing comma, which Kotlin accepts. A second ResourceItem with a
 * different qualifier can be added on its own line without editing this one.
 */
internal val Res.drawable.ic_app_decorated_32: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_32", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_32.png", -1, -1),
    )) }

/**
 * Being internal, this property can be read by name only from inside the same module.
 */
internal val Res.drawable.ic_app_decorated_36: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_36", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_36.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_decorated_40: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_40", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_40.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_decorated_48: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_48", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_48.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_decorated_60: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_60", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_60.png", -1, -1),
    )) }

/**
 * The decorated, undecorated and layered paths differ only in the family word. A blanket text
 * replace of "_64" would change the 64-sized path in all four families at once, so edit each
 * family on purpose.
 */
internal val Res.drawable.ic_app_decorated_64: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_64", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_64.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_decorated_72: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_72", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_72.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_decorated_80: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_80", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_80.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_decorated_96: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_decorated_96", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_decorated_96.png", -1, -1),
    )) }

/**
 * The layered families use the same folder as the decorated one. Together the four size families
 * place 60 PNGs directly under "${MD}drawable/", beside the vector files that come later.
 */
internal val Res.drawable.ic_app_layered_background_128: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_128", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_128.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_16: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_16", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_16.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_20: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_20", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_20.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_24: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_24", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_24.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_256: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_256", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_256.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_30: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_30", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_30.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_32: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_32", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_32.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_36: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_36", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_36.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_40: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_40", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_40.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_48: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_48", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_48.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_60: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_60", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_60.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_64: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_64", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_64.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_72: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_72", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_72.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_background_80: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_80", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_80.png", -1, -1),
    )) }

/**
 * The set holds only this item, so there is no fallback. If this path is absent from the packaged
 * resources, no other item of this resource can be chosen in its place.
 */
internal val Res.drawable.ic_app_layered_background_96: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_background_96", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_background_96.png", -1, -1),
    )) }

/**
 * A foreground and a background of the same size are two PNGs with separate lazy blocks. Code that
 * stacks them must read both properties, and reading one builds nothing of the other.
 */
internal val Res.drawable.ic_app_layered_foreground_128: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_128", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_128.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_16: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_16", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_16.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_20: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_20", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_20.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_24: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_24", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_24.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_256: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_256", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_256.png", -1, -1),
    )) }

/**
 * The sizes exist only as literal name suffixes and are never computed. A request for size 28 has
 * neither a property nor a map key, while 30 works because every family spells out a _30 entry.
 */
internal val Res.drawable.ic_app_layered_foreground_30: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_30", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_30.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_32: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_32", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_32.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_36: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_36", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_36.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_40: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_40", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_40.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_48: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_48", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_48.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_60: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_60", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_60.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_64: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_64", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_64.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_72: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_72", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_72.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_80: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_80", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_80.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_layered_foreground_96: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_layered_foreground_96", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_layered_foreground_96.png", -1, -1),
    )) }

/**
 * This item carries an XHDPI density qualifier and lives under drawable-xhdpi instead of drawable.
 * Selection matches on the qualifier set, while the folder name only locates the file, so the two
 * must be changed together. There is no unqualified item, so this XHDPI bitmap is the only
 * candidate on every screen density. Adding a default item beside it would change which file
 * lower-density screens receive.
 */
internal val Res.drawable.ic_app_masked_16dp: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_masked_16dp", setOf(
        ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_app_masked_16dp.png", -1, -1),
    )) }

/**
 * This resource has the same single XHDPI item and no default, so the density rule described for
 * ic_app_masked_16dp applies here too.
 */
internal val Res.drawable.ic_app_nomask_128dp: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_nomask_128dp", setOf(
        ResourceItem(setOf(DensityQualifier.XHDPI), "${MD}drawable-xhdpi/ic_app_nomask_128dp.png", -1, -1),
    )) }

/**
 * The undecorated family mirrors the decorated one size for size. Paths differ only in the family
 * word, so renaming a file on disk requires the same edit to its path string here.
 */
internal val Res.drawable.ic_app_undecorated_128: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_128", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_128.png", -1, -1),
    )) }

/**
 * Like every unqualified entry, this item matches any density. The 16-sized file is returned as is
 * even on a high-density screen, and a larger size is reached only by choosing a different name.
 */
internal val Res.drawable.ic_app_undecorated_16: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_16", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_16.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_20: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_20", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_20.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_24: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_24", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_24.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_256: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_256", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_256.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_30: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_30", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_30.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_32: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_32", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_32.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_36: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_36", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_36.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_40: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_40", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_40.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_48: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_48", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_48.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_60: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_60", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_60.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_64: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_64", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_64.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_72: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_72", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_72.png", -1, -1),
    )) }

internal val Res.drawable.ic_app_undecorated_80: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_80", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_80.png", -1, -1),
    )) }

/**
 * This is the last PNG property. Every property after it reads an .xml file from the same drawable
 * folder.
 */
internal val Res.drawable.ic_app_undecorated_96: DrawableResource by 
    lazy { DrawableResource("drawable:ic_app_undecorated_96", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_app_undecorated_96.png", -1, -1),
    )) }

/**
 * The .xml extension makes this, and every entry after it, a vector drawable read from XML rather
 * than a decoded bitmap. The same single unqualified item serves every screen density.
 */
internal val Res.drawable.ic_fluent_avatar_add_device_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_add_device_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_add_device_colorized_outline.xml", -1, -1),
    )) }

/**
 * The vector entries keep the same single-item shape as the PNG entries. The only difference
 * between the two kinds is the extension at the end of the path string.
 */
internal val Res.drawable.ic_fluent_avatar_devicekind_desktop_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_desktop_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_desktop_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_devicekind_desktop_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_desktop_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_desktop_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_devicekind_laptop_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_laptop_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_laptop_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_devicekind_laptop_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_laptop_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_laptop_colorized_outline.xml", -1, -1),
    )) }

/**
 * A name built as "ic_fluent_avatar_devicekind_" + "phone" + "_colorized_base" is exactly this id
 * without its 9-character "drawable:" prefix. The same holds for desktop, laptop, tablet and
 * unknown.
 */
internal val Res.drawable.ic_fluent_avatar_devicekind_phone_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_phone_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_phone_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_devicekind_phone_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_phone_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_phone_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_devicekind_tablet_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_tablet_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_tablet_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_devicekind_tablet_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_tablet_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_tablet_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_devicekind_unknown_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_unknown_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_unknown_colorized_base.xml", -1, -1),
    )) }

/**
 * "unknown" is an ordinary stem like the other four device kinds. Nothing in this file maps a
 * missing kind onto it, so a kind outside the five still finds no key.
 */
internal val Res.drawable.ic_fluent_avatar_devicekind_unknown_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_devicekind_unknown_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_devicekind_unknown_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_person_placeholder_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_person_placeholder_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_person_placeholder_base.xml", -1, -1),
    )) }

/**
 * The map key, the id and the file name all repeat this exact spelling, and key lookup is
 * case-sensitive. "Outline" with a capital O would therefore miss the entry.
 */
internal val Res.drawable.ic_fluent_avatar_person_placeholder_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_person_placeholder_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_person_placeholder_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_avatar_share_app_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_avatar_share_app_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_avatar_share_app_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_badge_complete: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_badge_complete", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_badge_complete.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_badge_pause: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_badge_pause", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_badge_pause.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_discord: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_discord", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_discord.xml", -1, -1),
    )) }

/**
 * Accent, base and outline are three whole vector files, and nothing here combines them. Drawing
 * one composite menu icon takes three property reads, or two for a stem with no accent.
 */
internal val Res.drawable.ic_fluent_menu_copypath_colorized_accent: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_copypath_colorized_accent", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_copypath_colorized_accent.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_copypath_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_copypath_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_copypath_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_copypath_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_copypath_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_copypath_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_moreoptions_colorized_accent: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_moreoptions_colorized_accent", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_moreoptions_colorized_accent.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_moreoptions_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_moreoptions_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_moreoptions_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_moreoptions_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_moreoptions_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_moreoptions_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_openfile_colorized_accent: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_openfile_colorized_accent", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_openfile_colorized_accent.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_openfile_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_openfile_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_openfile_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_openfile_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_openfile_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_openfile_colorized_outline.xml", -1, -1),
    )) }

/**
 * openfolder is one of the three stems with two parts. The 21 menu entries therefore come from 5
 * stems times 3 parts plus 3 stems times 2 parts, that is 15 + 6.
 */
internal val Res.drawable.ic_fluent_menu_openfolder_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_openfolder_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_openfolder_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_openfolder_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_openfolder_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_openfolder_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_openwith_colorized_accent: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_openwith_colorized_accent", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_openwith_colorized_accent.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_openwith_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_openwith_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_openwith_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_openwith_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_openwith_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_openwith_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_print_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_print_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_print_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_print_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_print_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_print_colorized_outline.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_properties_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_properties_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_properties_colorized_base.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_properties_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_properties_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_properties_colorized_outline.xml", -1, -1),
    )) }

/**
 * A second share icon exists as ic_fluent_avatar_share_app_colorized_outline. The two differ in
 * both group word and stem, so neither key reaches the other resource.
 */
internal val Res.drawable.ic_fluent_menu_share_colorized_accent: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_share_colorized_accent", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_share_colorized_accent.xml", -1, -1),
    )) }

internal val Res.drawable.ic_fluent_menu_share_colorized_base: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_share_colorized_base", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_share_colorized_base.xml", -1, -1),
    )) }

/**
 * This is the last property, and its put is the last one in the collector. A new drawable needs
 * both a property here and a put there, otherwise it can be read by property name but is missing
 * from the map.
 */
internal val Res.drawable.ic_fluent_menu_share_colorized_outline: DrawableResource by 
    lazy { DrawableResource("drawable:ic_fluent_menu_share_colorized_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_fluent_menu_share_colorized_outline.xml", -1, -1),
    )) }
