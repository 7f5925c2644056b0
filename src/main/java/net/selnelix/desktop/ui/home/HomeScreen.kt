/*
 * Builds the desktop home screen: a navigation column with the app title, a settings menu and a
 * searchable peer list, beside an animated content pane. HomeScreen holds the one selected
 * HomePane. Navigation reports each choice through onSelectionChange, and ContentPane cross-fades
 * to the pane for the new value. The search field sends text to the peer picker view model. Its
 * query and result flows drive the field's clear button and spinner, and also the list. The
 * settings menu reads the core's auth user to decide which entries to show.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.selnelix.desktop.ui.components.NavigationBox
import net.selnelix.desktop.ui.components.VerticalScrollBox
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.controls.Icon
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.controls.DesktopProgressRing
import net.selnelix.desktop.ui.controls.TextFieldNormalContent
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.fluenttheme.FluentAnimations
import net.selnelix.desktop.ui.list.PeerListRow
import net.selnelix.desktop.ui.peerpicker.DesktopPeerPickerList
import net.selnelix.desktop.ui.workspace.LocalWindowWorkspace
import net.selnelix.desktop.urihandler.MailtoUriHandler
import net.selnelix.libblip.Peer
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.PlanKind
import net.selnelix.libblip.User
import net.selnelix.libblip.authUser
import net.selnelix.libblip.isLoading
import net.selnelix.shared.LocalCore
import net.selnelix.shared.LocalFlavor
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings
import net.selnelix.shared.autoFocus
import net.selnelix.shared.currentState
import net.selnelix.shared.feedbackEmailMailtoUrl
import net.selnelix.shared.isDarkTheme
import net.selnelix.shared.mapHSV
import net.selnelix.shared.onKeyPress
import net.selnelix.shared.outset
import net.selnelix.shared.rememberDebounced
import net.selnelix.shared.rememberPeerPickerViewModel
import net.selnelix.shared.rememberSelectionListState
import net.selnelix.shared.updatesSelectionListFromKeyEvents

/**
 * Lays out the fixed-width navigation beside the content pane and owns the selected pane; a
 * non-null peerId opens that peer's pane first.
 */
@Composable
fun HomeScreen(
    titlebarHeight: Dp = 0.dp,
    peerId: PeerId? = null
) {
    // Keyed on peerId, so a caller passing a different peerId resets the selection, while
    // recomposing with the same peerId keeps whatever the user picked; for example peerId null
    // starts at NoSelection.
    val currentPane = remember(peerId) {
        mutableStateOf(
            peerId?.let {
                HomePane.Peer(it)
            } ?: HomePane.NoSelection
        )
    }

    // The top is offset by titlebarHeight, and both children add titlebarHeight back as top
    // padding.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier.outset(top = titlebarHeight)
    ) {
        NavigationBox(
            isDarkTheme = isDarkTheme()
        ) {
            // Navigation is fixed at 292 dp wide; the content pane takes all remaining width
            // through weight(1f).
            Navigation(
                modifier = Modifier.padding(top = titlebarHeight).fillMaxHeight().width(292.dp),
                onSelectionChange = { currentPane.value = it }
            )
        }

        ContentPane(modifier = Modifier.weight(1f), topPadding = titlebarHeight, pane = currentPane.value)
    }
}

/**
 * Hosts the title row, the search field and the peer list, and turns every list or keyboard choice
 * into a HomePane passed to onSelectionChange.
 */
