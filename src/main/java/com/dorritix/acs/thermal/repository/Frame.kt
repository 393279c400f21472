package com.dorritix.acs.thermal.repository

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/** One image of the thermal stream, coloured by the camera's streamer. */
class Frame(val bitmap: Bitmap)

/** The frames' bitmaps, skipping the empty start. */
fun Flow<Frame?>.mapBitmaps(): Flow<Bitmap> = filterNotNull().map { it.bitmap }
