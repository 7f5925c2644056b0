/*
 * Builds a two-column desktop screen for sending a transfer. The left column summarises the
 * transfer (thumbnails, title, total size), or shows a progress ring while the transfer is null.
 * The right column is a searchable peer picker. The screen reads model.transfer and
 * model.canChoosePeer as Compose state, and choosing a peer is passed back to model.choosePeer.
 * The picker uses its own view model from rememberPeerPickerViewModel: its search query and
 * content drive both the text field and the list. The field's key events move a selection state
 * that the list also reads.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.selnelix.desktop.ui.components.FileIconOrStack
import net.selnelix.desktop.ui.components.NavigationBox
import net.selnelix.desktop.ui.components.VerticalScrollBox
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopProgressRing
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.controls.DesktopTextTooltipAreaWhenTextOverflows
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.controls.TextFieldNormalContent
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.peerpicker.DesktopPeerPickerList
import net.selnelix.desktop.ui.workspace.LocalWindowWorkspace
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.TransferChoosePeerViewModel
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.getThumbnailLocations
import net.selnelix.libblip.getTotalBytes
import net.selnelix.libblip.isLoading
import net.selnelix.shared.DisabledContentWithAppearance
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings
import net.selnelix.shared.autoFocus
import net.selnelix.shared.formatAsFileSize
import net.selnelix.shared.onKeyPress
import net.selnelix.shared.outset
import net.selnelix.shared.rememberDebounced
import net.selnelix.shared.rememberPeerPickerViewModel
import net.selnelix.shared.rememberSelectionListState
import net.selnelix.shared.transferTitle
import net.selnelix.shared.updatesSelectionListFromKeyEvents

/**
 * titlebarHeight is used twice, as a top outset on the row and as top padding inside each column,
 * so the default of 0.dp leaves both untouched. The two fixed widths add up to 600 dp across the
 * row.
 */
@Composable
fun TransferCreationScreen(
    model: TransferChoosePeerViewModel,
    titlebarHeight: Dp = 0.dp,
) {
    // Both values are collected as state, so this screen recomposes whenever the view model's
    // flows emit a new transfer or a new enabled flag.
    val transfer by model.transfer.collectAsState()
    val canChoosePeer by model.canChoosePeer.collectAsState()

    Row(
        modifier = Modifier.outset(top = titlebarHeight),
        verticalAlignment = Alignment.Top,
    ) {
        // Only the summary column sits inside the shadowed NavigationBox; the picker column is
        // laid out beside it without that wrapper.
        NavigationBox(shadow = true) {
            ContentColumn(
                modifier = Modifier
                    .width(308.dp)
                    .padding(top = titlebarHeight)
                    .height(370.dp),
                transfer = transfer,
            )
        }

        // The picker column gets an extra 8 dp of top padding after the title-bar padding, so its
        // content starts at titlebarHeight + 8.dp while both columns keep the same 370 dp height.
        PeerPickerColumn(
            modifier = Modifier
                .width(292.dp)
                .padding(top = titlebarHeight)
                .height(370.dp)
                .padding(top = 8.dp),
            enabled = canChoosePeer,
            onChoosePeer = remember(model) {
                {
                    // The lambda is remembered per model, so recompositions hand the picker the
                    // same callback instance; a new one is created only when the model changes.
                    model.choosePeer(it)
                }
            },
        )
    }
}

/**
 * Centres its children both ways inside the 308 dp box, after 36 dp horizontal and 8 dp vertical
 * padding.
 */
