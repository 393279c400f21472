package com.dorritix.acs

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import com.dorritix.acs.theme.TeamsTheme

/**
 * The app's theme: [TeamsTheme] whose root carries the WearHF [directives] as its content
 * description, so the speech service reads them for the whole screen.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DorriTixTheme(isDarkTheme: Boolean, directives: String, content: @Composable () -> Unit) {
    TeamsTheme(isDarkTheme) {
        Box(
            Modifier.semantics {
                // TestTagsAsResourceId is also set, so test tags are exposed as resource ids.
                contentDescription = directives
                testTagsAsResourceId = true
            }
        ) {
            content()
        }
    }
}
