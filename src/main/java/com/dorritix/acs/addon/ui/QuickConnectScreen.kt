/*
 * Builds the Quick Connect screen in Compose: QuickConnectScreen lays out a top block and a bottom
 * block, drawing its bulleted steps from the fixed QUICK_CONNECT_STEPS list through
 * QuickConnectSteps and its pairing-code area through AddonCode. The caller owns the pairing-code
 * state as an Async<String> and also owns the back action. The screen only reads that state and
 * forwards onBack, keeping nothing of its own beyond the remembered focus parameters. AddonCode
 * chooses between the loaded code and a spinner row on each recomposition, so passing a new Async
 * value is enough to move from loading to the code or to the failure text.
 */
package com.dorritix.acs.addon.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.NavigateBackButton
import com.dorritix.acs.common.ui.TeamsCircularProgressIndicator
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.common.Async
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.realcompose.rememberCyclicFocusNavigationParams

/**
 * The three steps shown on the Quick Connect screen.
 */
private val QUICK_CONNECT_STEPS = listOf(
    QuickConnectStep(R.string.quick_connect_step_give_code, "quickConnectStepGiveCode"),
    QuickConnectStep(R.string.quick_connect_step_enter_code, "quickConnectStepEnterCode"),
    QuickConnectStep(R.string.quick_connect_step_answer_call, "quickConnectStepAnswerCall")
)

/**
 * The quick connect screen: a headline, an illustration alongside the bulleted steps,
 * the pairing [code][AddonCode] underneath, a "no app" footnote, and the back button.
 *
 * @param code the pairing code state, rendered by [AddonCode] below the steps.
 * @param onBack invoked when the user taps the back button.
 */
@Composable
internal fun QuickConnectScreen(
    code: Async<String>,
    onBack: () -> Unit,
) {
    // SpaceBetween pushes the title-and-steps column to the top and the code-and-back column to
    // the bottom, leaving the spare height between them; the bottom padding is 20 dp smaller than
    // the other three sides (44 against 64).
    Column(
        modifier =
        Modifier
            .fillMaxSize()
            .padding(
                start = 64.dp,
                top = 64.dp,
                end = 64.dp,
                bottom = 44.dp,
            ).testTag("quickConnectScreen"),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Title and steps
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TeamsText(
                text = stringResource(R.string.quick_connect_title),
                modifier = Modifier.testTag("quickConnectTitle"),
                fontSize = 40.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // spacedBy with CenterHorizontally puts a 20 dp gap between the image and the steps
            // and centres the pair when there is room to spare; because the steps use
            // fillMaxWidth, they take the width left after the fixed 351 dp image.
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // contentDescription is null, so accessibility services treat the illustration as
                // decorative and the step text carries the meaning.
                Image(
                    painter = painterResource(R.drawable.quick_connect_addon),
                    contentDescription = null,
                    modifier =
                    Modifier
                        .size(width = 351.dp, height = 194.dp)
                        .testTag("quickConnectImage"),
                )
                QuickConnectSteps(
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        // Code and back button
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only the Async state is passed down and AddonCode decides what to draw, so this call
            // site stays the same whether the state is Loading, Success or Fail.
            AddonCode(
                code = code,
            )
            // This footnote sits 4 dp below the code area and is shown in every code state,
            // including while the code is still loading or has failed.
            TeamsText(
                text = stringResource(R.string.quick_connect_no_app),
                modifier = Modifier.padding(top = 4.dp).testTag("quickConnectNoApp"),
                fontWeight = FontWeight.Medium,
                fontSize = 24.sp,
                lineHeight = 38.sp,
            )
            Spacer(modifier = Modifier.height(14.dp))
            // The params are remembered across recompositions; only the first element of the
            // returned collection is used, and it goes to the back button as its focus navigation
            // params.
            val params =
                rememberCyclicFocusNavigationParams(
                    1,
                    0,
                ).first()
            // onClick is the caller's onBack unchanged, so the screen does no work of its own
            // before navigating back.
            NavigateBackButton(
                fontSize = 16.sp,
                focusNavigationParams = params,
                onClick = onBack,
            )
        }
    }
}

/**
 * The bulleted steps shown beside the quick connect image.
 */
@Composable
private fun QuickConnectSteps(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // One Row is built per entry in list order, so reordering the list reorders the screen,
        // and each row's test tag comes from its entry.
        QUICK_CONNECT_STEPS.forEach { step ->
            Row {
                // The bullet uses the same 26 sp size and 38 sp line height as the step text, so
                // both sit on matching lines within the row.
                TeamsText(
                    text = "\u2022",
                    fontWeight = FontWeight.Medium,
                    fontSize = 26.sp,
                    lineHeight = 38.sp,
                )
                Spacer(modifier = Modifier.width(16.dp))
                // TextAlign.Start keeps wrapped lines of a step flush with its first line instead
                // of centring them next to the bullet.
                TeamsText(
                    text = stringResource(step.text),
                    modifier = Modifier.testTag(step.testTag),
                    fontWeight = FontWeight.Medium,
                    fontSize = 26.sp,
                    lineHeight = 38.sp,
                    textAlign = TextAlign.Start,
                )
            }
        }
    }
}

@Composable
/**
 * Renders the given [Async] pairing-code state. A loaded code is shown by AddonCodeView.
 * While the code is [Loading] or [Uninitialized], or if the request [Fail]ed, a progress
 * spinner and status text are shown instead.
 *
 * @param code the pairing code state to show.
 */
private fun AddonCode(code: Async<String>) {
    // Success is the only branch that shows the code; Fail, Loading and Uninitialized all share
    // the spinner row, and the text inside that row picks between the two strings.
    when (code) {
        is Success -> AddonCodeView(code.value, null, 40.dp, 57.sp, 0.sp)

        is Fail, Loading, Uninitialized ->
            Row(
                modifier = Modifier.height(64.dp).testTag("addonCodeLoading"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TeamsCircularProgressIndicator()
                Spacer(modifier = Modifier.width(16.dp))
                // The inner when checks the same code again: Fail selects the failure string,
                // while Loading and Uninitialized share the generating string, so a failed request
                // still shows the spinner beside its message.
                TeamsText(
                    text =
                    stringResource(
                        when (code) {
                            is Fail -> R.string.generating_addon_code_failed
                            else -> R.string.generating_addon_code
                        },
                    ),
                    fontWeight = FontWeight.Medium,
                    fontSize = 20.sp,
                    lineHeight = 26.sp,
                )
            }
    }
}