@Composable
private fun ContentColumn(
    modifier: Modifier = Modifier,
    transfer: Transfer?,
) {
    Column(
        modifier = modifier.padding(horizontal = 36.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null transfer means it is not available yet, so only a spinner is drawn in place of
        // the summary.
        if (transfer == null) {
            DesktopProgressRing()
        } else {
            // With no archive_stub the thumbnail lookup yields null, and an empty path list goes
            // to FileIconOrStack. Only the second element of each location pair is used as a path.
            val thumbnailLocations = transfer.archive_stub?.getThumbnailLocations()
            val thumbailPaths = thumbnailLocations?.map { it.second } ?: emptyList()

            FileIconOrStack(
                modifier = Modifier
                    .padding(16.dp)
                    .width(160.dp)
                    .heightIn(max = 160.dp),
                paths = thumbailPaths
            )

            val title = Strings.transferTitle(transfer)
            // The title is capped at two lines with an ellipsis; the tooltip wrapper receives the
            // text layout so it can offer the full title when it overflows.
            DesktopTextTooltipAreaWhenTextOverflows(text = title) { onTextLayout, _ ->
                PlatformText(
                    text = title,
                    style = LocalDesktopTextStyles.current.display.copy(
                        color = LocalDesktopColors.current.primaryText,
                        fontSize = 20.sp,
                        textAlign = TextAlign.Center
                    ),
                    onTextLayout = onTextLayout,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            
            Spacer(Modifier.height(5.dp))

            // getTotalBytes gives the raw byte count, which formatAsFileSize turns into the size
            // string shown under the title.
            val totalSize = String.formatAsFileSize(transfer.getTotalBytes())
            PlatformText(
                totalSize,
                style = LocalDesktopTextStyles.current.default.copy(
                    color = LocalDesktopColors.current.secondaryText,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
            
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * All picker state is created inside DisabledContentWithAppearance, so the disabled appearance
 * covers the field and the list together.
 */
@Composable
private fun PeerPickerColumn(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onChoosePeer: (PeerId) -> Unit,
) {
    DisabledContentWithAppearance(
        modifier = modifier,
        disabled = !enabled,
    ) {
        val model = rememberPeerPickerViewModel()
        val searchQuery by model.searchQuery.collectAsState()
        val peerPickerContent by model.peerPickerContent.collectAsState()
        // The same FocusRequester is attached to the text field and used by the clear action, so
        // it can return focus to the field.
        val textFieldFocusRequester = remember { FocusRequester() }
        // This selection state is shared: the text field's key handling updates it and
        // DesktopPeerPickerList reads it, so arrow keys move the selection while focus stays in
        // the field.
        val selectionListState = rememberSelectionListState()
        // The scroll box and the list get the same LazyListState, so the scrollbar follows the
        // list's own scroll position.
        val lazyListState = rememberLazyListState()
        
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Escape resets the query to an empty string and returns true, which is the result
            // handed back through onKeyPress.
            val onEscape = remember(model) { { model.search(""); true } }
            // The field is focused automatically on first composition, and its key events feed
            // both the Escape handler and the selection list.
            DesktopTextField(
                value = searchQuery,
                onValueChange = remember(model) {
                    {
                        model.search(it)
                    }
                },
                placeholder = "Name or email",
                modifier = Modifier
                    .onKeyPress(Key.Escape) { onEscape() }
                    .autoFocus()
                    .updatesSelectionListFromKeyEvents(selectionListState)
                    .focusRequester(textFieldFocusRequester)
                    .padding(horizontal = 16.dp),
            ) {
                // isLoading comes from the picker content and isEmpty from the query;
                // ToFieldContent uses them to decide whether the ring and the clear button appear.
                val isLoading = peerPickerContent.isLoading
                val isEmpty = searchQuery.isEmpty()
                // Unlike Escape, clearing through the button also requests focus back on the text
                // field, so typing can continue straight after the click.
                val onClear: () -> Unit = remember(model) { {
                    model.search("")
                    textFieldFocusRequester.requestFocus()
                } }
                ToFieldContent(
                    isLoading = isLoading,
                    isEmpty = isEmpty,
                    onClearRequested = onClear,
                )
            }
            
            // The window workspace is read here so the onboarding callbacks below can open its
            // help screens; those lambdas are remembered per workspace.
            val windowWorkspace = LocalWindowWorkspace.current

            // weight(1f) gives the list all the column height left after the text field.
            VerticalScrollBox(
                modifier = Modifier.weight(1f),
                lazyListState = lazyListState,
            ) {
                // confirmPeerSelection is set to true and the callback comes from the screen-level
                // model, so a chosen peer goes to TransferCreationScreen's model.choosePeer rather
                // than to the picker model.
                DesktopPeerPickerList(
                    modifier = Modifier.fillMaxSize(),
                    content = peerPickerContent,
                    selectionListState = selectionListState,
                    lazyListState = lazyListState,
                    confirmPeerSelection = true,
                    onRetrySearchRequest = remember(model) { { model.retrySearch() } },
                    onChoosePeer = onChoosePeer,
                    onRemovePeer = remember(model) {
                        { peerId ->
                            model.removePeer(peerId)
                        }
                    },
                    onBlockUser = remember(model) {
                        {
                            // Blocking and removing peers go to the picker's own view model, not
                            // the transfer model.
                            model.blockUser(it)
                        }
                    },
                    onChooseOnboardingAddDevice = remember(windowWorkspace) { { windowWorkspace.presentHelpAddDevice() } },
                    onChooseOnboardingShareApp = remember(windowWorkspace) {
                        {
                            windowWorkspace.presentHelpShareApp()
                        }
                    }
                )
            }
        }
    }
}

/**
 * This is an extension on DesktopTextField.ContentScope, which supplies the textStyle used for the
 * "To:" label so it matches the field's text.
 */
@Composable
private fun DesktopTextField.ContentScope.ToFieldContent(
    isLoading: Boolean,
    isEmpty: Boolean,
    onClearRequested: () -> Unit,
) {
    // The label has a fixed 32 dp width and is nudged up by 1 dp to line up with the field's text.
    TextFieldNormalContent(startContent = {
        PlatformText(
            text = "To:",
            modifier = Modifier
                .padding(start = 12.dp, end = 8.dp)
                .width(32.dp)
                .offset(y = (-1).dp),
            style = textStyle.copy(
                color = LocalDesktopColors.current.secondaryText
            )
        )
    }) {
        // Only show the loading indicator once loading has lasted a moment; hide it immediately.
        val delayedLoading = isLoading.rememberDebounced(if (isLoading) 500L else 0L)
        // The ring and the clear button share one row, so both can show at once while a non-empty
        // query is still loading.
        Row(modifier = Modifier.padding(end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // The ring fades in and out over 166 ms, the same duration as the clear button, but
            // appears only after the 500 ms debounce.
            AnimatedVisibility(
                visible = delayedLoading,
                enter = fadeIn(animationSpec = tween(166)),
                exit = fadeOut(animationSpec = tween(166))
            ) {
                DesktopProgressRing(
                    modifier = Modifier
                        .size(24.dp)
                        .wrapContentSize(Alignment.CenterEnd)
                        .scale(0.9f),
                    size = DesktopControl.Size.Small
                )
            }

            // The clear button is shown whenever the query has any text, whether or not a search
            // is loading.
            AnimatedVisibility(
                visible = !isEmpty,
                enter = fadeIn(animationSpec = tween(166)),
                exit = fadeOut(animationSpec = tween(166))
            ) {
                // The hover icon is set to the default pointer for this small borderless button
                // inside the text field.
                DesktopButton(
                    onClick = onClearRequested,
                    appearance = LocalDesktopButtonTheme.current.borderlessAppearance,
                    size = DesktopControl.Size.Small,
                    modifier = Modifier.pointerHoverIcon(PointerIcon.Default)
                ) {
                    // The icon painter comes from the current desktop icon set, so it follows any
                    // theme provided through LocalDesktopIcons.
                    Content(LocalDesktopIcons.current.searchFieldClear.rememberPainter())
                }
            }
        }
    }
}