@Composable
private fun Navigation(
    modifier: Modifier = Modifier,
    onSelectionChange: (newSelection: HomePane) -> Unit
) {
    Column(modifier) {
        Row(
            modifier = Modifier.padding(top = 16.dp).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            PlatformText(
                "Blip",
                style = LocalDesktopTextStyles.current.display.copy(
                    color = LocalDesktopColors.current.primaryText,
                    fontSize = 28.sp
                )
            )

            // The weighted spacer pushes the settings button to the right edge but keeps at least
            // 16 dp between it and the title.
            Spacer(modifier = Modifier.weight(1f).widthIn(min = 16.dp))

            SettingsMenuButton()
        }

        Spacer(modifier = Modifier.height(16.dp))


        // Query and results are collected as Compose state, so each emission from the view model
        // recomposes the field and the list.
        val peerPicker = rememberPeerPickerViewModel()
        val query by peerPicker.searchQuery.collectAsState()
        val results by peerPicker.peerPickerContent.collectAsState()

        // Lets the clear button hand focus back to the field after it empties the query.
        val focus = remember { FocusRequester() }
        // The same selection state goes to the field's key handling and to the list, so keys typed
        // in the field can move the list's selection while focus stays in the field.
        val selectionList = rememberSelectionListState()
        // Shared by the scroll box and the list so the scrollbar follows the list's own scroll
        // position.
        val scroll = rememberLazyListState()

        // The field shows the view model's query rather than local text, so every edit goes
        // through search() and comes back on the query flow.
        DesktopTextField(
            value = query,
            onValueChange = {
                peerPicker.search(it)
            },
            placeholder = "Name or email",
            modifier = Modifier
                // Escape clears the search and the current selection
                .onKeyPress(Key.Escape) {
                    peerPicker.search("")
                    onSelectionChange(HomePane.NoSelection)
                    // Returning true marks Escape as handled so it does not travel further up.
                    true
                }
                .autoFocus()
                .updatesSelectionListFromKeyEvents(selectionList)
                .focusRequester(focus)
                .padding(horizontal = 16.dp)
        ) {
            // The clear button is shown only while the query is non-empty, and the spinner only
            // while results are loading.
            SearchFieldContent(
                isLoading = results.isLoading,
                isEmpty = query.isEmpty(),
                onClearRequested = {
                    peerPicker.search("")
                    focus.requestFocus()

                    onSelectionChange(HomePane.NoSelection)
                }
            )
        }

        VerticalScrollBox(
            Modifier.weight(1f),
            lazyListState = scroll
        ) {
            // Onboarding entries in the list open the two "send to" panes instead of a peer pane;
            // remove and block go straight to the view model.
            DesktopPeerPickerList(
                content = results,
                selectionListState = selectionList,
                lazyListState = scroll,
                confirmPeerSelection = false,
                onRetrySearchRequest = { peerPicker.retrySearch() },

                onChoosePeer = { onSelectionChange(HomePane.Peer(it)) },
                onRemovePeer = { peerPicker.removePeer(it) },
                onBlockUser = { peerPicker.blockUser(it) },
                onChooseOnboardingAddDevice = { onSelectionChange(HomePane.SendToYourDevices) },
                onChooseOnboardingShareApp = { onSelectionChange(HomePane.SendToOtherPeople) },

                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Draws the trailing adornments of the search field: a fading clear button and a slot that
 * switches between a progress ring and a magnifier icon.
 */
@Composable
private fun DesktopTextField.ContentScope.SearchFieldContent(
    isLoading: Boolean,
    isEmpty: Boolean,
    onClearRequested: () -> Unit
) {
    // The debounce delay is 500 ms while loading and 0 once loading stops, so a 300 ms search
    // never shows the ring, while a 2 s search shows it after half a second and hides it at once.
    TextFieldNormalContent {
        // Only show the spinner once loading has lasted a moment; hide it right away
        val loadingVisible = isLoading.rememberDebounced(if (isLoading) 500L else 0L)

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.padding(end = 4.dp)
        ) {
            // Both directions fade over 166 ms.
            AnimatedVisibility(
                visible = !isEmpty,
                enter = fadeIn(animationSpec = tween(166)),
                exit = fadeOut(animationSpec = tween(166))
            ) {
                DesktopButton(
                    size = DesktopControl.Size.Small,
                    appearance = LocalDesktopButtonTheme.current.borderlessAppearance,
                    onClick = onClearRequested,
                    modifier = Modifier.pointerHoverIcon(PointerIcon.Default)
                ) {
                    Content(LocalDesktopIcons.current.searchFieldClear.rememberPainter())
                }
            }

            // The fixed 30 by 24 dp box keeps the field's layout steady when the ring and the
            // magnifier swap; the incoming fade starts 60 ms after the outgoing one.
            AnimatedContent(
                targetState = loadingVisible,
                modifier = Modifier.width(30.dp).height(24.dp),
                transitionSpec = {
                    fadeIn(animationSpec = tween(166, delayMillis = 60)) togetherWith
                        fadeOut(animationSpec = tween(166))
                },
                contentAlignment = Alignment.Center
            ) { loading ->
                if (loading) {
                    DesktopProgressRing(Modifier.scale(0.9f), size = DesktopControl.Size.Small)
                } else {
                    Image(
                        LocalDesktopIcons.current.searchFieldMagnifier.rememberPainter(),
                        "search",
                        Modifier.requiredSize(12.dp),
                        colorFilter = ColorFilter.tint(LocalDesktopColors.current.secondaryText)
                    )
                }
            }
        }
    }
}

/**
 * Animates between panes each time the selected HomePane changes, centring the pane in a
 * scrollable column no wider than 800 dp.
 */
@Composable
private fun ContentPane(modifier: Modifier = Modifier, topPadding: Dp, pane: HomePane) {
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        updateTransition(pane).AnimatedContent(
            transitionSpec = { FluentAnimations.entranceTransition() }
        ) { screenPane ->
            val scroll = rememberScrollState()
            // The scroll state is remembered inside the animated content, so each pane gets its
            // own scroll position instead of sharing one.
            VerticalScrollBox(
                scrollState = scroll
            ) {
                Box(
                    Modifier.fillMaxSize().verticalScroll(scroll).height(IntrinsicSize.Max),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // Caps the pane at 800 dp; the outer TopCenter alignment centres it on wider
                    // windows.
                    Box(
                        Modifier.widthIn(max = 800.dp).fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        when (screenPane) {
                            is HomePane.NoSelection -> {
                                // Unlike the other panes, the empty pane receives no top padding
                                // here.
                                HomePaneNoSelection()
                            }

                            is HomePane.Peer -> {
                                HomePanePeerSelected(
                                    Modifier.padding(top = topPadding),
                                    screenPane.peerId
                                )
                            }

                            is HomePane.SendToYourDevices -> {
                                HomePaneSendToYourDevices(
                                    Modifier.padding(top = topPadding)
                                )
                            }

                            is HomePane.SendToOtherPeople -> {
                                HomePaneSendToOtherPeople(
                                    Modifier.padding(top = topPadding)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The theme accent pushed to full saturation, full value and full opacity; it is a composable
 * getter because it reads a composition local.
 */
val dragIsAcceptableColor: Color
    @Composable get() = LocalDesktopColors.current.accent.mapHSV { it.copy(s = 1f, v = 1f, alpha = 1f) }

/**
 * A borderless settings button that opens a dropdown menu; visibility is local state, set true on
 * click and false on dismiss.
 */
@Composable
private fun SettingsMenuButton(modifier: Modifier = Modifier) {
    var settingsMenuVisible by remember { mutableStateOf(false) }
    DesktopButton(
        appearance = LocalDesktopButtonTheme.current.borderlessAppearance,
        onClick = {
            settingsMenuVisible = true
        },
        modifier = modifier
        ) {

        Content(LocalDesktopIcons.current.actionSettings.rememberPainter())

        DesktopDropdownMenu(
            expanded = settingsMenuVisible,
            onDismissRequest = { settingsMenuVisible = false },
        ) {
            SettingsMenuContent()
        }
    }
}

/**
 * Fills the settings dropdown with the user row, feedback links, the support entries for free
 * plans, and the settings entry.
 */
@Composable
private fun DesktopDropdownMenu.DropdownMenuScope.SettingsMenuContent() {
    // Composition locals and strings are read here, during composition, because `.current` cannot
    // be read inside the click lambdas that use them.
    val windowWorkspace = LocalWindowWorkspace.current
    val uri = LocalUriHandler.current

    val feedbackEmailMailtoUrl = Strings.feedbackEmailMailtoUrl()

    // Falls back to an empty User when there is no auth user, so the row and the plan check still
    // have a value to read.
    val user = LocalCore.currentState.authUser ?: User()

    // The row is display-only and not focusable, so keyboard focus in the menu goes only to the
    // list items.
    PeerListRow(Modifier.padding(vertical = 4.dp).widthIn(max = 220.dp), Peer.User(user), focusable = false)
    Separator()

    Subheading("Feedback & Help")

    val feedbackEmail = Strings.feedbackEmail

    // Email opens through MailtoUriHandler, while the other links go through the platform's
    // LocalUriHandler.
    ListItem(
        onClick = { MailtoUriHandler.openUri(feedbackEmailMailtoUrl) },
        icon = { Icon(LocalDesktopIcons.current.menuEmail.rememberPainter()) },
        detailText = feedbackEmail,
        text = "Email"
    )

    ListItem(
        onClick = { uri.openUri(Strings.discordUrl) },
        icon = { Icon(LocalDesktopIcons.current.menuDiscord.rememberPainter()) },
        text = "Discord"
    )

    ListItem(
        onClick = { uri.openUri(Strings.twitterUrl) },
        icon = { Icon(LocalDesktopIcons.current.menuTwitter.rememberPainter()) },
        detailText = "@${Strings.twitterHandle}",
        text = "Twitter"
    )

    // The Support section appears only for the Free plan; both of its links pass the same
    // "desktop_home_menu" tag to the URL builders.
    if (user.plan_kind == PlanKind.Free) {
        Separator()

        Subheading("Support Blip")

        ListItem(
            onClick = {
                uri.openUri(Strings.websiteDonateUrl(user, "desktop_home_menu"))
            },
            icon = { Icon(LocalDesktopIcons.current.menuDonate.rememberPainter()) },
            text = "Donate"
        )

        ListItem(
            onClick = {
                uri.openUri(Strings.websiteUpgradePlanUrl(user, "desktop_home_menu"))
            },
            icon = { Icon(LocalDesktopIcons.current.menuUpgradePlan.rememberPainter()) },
            text = "Upgrade"
        )
    }

    Separator()

    // The detail text is "v" plus the version triple, or "vMissing" when the flavor has no
    // application version.
    ListItem(
        onClick = {
            windowWorkspace.presentSettings()
        },
        icon = { Icon(LocalDesktopIcons.current.menuSettings.rememberPainter()) },
        detailText = "v${LocalFlavor.current.applicationVersion?.versionTriple() ?: "Missing"}",
        text = "Settings"
    )
}
