/*
 * Builds a lazy list whose selectable rows can be highlighted and chosen from the keyboard while
 * focus stays elsewhere, such as in a search field. SelectionListState holds the highlight as a
 * place among the selectable rows only, the number of such rows, and a map from that place to the
 * handler each row registers. SelectionList records the item builders once per items lambda and
 * gives each selectable row its ordinal. It pushes the count into the state after composition and
 * scrolls to follow the highlight, while the key modifier moves or fires it. Peer picker rows and
 * a centred icon avatar are built on this.
 */
package net.selnelix.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.selnelix.libblip.Peer
import net.selnelix.libblip.PeerPickerContent
import net.selnelix.libblip.derive

/**
 * Which selectable item of a [SelectionList] is highlighted (by its place among the selectable
 * items, null for none), moved by the keyboard and chosen with Enter.
 */
@Stable
class SelectionListState {
    /**
     * Holds an ordinal among the selectable items, not a list index; it is a flow so that the list
     * and each row can observe it.
     */
    internal val highlighted = MutableStateFlow<Int?>(null)
    /**
     * SelectionList writes this after each composition. If the count shrinks to or below the
     * highlight, the highlight is cleared: highlight 4 with count 3 gives null. When nothing is
     * highlighted, -1 leaves it as it is.
     */
    internal var selectableCount = 0
        set(value) {
            field = value
            if ((highlighted.value ?: -1) >= value) highlighted.value = null
        }
    /**
     * Filled by rows that call handleSelection while they are composed, keyed by ordinal. A row
     * that never calls it has no handler, so Enter on it returns false.
     */
    internal val selectionHandlers = mutableMapOf<Int, () -> Unit>()

    /**
     * Moves the highlight [delta] items on, stopping at either end; from none, down starts at the
     * first item and up at the last. False when there is nothing to highlight.
     */
    fun moveHighlight(delta: Int): Boolean {
        if (selectableCount == 0) return false
        val current = highlighted.value
        // With 5 selectable items, starting from none, +1 gives 0 and -1 gives 4; starting from 3,
        // +4 gives 4 and -10 gives 0.
        highlighted.value = if (current == null) {
            if (delta > 0) 0 else selectableCount - 1
        } else {
            (current + delta).coerceIn(0, selectableCount - 1)
        }
        return true
    }

    /**
     * Selects the highlighted item; false when none is highlighted.
     */
    fun selectHighlighted(): Boolean {
        // Both no highlight and a highlighted row with no handler return false, so the key
        // modifier leaves the event unconsumed.
        val handler = highlighted.value?.let { selectionHandlers[it] } ?: return false
        handler()
        return true
    }
}

@Composable
fun rememberSelectionListState(): SelectionListState = remember { SelectionListState() }

/**
 * An item of a [SelectionList]: [select] highlights it and runs the handler its content gave to
 * [handleSelection], as a click or Enter on the highlighted item does.
 */
interface SelectableLazyItemScope : LazyItemScope {
    /**
     * True only while the shared highlight equals this row's ordinal.
     */
    val isHighlighted: StateFlow<Boolean>

    /**
     * Must be called while the row composes; the handler stays registered for as long as the row
     * is composed.
     */
    @Composable
    fun handleSelection(onSelect: () -> Unit)

    /**
     * Does nothing for a row that isn't selectable.
     */
    fun select()
}

interface SelectableLazyListScope {
    /**
     * Selectable items get ordinals 0, 1, 2… in the order they are added; the others are never
     * highlighted.
     */
    fun item(selectable: Boolean = false, content: @Composable SelectableLazyItemScope.() -> Unit)
}

/**
 * One recorded item builder, run later inside the LazyColumn.
 */
private class SelectableItem(val selectable: Boolean, val content: @Composable SelectableLazyItemScope.() -> Unit)

private class SelectableItemScope(
    lazyItemScope: LazyItemScope,
    private val state: SelectionListState,
    private val ordinal: Int?,
) : SelectableLazyItemScope, LazyItemScope by lazyItemScope {
    /**
     * A row that isn't selectable has a null ordinal, so it is never highlighted, even while the
     * highlight is null.
     */
    override val isHighlighted: StateFlow<Boolean> = state.highlighted.derive { ordinal != null && it == ordinal }

    @Composable
    override fun handleSelection(onSelect: () -> Unit) {
        // The registered handler calls through this state, so a new onSelect lambda takes effect
        // without registering again.
        val currentOnSelect by rememberUpdatedState(onSelect)
        DisposableEffect(state, ordinal) {
            val handler = { currentOnSelect() }
            ordinal?.let { state.selectionHandlers[it] = handler }
            // remove(key, value) drops only this row's own handler, so a newer row that took the
            // same ordinal keeps its handler.
            onDispose { ordinal?.let { state.selectionHandlers.remove(it, handler) } }
        }
    }

    override fun select() {
        // Highlights the row as the keyboard would, then runs the same handler that Enter runs.
        ordinal?.let { state.highlighted.value = it }
        ordinal?.let { state.selectionHandlers[it] }?.invoke()
    }
}

/**
 * A lazy column of [items], some selectable: the highlight of [selectionListState] is kept in
 * view.
 */
