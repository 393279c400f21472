/*
 * Hosts a stream renderer's Android view inside a Compose layout.
 */
package com.dorritix.acs.call.ui.components

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** Shows [streamRendererView]; another view gets its own AndroidView. */
@Composable
fun CameraPreview(streamRendererView: View, modifier: Modifier) {
    // AndroidView calls its factory only once, so without this key a new view passed in would
    // never replace the old one on screen.
    key(streamRendererView) {
        AndroidView(factory = { streamRendererView }, modifier = modifier)
    }
}
