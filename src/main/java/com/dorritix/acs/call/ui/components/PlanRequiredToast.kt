package com.dorritix.acs.call.ui.components

import androidx.compose.runtime.Composable
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.toast.Toast
import com.dorritix.realcompose.toast.ToastState

/** Shows the toast driven by [state], its text coloured from the theme's onPrimaryContainer. */
@Composable
fun PlanRequiredToast(state: ToastState) {
    val textColor = LocalColors.current.onPrimaryContainer
    Toast(state = state) { TeamsText(state.text, color = textColor) }
}
