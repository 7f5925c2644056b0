/*
 * Shows a dropdown menu in its own popup window next to an anchor rectangle on screen. Its look
 * comes from a pluggable Composables implementation, either passed in or read from
 * LocalDesktopDropdownMenuComposables. The first DesktopDropdownMenu overload measures an empty
 * Box for the anchor and then hands off to the second, which opens a PopupWindow. That overload
 * dismisses the menu on clicks elsewhere, moves focus with the Up and Down keys, and keeps the
 * popup composed until the exit animation reports the content hidden. Menu content runs inside
 * DropdownMenuScope, where DropdownMenuItem turns hover, press and focus interactions into the
 * DesktopControl.State that the item's appearance reads.
 */
package net.selnelix.desktop.ui.controls

import androidx.annotation.FloatRange
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measured
import androidx.compose.ui.layout.VerticalAlignmentLine
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.PointerMatcher
import androidx.compose.foundation.focusable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.onClick
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.height
import androidx.compose.ui.window.application
import java.awt.Window
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.fluenttheme.FluentDropdownMenu
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.util.parentBoundsInScreen
import net.selnelix.desktop.ui.windowing.ClickAnywhereEffect
import net.selnelix.desktop.ui.windowing.LocalDesktopWindowState
import net.selnelix.desktop.ui.windowing.PopupWindow
import net.selnelix.desktop.ui.windowing.isAnchorTowardsTop
import net.selnelix.desktop.ui.windowing.setIsPopupMenuOpen
import net.selnelix.libblip.log
import net.selnelix.shared.AnimatedVisibilityForWindowContent
import net.selnelix.shared.rememberPrior
import net.selnelix.shared.toDpRect

/**
 * Namespace for the menu's appearance contract, the checkmark states and the two receiver scopes
 * used by menu content and items.
 */
object DesktopDropdownMenu {
    /** The appearance of a dropdown menu. */
    interface Composables {
        /**
         * By default there is no enter animation and a fade-out exit on both sides of the anchor;
         * an implementation can override either one per side.
         */
        fun enterTransition(isBelowAnchor: Boolean): EnterTransition = EnterTransition.None
        fun exitTransition(isBelowAnchor: Boolean): ExitTransition = fadeOut()
        /**
         * The popup adds this to the caller's offset. isBelowAnchor is isAnchorTowardsTop() of the
         * alignment being placed, so an implementation can shift the container differently above
         * and below the anchor.
         */
        fun containerOffset(
            isBelowAnchor: Boolean,
            layoutDirection: LayoutDirection,
        ): DpOffset

        @Composable
        fun Separator()

        @Composable
        fun Subheading(text: String)

        /**
         * The top-level ListItem overloads pass tintIcon as true for icon and false for
         * coloredIcon. The DropdownMenuItemScope receiver carries the item's control state for
         * styling.
         */
        @Composable
        fun DropdownMenuItemScope.ListItem(
            modifier: Modifier,
            checkedState: CheckedState?,
            icon: (@Composable () -> Unit)?,
            tintIcon: Boolean,
            text: String,
            detailText: String?,
            tooltip: String?,
        )

        /**
         * Wraps all menu content. The popup passes a modifier that caps its height at two thirds
         * of the usable screen height.
         */
        @Composable
        fun Container(
            modifier: Modifier,
            isBelowAnchor: Boolean,
            content: @Composable ColumnScope.() -> Unit,
        )
    }

    /**
     * Tells the ListItem appearance how to treat the checkmark column of an item.
     */
    sealed class CheckedState {
        /** Makes some space for a checkmark that is unchecked. */
        data object Checkable : CheckedState()

        /** Shows a checkmark. */
        data class Checked(val allowsMultipleSelection: Boolean) : CheckedState()

        /** Makes some space for the checkmark that is hidden. */
        data object Spacer : CheckedState()

        companion object {
            /**
             * from(true, true) gives Checked(true), from(true) gives Checked(false) and
             * from(false, any) gives Checkable; Spacer is never produced here.
             */
            fun from(checked: Boolean, allowsMultipleSelection: Boolean = false): CheckedState {
                return if (checked) {
                    Checked(allowsMultipleSelection)
                } else {
                    Checkable
                }
            }
        }
    }

    /**
     * Built fresh by DropdownMenuItem on each composition with the state it derived, so item
     * content can style hover, press, focus and disabled.
     */
    class DropdownMenuItemScope(val state: DesktopControl.State)

