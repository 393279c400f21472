package com.dorritix.acs.common.ui;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.compose.ui.unit.IntOffset;
import androidx.compose.ui.unit.IntSize;

/**
 * Immutable record of a grid item's index in its list plus its packed IntOffset and IntSize, with
 * value equality, hashing and readable text.
 */
public final class GridVisibleItemTrackInfo {
    public final int indexInList;
    /**
     * Packed IntOffset value; it is compared and printed through IntOffset helpers rather than as
     * a raw long.
     */
    public final long offset;
    public final long size;

    /**
     * The parameter order is offset, size, index, unlike the field order, so callers pass the
     * index last.
     */
    public GridVisibleItemTrackInfo(long offset, long size, int indexInList) {
        this.indexInList = indexInList;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GridVisibleItemTrackInfo)) {
            return false;
        }
        GridVisibleItemTrackInfo gridVisibleItemTrackInfo = (GridVisibleItemTrackInfo) other;
        // Equal only when the index, offset and size all match; a different index alone makes two
        // records unequal.
        if (this.indexInList == gridVisibleItemTrackInfo.indexInList && IntOffset.equals_impl0(this.offset, gridVisibleItemTrackInfo.offset) && IntSize.equals_impl0(this.size, gridVisibleItemTrackInfo.size)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from the index hash times 31, combines the offset through a helper, then adds the
        // size hash.
        int hashCode = Integer.hashCode(this.indexInList) * 31;
        return Long.hashCode(this.size) + Scale$$ExternalSyntheticOutline0.m(this.offset, hashCode, 31);
    }

    @Override
    public final String toString() {
        int index = this.indexInList;
        String offsetText = IntOffset.toString_impl(this.offset);
        String sizeText = IntSize.toString_impl(this.size);
        // Produces text such as GridVisibleItemTrackInfo(indexInList=3, offset=..., size=...),
        // with offset and size formatted by their own toString helpers.
        StringBuilder sb = new StringBuilder("GridVisibleItemTrackInfo(indexInList=");
        sb.append(index);
        sb.append(", offset=");
        sb.append(offsetText);
        sb.append(", size=");
        return Scale$$ExternalSyntheticOutline0.m(sb, sizeText, ")");
    }
}
