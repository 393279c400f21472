package com.dorritix.acs.common.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.pageDown
import androidx.compose.ui.semantics.pageUp
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.theme.LocalColors
import com.dorritix.common.Async
import com.dorritix.common.DeviceButton
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.common.value
import com.dorritix.realcompose.FocusNavigationParams
import com.dorritix.realcompose.setFocusRequester
import kotlinx.coroutines.launch

/**
 * This matches a single ASCII letter or digit, one character per match.
 */
val anonymizeRegex = "[a-zA-Z0-9]".toRegex()

private val logger = logging("BaseListScreen")

@Composable
fun <T> BaseListScreen(
    onBack: () -> Unit,
    asyncItems: Async<List<T>>,
    minItemsCount: Int,
    pageTitle: String,
    pageSubtitle: String? = null,
    showSearch: Boolean = true,
    emptyListMessage: String,
    namespace: String?,
    errorMessage: String = stringResource(R.string.error),
    onSearchInputChanged: ((String) -> Unit)? = null,
    searchLabel: String = stringResource(R.string.search_label_default).localizedUppercase(),
    emptySearchMessage: String = stringResource(R.string.empty_search_message_default),
    onMoreClick: (T) -> Unit,
    getCommand: @Composable (item: T, index: Int, focusRequester: FocusRequester) -> Unit,
) {
    val barNavFocusRequester = remember { FocusRequester() }
    val listScreenFocusRequester = remember { FocusRequester() }
    val (clearButtonFocusRequester, searchInputFocusRequester) = remember { FocusRequester.createRefs() }
    val navigation = remember {
        FocusNavigationParams(listScreenFocusRequester, searchInputFocusRequester, clearButtonFocusRequester)
    }
    // Null means no grid item is focused.
    var focusedItemIndex by remember { mutableStateOf<Int?>(null) }
    val gridState = rememberLazyGridState()
    val coroutineScope = rememberCoroutineScope()
    var searchText by remember { mutableStateOf("") }

    // Any index outside the current list, or any state without a list, clears focus by setting the
    // index to null.
    fun focusOnItem(index: Int) {
        val list = asyncItems.value
        if (list != null && index in list.indices) {
            // Check if the index is already visible
            if (!gridState.isItemVisible(index)) {
                // Scroll first and set the index only after it finishes. A lazy grid composes only
                // items near the viewport, so the target item must be laid out before it can take
                // focus.
                coroutineScope.launch {
                    gridState.scrollToItem(index) // Scroll to the item first
                    focusedItemIndex = index
                }
                return
            }
            focusedItemIndex = index
            return
        }
        focusedItemIndex = null
    }

    fun focusOnFirstItem() {
        val firstIndex: Async<Int> = when (asyncItems) {
            is Success -> Success(0)
            is Fail -> asyncItems
            is Uninitialized -> Uninitialized
            Loading -> Loading
        }
        // States with no value fall back to -1, which is never a valid index, so focus is cleared.
        focusOnItem(firstIndex.value ?: -1)
    }

    // Request focus on the screen when it's displayed
    LaunchedEffect(Unit) {
        // This is keyed on Unit, so it runs once per entry into composition, not on every
        // recomposition.
        listScreenFocusRequester.requestFocus()
    }

    BackHandler(false) { onBack() }

    // Handle Forward and Backward button events for focusing on first/last asyncItems. The bar's
    // requester focuses its first control, the back button.
    val keyEventModifier = Modifier.focusRequester(barNavFocusRequester).onKeyEvent { keyEvent ->
        val button = DeviceButton.from(Key(keyEvent.nativeKeyEvent.keyCode))
        when {
            keyEvent.type == KeyEventType.KeyDown && button == DeviceButton.Backward -> {
                // Focus on the last item
                val lastIndex: Async<Int> = when (asyncItems) {
                    is Success -> Success(asyncItems.value.lastIndex)
                    is Fail -> asyncItems
                    is Uninitialized -> Uninitialized
                    Loading -> Loading
                }
                // An empty Success list gives lastIndex -1 (size 0 minus 1), so focus is cleared
                // as well.
                focusOnItem(lastIndex.value ?: -1)
                // Returning true consumes the key so other handlers do not act on it too.
                true
            }

            keyEvent.type == KeyEventType.KeyDown && button == DeviceButton.Forward -> {
                // Focus on search section if available, otherwise focus on first item
                if (showSearch && onSearchInputChanged != null) {
                    // Forward goes to the search field only when it is shown and a search callback
                    // exists, since the field is composed only in that case.
                    searchInputFocusRequester.requestFocus()
                } else {
                    // Focus on the first item
                    focusOnFirstItem()
                }
                true
            }

            else -> {
                // Other keys, and key-up events, are not consumed and pass on to other handlers.
                false
            }
        }
    }

    AuthorizedScreenLayout(
        pageTitle,
        pageSubtitle,
        keyEventModifier,
        onBack,
        navigation,
        // No header detail: the namespace names the search's tracking action, not a text for the screen.
        null,
        {
            if (showSearch && onSearchInputChanged != null) {
                TeamsTextField(
                    searchText,
                    // The field is the search bar's last control, where the clear button's requester points.
                    Modifier.testTag("searchField").setFocusRequester(searchInputFocusRequester) {}.focusRequester(clearButtonFocusRequester),
                    ::focusOnFirstItem,
                    searchLabel,
                    {
                        Icon(
                            Icons.Outlined.Search,
                            contentDescription = searchLabel,
                            tint = LocalColors.current.onSecondary,
                        )
                    },
                    onValueChange = {
                        searchText = it
                        onSearchInputChanged(it)
                    },
                )
            }
        },
    ) {
        // The three states are checked one by one, and Uninitialized renders nothing here.
        if (asyncItems is Loading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                TeamsCircularProgressIndicator()
            }
        }
        if (asyncItems is Fail) {
            val error = asyncItems.error as MsTeamsError
            TeamsText(
                errorMessage,
                Modifier.padding(top = 128.dp).testTag("errorMessage"),
                color = LocalColors.current.regularText,
            )
        }
        if (asyncItems is Success) {
            val list = asyncItems.value
            // This is keyed on the list instance. A new result, such as a changed search, resets
            // the scroll to the top, while recomposing with the same list keeps the position.
            LaunchedEffect(list) {
                gridState.scrollToItem(0)
            }
            // A blank query, including whitespace only, means no search is active. The list is
            // then truly empty rather than filtered to nothing.
            if (list.isEmpty() && searchText.isBlank()) {
                TeamsText(
                    emptyListMessage,
                    Modifier.padding(top = 128.dp).testTag("noItemsInList"),
                    color = LocalColors.current.regularText,
                )
            } else if (list.isEmpty() && !searchText.isBlank()) {
                TeamsText(
                    emptySearchMessage,
                    Modifier.padding(top = 128.dp).testTag("noItemsFound"),
                    color = LocalColors.current.regularText,
                )
            } else {
                BaseList(
                    list,
                    onMoreClick,
                    minItemsCount,
                    gridState,
                    focusedItemIndex,
                    { focusedItemIndex = it },
                    listScreenFocusRequester,
                    listScreenFocusRequester,
                    barNavFocusRequester,
                    clearButtonFocusRequester,
                    showSearch && onSearchInputChanged != null,
                    getCommand,
                )
            }
        }
    }
}