    /**
     * Lets menu content use the appearance composables and ColumnScope modifiers from one
     * receiver. Appearance calls go to composables, and layout modifiers go to the wrapped
     * columnScope. Only this file builds it.
     */
    class DropdownMenuScope internal constructor(
        private val composables: DesktopDropdownMenu.Composables,
        private val columnScope: ColumnScope,
    ) : ColumnScope, DesktopDropdownMenu.Composables by composables {
        /**
         * Each ColumnScope member is run on the wrapped columnScope, so the Column inside
         * Container gets the same modifier it would get from its own scope.
         */
        @Stable
        override fun Modifier.weight(
            @FloatRange(from = 0.0, fromInclusive = false) weight: Float,
            fill: Boolean,
        ): Modifier {
            return with(columnScope) { weight(weight, fill) }
        }

        @Stable
        override fun Modifier.align(alignment: Alignment.Horizontal): Modifier {
            return with(columnScope) { align(alignment) }
        }

        @Stable
        override fun Modifier.alignBy(alignmentLine: VerticalAlignmentLine): Modifier {
            return with(columnScope) { alignBy(alignmentLine) }
        }

        @Stable
        override fun Modifier.alignBy(alignmentLineBlock: (Measured) -> Int): Modifier {
            return with(columnScope) { alignBy(alignmentLineBlock) }
        }
    }
}

/**
 * Composables used by dropdown menus that don't get their own.
 * Has no default value, so it must be provided before such a menu is shown.
 */
val LocalDesktopDropdownMenuComposables = compositionLocalOf<DesktopDropdownMenu.Composables> {
    // Runs only when the local is read without a provider above it, which is the case for a menu
    // that neither gets composables nor has them provided.
    log.throwing("CompositionLocal LocalDesktopDropdownMenuComposables not present")
}

/**
 * Dropdown menu anchored to the bounds of the place where it is composed.
 * If this is called outside of a desktop window, [parentWindow] must be given.
 * Unless [composables] is given, [LocalDesktopDropdownMenuComposables] must be provided above this call.
 */
@Composable
fun DesktopDropdownMenu(
    expanded: Boolean,
    parentWindow: Window = LocalDesktopWindowState.current.window!!,
    onDismissRequest: () -> Unit,
    offset: DpOffset = DpOffset.Zero,
    composables: DesktopDropdownMenu.Composables = LocalDesktopDropdownMenuComposables.current,
    content: @Composable DesktopDropdownMenu.DropdownMenuScope.() -> Unit
) {
    // Null until the Box below reports its bounds, so the menu is not composed on the first frame.
    var anchorBoundsInScreen by remember { mutableStateOf<IntRect?>(null) }
    // The empty Box takes the menu's place in the parent layout. Each rectangle its modifier
    // reports replaces the anchor, and that state write recomposes the menu with the new position.
    Box(Modifier.parentBoundsInScreen(parentWindow) { anchorBoundsInScreen = it })
    anchorBoundsInScreen?.let {
        // The parameter order differs from this overload, with onDismissRequest before
        // parentWindow. prefersBelow keeps its default of true.
        DesktopDropdownMenu(
            expanded, onDismissRequest, parentWindow,
            it, offset = offset, composables = composables, content = content
        )
    }
}

/**
 * Dropdown menu anchored to [anchorBoundsInScreen].
 * Unless [composables] is given, [LocalDesktopDropdownMenuComposables] must be provided above this call.
 */
