/*
 * Renders the guest-name step in two modes chosen by state.isEditing: the saved name with join and
 * edit buttons, or a text field with save and cancel buttons. The stateful overload collects the
 * view model's state and hands its methods to the stateless overload as callbacks. The stateless
 * overload only draws and calls back. Both modes share three cyclic focus slots: the row buttons
 * take slots 0 and 1, and back takes slot 2. The field keeps its own TextFieldValue and passes
 * only the text upward.
 */
package com.dorritix.acs.join.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.NavigateBackButton
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.join.GuestNameState
import com.dorritix.acs.join.GuestNameViewModel
import com.dorritix.acs.join.domain.model.GuestName
import com.dorritix.realcompose.FocusNavigationParams
import com.dorritix.realcompose.NavigableButton
import com.dorritix.realcompose.rememberCyclicFocusNavigationParams
import org.koin.compose.viewmodel.koinViewModel

/**
 * Asks for the name a guest joins a meeting under: the saved name, which can be edited, then join.
 */
@Composable
fun GuestNameScreen(onBack: () -> Unit, onJoin: () -> Unit, viewModel: GuestNameViewModel = koinViewModel()) {
    // Unlike collectAsStateWithLifecycle, collectAsState keeps collecting for as long as this is
    // in composition, whatever the lifecycle state.
    val state by viewModel.state.collectAsState()
    // The arguments are positional and follow the stateless signature: name change, then join,
    // edit, save and cancel.
    GuestNameScreen(state, onBack, viewModel::onNameChanged, onJoin, viewModel::startEditing, viewModel::save, viewModel::cancelEditing)
}

@Composable
fun GuestNameScreen(
    state: GuestNameState,
    onBack: () -> Unit,
    onNameChanged: (String) -> Unit,
    onJoin: () -> Unit,
    onEdit: () -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
) {
    // Three options, with focus starting at index 0, the first row button.
    val params = rememberCyclicFocusNavigationParams(3, 0)
    Column(
        Modifier.fillMaxSize().padding(48.dp).testTag("guestNameScreen"),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TeamsText(stringResource(R.string.guest_name_title), fontSize = 40.sp)
        if (state.isEditing) {
            // isError is recomputed on every recomposition from the draft. The same null from
            // GuestName.fromText makes save() remove the stored name.
            GuestNameField(state.draft, stringResource(R.string.guest_name_hint), GuestName.fromText(state.draft) == null, onNameChanged, Modifier.fillMaxWidth())
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Save and cancel reuse slots 0 and 1, the same slots that join and edit use in
                // the other mode.
                GuestNameButton(R.string.guest_name_save, "guestNameSave", params[0], onSave)
                GuestNameButton(R.string.guest_name_cancel, "guestNameCancel", params[1], onCancel)
            }
        } else {
            TeamsText(state.name, Modifier.testTag("guestName"), fontSize = 32.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                GuestNameButton(R.string.guest_name_join, "guestNameJoin", params[0], onJoin)
                GuestNameButton(R.string.guest_name_edit, "guestNameEdit", params[1], onEdit)
            }
        }
        // Back is shown in both modes and takes the last slot.
        NavigateBackButton(focusNavigationParams = params[2], onClick = onBack)
    }
}

/** The name being edited; [isError] marks a name that is left empty. */
@Composable
fun GuestNameField(text: String, hint: String, isError: Boolean, onValueChange: (String) -> Unit, modifier: Modifier) {
    // remember has no key, so the value is built from text only on first composition, with the
    // cursor at the end; later outside changes to text don't reach the field. The field enters
    // composition only after startEditing has copied the name into the draft, so it opens with
    // that name.
    val state = remember { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    TextField(
        state.value,
        { value ->
                // In this branch the state holds a TextFieldValue, and the text is forwarded only
                // after the state is stored.
                state.value = value
                // Only the text reaches the callback. Selection and composition range stay in the
                // state.
                onValueChange(state.value.annotatedString.text)
        },
        modifier.testTag("guestNameField"),
        singleLine = true,
        label = { Text(hint) },
        isError = isError,
    )
}

/**
 * label is a string resource id resolved inside the button; the content lambda receives the
 * button's current color for the text.
 */
@Composable
private fun GuestNameButton(label: Int, tag: String, params: FocusNavigationParams, onClick: () -> Unit) {
    NavigableButton(onClick, params, Modifier.testTag(tag)) { color ->
        TeamsText(stringResource(label), color = color)
    }
}