/**
 * The focusable grid of [items]. [focusedItemIndex] names the item that holds focus, and the
 * device's Forward and Backward buttons move it one item on (see [BaseListKeyHandler]); past the
 * last item focus goes to [outsideFocusRight], before the first to the search bar or the back button.
 */
@Composable
fun <T> BaseList(
    items: List<T>,
    // Items handle their own clicks through the content; this is told of the item that takes focus.
    onItemSelected: (T) -> Unit,
    columns: Int,
    gridState: LazyGridState,
    focusedItemIndex: Int?,
    setFocusedItemIndex: (Int?) -> Unit,
    @Suppress("UNUSED_PARAMETER") outsideFocusLeft: FocusRequester,
    outsideFocusRight: FocusRequester,
    barNavFocusRequester: FocusRequester,
    clearButtonFocusRequester: FocusRequester,
    // Whether the search bar shows: back from the first item goes to it, else to the bar's back button.
    enabled: Boolean,
    content: @Composable (item: T, index: Int, focusRequester: FocusRequester) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Indices of the items laid out in the viewport, kept from the grid's layout.
    val visibleIndices = remember { mutableStateListOf<Int>() }
    LaunchedEffect(gridState) {
        snapshotFlow {
            gridState.layoutInfo.visibleItemsInfo.map { itemInfo ->
                GridVisibleItemTrackInfo(itemInfo.offset, itemInfo.size, itemInfo.index)
            }
        }.collect { infos ->
            visibleIndices.clear()
            visibleIndices.addAll(infos.map { it.indexInList })
        }
    }
    val itemFocusRequesters = remember(items) { items.map { FocusRequester() } }
    // Focus follows the index once its item is composed.
    LaunchedEffect(focusedItemIndex, itemFocusRequesters) {
        if (focusedItemIndex != null && gridState.isItemVisible(focusedItemIndex)) {
            itemFocusRequesters.getOrNull(focusedItemIndex)?.requestFocus()
        }
    }
    val keyHandler = BaseListKeyHandler(
        gridState, focusedItemIndex, setFocusedItemIndex, visibleIndices, items, scope,
        outsideFocusRight, if (enabled) clearButtonFocusRequester else barNavFocusRequester,
    )
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        state = gridState,
        modifier = Modifier.fillMaxSize().onPreviewKeyEvent(keyHandler).testTag("baseList")
            // Page up and page down scroll asynchronously and always report the action as handled.
            .semantics {
                pageUp { scope.launch { scrollUpOnePage(gridState) }; true }
                pageDown { scope.launch { scrollDownOnePage(gridState) }; true }
            },
    ) {
        itemsIndexed(items) { index, item ->
            // The item attaches its requester to its own focusable, clickable part; the box only
            // follows which item holds focus.
            Box(Modifier.onFocusChanged { if (it.hasFocus && focusedItemIndex != index) { setFocusedItemIndex(index); onItemSelected(item) } }) {
                content(item, index, itemFocusRequesters[index])
            }
        }
    }
}