@Composable
fun DesktopDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    parentWindow: Window?,
    anchorBoundsInScreen: IntRect,
    prefersBelow: Boolean = true,
    offset: DpOffset = DpOffset.Zero,
    composables: DesktopDropdownMenu.Composables = LocalDesktopDropdownMenuComposables.current,
    content: @Composable DesktopDropdownMenu.DropdownMenuScope.() -> Unit
) {
    // Changes on every collapsed-to-expanded transition and is passed to PopupWindow on each open.
    val reuseKey = rememberReuseKey(expanded)
    // Clicks outside the menu dismiss it only while it is expanded and has a parent window.
    if (expanded && parentWindow != null)
        ClickAnywhereEffect { onDismissRequest() }
    // Set through onVisibilityChange. When expanded turns false, the popup stays composed until
    // the exit animation reports false, so the fade-out can play.
    var popupContentVisible by remember { mutableStateOf(false) }
    if (expanded || popupContentVisible) {
        val layoutDirection = LocalLayoutDirection.current
        // A plain local that both the key handler and the popup content capture. The content
        // stores its LocalFocusManager here so that arrow keys move focus among the popup's items.
        // While it is still null, arrow presses are consumed without moving focus.
        var innerFocusManager = remember<FocusManager?> { null }
        PopupWindow(
            parentWindow, anchorBoundsInScreen, onDismissRequest,
            true,
            parentWindow == null,
            if (prefersBelow) Alignment.BottomStart else Alignment.TopStart,
            if (prefersBelow) Alignment.BottomEnd else Alignment.TopEnd,
            {
                // The caller's offset is applied as given when the anchor is towards the top and
                // negated otherwise. Example: an offset of (4dp, 8dp) adds (4dp, 8dp) in the first
                // case and (-4dp, -8dp) in the second, on top of containerOffset.
                composables.containerOffset(it.isAnchorTowardsTop(), layoutDirection) +
                    (if (it.isAnchorTowardsTop()) offset else DpOffset.Zero - offset)
            },
            reuseKey,
            {
                // Arrow keys move the focus between the menu items
                when {
                    // Only key-down events are handled, so key-up events for the arrows are not
                    // consumed.
                    it.type != KeyEventType.KeyDown -> false
                    it.key == Key.DirectionUp -> { innerFocusManager?.moveFocus(FocusDirection.Previous); true }
                    it.key == Key.DirectionDown -> { innerFocusManager?.moveFocus(FocusDirection.Next); true }
                    else -> false
                }
            }
        ) {
            // Marks the popup's window as an open popup menu for as long as this content is
            // composed, and clears the mark when it leaves or the window changes.
            DisposableEffect(window) {
                window.setIsPopupMenuOpen(true)
                onDispose { window.setIsPopupMenuOpen(false) }
            }

            innerFocusManager = LocalFocusManager.current
            // Content stays hidden while boundsInScreen is IntRect.Zero, so the enter transition
            // does not begin before the popup has bounds.
            val visible = expanded && boundsInScreen != IntRect.Zero
            // Taken from the alignment the popup actually used, which can differ from the one
            // prefersBelow asked for, so the transitions and Container match the real side.
            val isBelowAnchor = effectiveAlignment.isAnchorTowardsTop()
            AnimatedVisibilityForWindowContent(
                visible = visible,
                enter = composables.enterTransition(isBelowAnchor),
                exit = composables.exitTransition(isBelowAnchor),
                onVisibilityChange = { popupContentVisible = it }
            ) {
                // Example: a usable screen height of 900dp caps the container at 594dp.
                val maxHeight = usableScreenBounds.toDpRect(LocalDensity.current).height
                composables.Container(
                    Modifier.heightIn(max = maxHeight * 0.66f), isBelowAnchor
                ) {
                    // Wraps the Container's ColumnScope so content can call both the appearance
                    // members and the column modifiers.
                    DesktopDropdownMenu.DropdownMenuScope(composables, this).content()
                }
            }
        }
    }
}

/**
 * Changes each time the menu goes from collapsed to expanded.
 */
@Composable
private fun rememberReuseKey(expanded: Boolean): Any {
    // rememberPrior returns null on the first composition, and that counts as collapsed, so a menu
    // first composed expanded starts at 1.
    val wasExpanded = rememberPrior(expanded) ?: false
    var value by remember { mutableStateOf(0) }
    // The block runs whenever either key changes but increments only on a false-to-true change.
    // Example: opening gives 1, the next pass (prior now true) leaves it at 1, and closing then
    // reopening gives 2.
    remember(expanded, wasExpanded) { if (expanded && !wasExpanded) value++ }
    return value
}

/**
 * A focusable, hoverable item that runs onClick on a primary pointer click and on key events. With
 * enabled false, focus, hover and both click paths are off.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DesktopDropdownMenu.DropdownMenuScope.DropdownMenuItem(
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable DesktopDropdownMenu.DropdownMenuItemScope.() -> Unit
) {
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isPressed by interactionSource.collectIsPressedAsState()
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Focus shows only while the window hosting the item has focus, so an item whose window is
    // unfocused is not drawn as focused.
    val controlState = DesktopControl.State(
        isHovered, isPressed, isFocused && LocalWindowInfo.current.isWindowFocused, enabled
    )
    Box(
        Modifier
            .focusable(enabled, interactionSource)
            .hoverable(interactionSource, enabled)
            .onClick(enabled, interactionSource = interactionSource, matcher = PointerMatcher.Primary, onClick = onClick)
            .onClickFromKeyEvents(enabled, interactionSource = interactionSource, onClick = onClick)
    ) {
        DesktopDropdownMenu.DropdownMenuItemScope(controlState).content()
    }
}

/**
 * Tinted-icon item; passes tintIcon as true to the appearance's ListItem.
 */
@Composable
fun DesktopDropdownMenu.DropdownMenuScope.ListItem(
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    checkedState: DesktopDropdownMenu.CheckedState? = null,
    icon: (@Composable () -> Unit)? = null,
    text: String,
    detailText: String? = null,
    tooltip: String? = null,
) = DropdownMenuItem(
    enabled, onClick, interactionSource
) {
    ListItem(Modifier, checkedState, icon, true, text, detailText, tooltip)
}

