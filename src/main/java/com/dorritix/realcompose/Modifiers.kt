package com.dorritix.realcompose

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * Attaches [focusRequester] and reports each focus change as a plain flag.
 */
fun Modifier.setFocusRequester(focusRequester: FocusRequester, onFocusChanged: (Boolean) -> Unit): Modifier =
    focusRequester(focusRequester).onFocusChanged { onFocusChanged(it.isFocused) }

/**
 * Makes a button take part in cyclic focus navigation: it answers to the current requester of
 * [params], and moving on or back goes to the next or previous requester.
 */
fun Modifier.buttonNavigable(params: FocusNavigationParams, onFocusChanged: (FocusState) -> Unit): Modifier =
    focusRequester(params.currentFocusRequester)
        .focusProperties {
            next = params.nextFocusRequester
            down = params.nextFocusRequester
            previous = params.previousFocusRequester
            up = params.previousFocusRequester
        }
        .onFocusChanged(onFocusChanged)
