/*
 * Shows the thermal camera's live image on black, with the current gain mode labelled in the
 * top-start corner; both inputs are collected as Compose state, so a new frame or mode recomposes
 * the view.
 */
package com.dorritix.acs.call.camera

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorritix.acs.R
import com.dorritix.acs.thermal.util.thermal.GainMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The thermal camera's preview: its latest frame, with the gain mode in a corner. */
@Composable
fun ThermalCameraView(gainMode: StateFlow<GainMode>, frames: Flow<Bitmap>) {
    val mode by gainMode.collectAsState()
    // A Flow has no current value, so null is the start value: until the first frame arrives, only
    // the black box and the label are drawn.
    val frame by frames.collectAsState(initial = null)
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        frame?.let {
            // Fit scales the frame to the box without cropping; the black background fills any
            // leftover margin.
            Image(it.asImageBitmap(), contentDescription = null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
        Text(
            "${stringResource(R.string.gain_mode)}: ${stringResource(mode.labelResId)}",
            Modifier.align(Alignment.TopStart).background(Color.Black).padding(8.dp),
            color = Color.White,
        )
    }
}