/**
 * Like the other [ListItem], for an icon that brings its own colors.
 */
@Composable
@JvmName("ListItemColorizedIcon")
fun DesktopDropdownMenu.DropdownMenuScope.ListItem(
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    checkedState: DesktopDropdownMenu.CheckedState? = null,
    coloredIcon: @Composable () -> Unit,
    text: String,
    detailText: String? = null,
    tooltip: String? = null,
) = DropdownMenuItem(
    enabled, onClick, interactionSource
) {
    // The colored icon is passed with tintIcon false, so the appearance keeps its own colors.
    ListItem(Modifier, checkedState, coloredIcon, false, text, detailText, tooltip)
}

@Composable
fun DesktopDropdownMenu.DropdownMenuScope.Icon(painter: Painter) {
    // Fills whatever slot the appearance gives the icon and has no content description.
    Image(painter, null, Modifier.fillMaxSize())
}

/**
 * Standalone entry point that shows a button opening the example menu. The Skiko render API is
 * set before the window below is created, so its drawing surface is set up with OpenGL.
 */
private fun main() = application {
    System.setProperty("skiko.renderApi", "OPENGL")

    PlatformTheme {
        // Keyed on the application scope so the bound reference keeps the same identity across
        // recompositions instead of becoming a new onCloseRequest each pass.
        val exitApp = remember(this) { this::exitApplication }
        DesktopWindow(
            onCloseRequest = exitApp,
            backdrop = DesktopWindow.Backdrop.Translucent,
        ) {
            Column(Modifier.padding(32.dp).fillMaxSize()) {
                var expanded by remember { mutableStateOf(false) }
                // The button only opens the menu; closing goes through onDismissRequest.
                DesktopButton(
                    onClick = { expanded = true },
                ) {
                    Content("Show Menu")

                    // The menu is anchored inside the button's content
                    DesktopDropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        composables = FluentDropdownMenu(LocalDesktopTextStyles.current),
                    ) {
                        ExampleDropdownMenuContent()
                    }
                }
            }
        }
    }
}

/**
 * Sample content covering subheadings, icon items, a single-choice group, toggles, separators and
 * a disabled item.
 */
@Composable
fun DesktopDropdownMenu.DropdownMenuScope.ExampleDropdownMenuContent() {
    Subheading("Section")
    // An empty lambda still passes a non-null icon to the appearance.
    ListItem(
        onClick = {},
        coloredIcon = {},
        text = "Open"
    )
    ListItem(
        onClick = {},
        coloredIcon = { Icon(LocalDesktopIcons.current.menuOpenWithColorized.rememberPainter()) },
        text = "Open with",
        tooltip = "Example tooltip here"
    )
    ListItem(
        onClick = {},
        coloredIcon = { Icon(LocalDesktopIcons.current.menuShareColorized.rememberPainter()) },
        text = "Share"
    )
    ListItem(
        onClick = {},
        coloredIcon = { Icon(LocalDesktopIcons.current.menuPropertiesColorized.rememberPainter()) },
        text = "Properties",
        detailText = "Alt+Enter"
    )
    Separator()
    Subheading("Sort")
    // selectedOption starts at 0, so "Ascending" is Checked and "Descending" is Checkable; a click
    // moves the check to the clicked index.
    val options = listOf("Ascending", "Descending")
    var selectedOption by remember { mutableStateOf(0) }
    options.forEachIndexed { i, text ->
        ListItem(
            onClick = { selectedOption = i },
            checkedState = DesktopDropdownMenu.CheckedState.from(i == selectedOption, true),
            text = text
        )
    }
    Separator()
    Subheading("Preferences")
    // Each toggle flips its own remembered flag, and CheckedState.from maps it to Checked or
    // Checkable.
    var isDarkModeChecked by remember { mutableStateOf(false) }
    ListItem(
        onClick = { isDarkModeChecked = !isDarkModeChecked },
        checkedState = DesktopDropdownMenu.CheckedState.from(isDarkModeChecked),
        text = "Dark mode"
    )
    var isPlaySoundsChecked by remember { mutableStateOf(true) }
    ListItem(
        onClick = { isPlaySoundsChecked = !isPlaySoundsChecked },
        checkedState = DesktopDropdownMenu.CheckedState.from(isPlaySoundsChecked),
        text = "Play sounds"
    )
    Separator()
    // Disabled item: it cannot be focused, hovered or clicked, and its state reports not enabled.
    ListItem(enabled = false, text = "Impossible")
}