@Composable
fun SelectionList(
    modifier: Modifier = Modifier,
    lazyListState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    selectionListState: SelectionListState = rememberSelectionListState(),
    items: (SelectableLazyListScope) -> Unit,
) {
    // The items lambda runs during composition, once for each lambda instance. Rows come only from
    // the item calls it makes then, so the list changes only when a different lambda is passed.
    val entries = remember(items) {
        mutableListOf<SelectableItem>().also { entries ->
            items(object : SelectableLazyListScope {
                override fun item(selectable: Boolean, content: @Composable SelectableLazyItemScope.() -> Unit) {
                    entries += SelectableItem(selectable, content)
                }
            })
        }
    }
    // Maps each ordinal to its list index: the items [header, peer, peer, header, peer] give [1,
    // 2, 4].
    val selectableIndices = remember(entries) { entries.indices.filter { entries[it].selectable } }
    // Set only after composition is applied, because the setter may clear the highlight, which is
    // a state write.
    SideEffect { selectionListState.selectableCount = selectableIndices.size }

    LaunchedEffect(selectionListState, selectableIndices) {
        // Each highlight change scrolls only as far as needed. A row that is off screen is
        // scrolled to, and a row cut off at an edge is moved in by its overlap. For example, a row
        // at offset 580 and height 60, in a viewport ending at 600, scrolls by 40.
        selectionListState.highlighted.collect { ordinal ->
            val index = ordinal?.let { selectableIndices.getOrNull(it) } ?: return@collect
            val layout = lazyListState.layoutInfo
            val shown = layout.visibleItemsInfo.firstOrNull { it.index == index }
            when {
                shown == null -> lazyListState.scrollToItem(index)
                shown.offset < layout.viewportStartOffset ->
                    lazyListState.scrollBy((shown.offset - layout.viewportStartOffset).toFloat())
                shown.offset + shown.size > layout.viewportEndOffset ->
                    lazyListState.scrollBy((shown.offset + shown.size - layout.viewportEndOffset).toFloat())
            }
        }
    }

    LazyColumn(
        modifier = modifier,
        state = lazyListState,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
    ) {
        entries.forEachIndexed { index, entry ->
            val ordinal = selectableIndices.indexOf(index).takeIf { it >= 0 }
            item {
                // Remembered per item so the derived highlight flow is not rebuilt each time the
                // row recomposes.
                val scope = remember(this, selectionListState, ordinal) {
                    SelectableItemScope(this, selectionListState, ordinal)
                }
                entry.content(scope)
            }
        }
    }
}

/**
 * Up and Down move the highlight of [state], Enter selects the highlighted item: for the search
 * field above a [SelectionList].
 */
fun Modifier.updatesSelectionListFromKeyEvents(state: SelectionListState): Modifier = onPreviewKeyEvent {
    // Key-up events pass through untouched; each key-down moves the highlight one step.
    if (it.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
    when (it.key) {
        // moveHighlight returns false when nothing is selectable, so Up and Down are left to the
        // field itself.
        Key.DirectionDown -> state.moveHighlight(1)
        Key.DirectionUp -> state.moveHighlight(-1)
        Key.Enter, Key.NumPadEnter -> state.selectHighlighted()
        else -> false
    }
}

/**
 * The items of a peer picker for [content]: with no query, [emptyOverviewHeader]'s items, then the
 * user's devices and recent contacts, each under a header; with one, the people found under their
 * header, or the empty or failed state.
 */
fun SelectableLazyListScope.peerPickerListItems(
    content: PeerPickerContent,
    peerRowContent: @Composable SelectableLazyItemScope.(Peer) -> Unit,
    sectionHeaderContent: @Composable (String) -> Unit,
    emptyOverviewHeader: SelectableLazyListScope.() -> Unit,
    searchResultsSectionHeader: @Composable LazyItemScope.() -> Unit,
    emptySearchResults: @Composable LazyItemScope.() -> Unit,
    searchFailed: @Composable LazyItemScope.() -> Unit,
) {
    // Every peer row is selectable and is drawn by the caller's peerRowContent in its item scope.
    fun peerRows(peers: List<Peer>) = peers.forEach { peer -> item(selectable = true) { peerRowContent(peer) } }

    when (content) {
        is PeerPickerContent.Overview -> {
            // Added first in every overview, even when there are no devices and no recent
            // contacts.
            emptyOverviewHeader()
            if (content.devices.isNotEmpty()) {
                item { sectionHeaderContent("Your devices") }
                peerRows(content.devices)
            }
            if (content.recentContacts.isNotEmpty()) {
                item { sectionHeaderContent("Recent") }
                peerRows(content.recentContacts)
            }
        }
        is PeerPickerContent.Loading -> Unit
        is PeerPickerContent.Results -> if (content.peers.isEmpty()) {
            item { emptySearchResults() }
        } else {
            item { searchResultsSectionHeader() }
            peerRows(content.peers)
        }
        is PeerPickerContent.Error -> item { searchFailed() }
    }
}

/**
 * An avatar of [appearance]'s shape and colour showing [icon] in its middle.
 */
@Composable
fun CenteredIconAvatar(
    modifier: Modifier = Modifier,
    appearance: AvatarTheme.Appearance,
    icon: () -> Paintable,
) {
    Box(
        modifier.clip(appearance.shape).background(appearance.containerColor),
        contentAlignment = Alignment.Center,
    ) {
        // The icon fills half the avatar and has no content description.
        Image(icon().rememberPainter(), null, Modifier.fillMaxSize(0.5f))
    }
}
