package com.dorritix.acs.common.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Position of one visible grid item: its list index plus an offset and a size.
 */
data class GridVisibleItemTrackInfo(
    val offset: IntOffset,
    val size: IntSize,
    val indexInList: Int,
)
