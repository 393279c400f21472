/*
 * Renders the sign-in entry screens of a TV-style app built with Jetpack Compose, where buttons
 * are moved between with focus navigation rather than touch. StartScreen runs its entry callbacks
 * once and then hands its flags and callbacks to StartOptions, which lays out two option panels
 * and a trailing more-options button. DeviceCodeScreen turns the Async state of a device-code
 * login into a spinner, an error view or the link and code the user must enter elsewhere. Its real
 * failures also show a toast and navigate back through the same callback the back button uses. All
 * buttons get their focus behaviour from FocusNavigationParams objects made by the callers.
 */
package com.dorritix.acs.auth.ui

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.auth.domain.model.DeviceCodeFlowInfo
import com.dorritix.acs.common.LoginTimeout
import com.dorritix.acs.common.ui.NavigateBackButton
import com.dorritix.acs.common.ui.TeamsCircularProgressIndicator
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.common.ui.localizedUppercase
import com.dorritix.acs.theme.LocalColors
import com.dorritix.common.Async
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.realcompose.FocusNavigationParams
import com.dorritix.realcompose.NavigableButton
import com.dorritix.realcompose.rememberCyclicFocusNavigationParams

/**
 * Reads only the Async state and two callbacks, so the caller owns the login flow and passes a new
 * deviceCodeInfo value each time the flow moves on; every change recomposes the body and restarts
 * the failure effect below.
 */
@Composable
fun DeviceCodeScreen(
    deviceCodeInfo: Async<DeviceCodeFlowInfo>,
    onRetryLogin: () -> Unit,
    onBackToStartScreen: () -> Unit,
) {
    // Both requesters are created once inside remember, so recomposition keeps the same focus
    // targets that the two buttons attach to.
    val (navigateBackFocusRequester, useKeyboardFocusRequester) = remember { FocusRequester.createRefs() }
    val navParams = remember { FocusNavigationParams(navigateBackFocusRequester, useKeyboardFocusRequester, useKeyboardFocusRequester) }
    // The two params objects hold the same pair of requesters in mirrored order; navParams goes to
    // the back button and reverseNavParams to the use-keyboard button.
    val reverseNavParams = remember { FocusNavigationParams(useKeyboardFocusRequester, navigateBackFocusRequester, navigateBackFocusRequester) }
    val context = LocalContext.current

    // Initial focus goes to the "use keyboard" button
    LaunchedEffect(Unit) {
        reverseNavParams.currentFocusRequester.requestFocus()
    }

    // Keyed on deviceCodeInfo, so it runs again whenever the state object changes, and at most
    // once for each distinct Fail value.
    LaunchedEffect(deviceCodeInfo) {
        // A LoginTimeout is left alone here, so the screen stays put; any other error shows a long
        // toast and leaves through onBackToStartScreen. Because effects run after composition,
        // FailedToLoadDataView can still appear briefly before the screen is left.
        if (deviceCodeInfo is Fail && deviceCodeInfo.error !is LoginTimeout) {
            Toast.makeText(context, R.string.unable_to_login, Toast.LENGTH_LONG).show()
            onBackToStartScreen()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The minimum height of 230dp keeps the spinner, error and code layouts from changing the
        // size of this block much, so the button row below moves less between states.
        Column(
            modifier = Modifier
                .heightIn(min = 230.dp)
                .testTag("deviceCodeLayout"),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // All four Async cases are handled, so every state draws something in this block.
            when (deviceCodeInfo) {
                Uninitialized, Loading -> {
                    TeamsCircularProgressIndicator()
                }

                is Fail -> {
                    // A login timeout is retried, so keep showing progress
                    if(deviceCodeInfo.error is LoginTimeout) {
                        TeamsCircularProgressIndicator()
                    } else {
                        FailedToLoadDataView()
                    }
                }

                is Success -> {
                    TeamsText(
                        text = stringResource(R.string.navigate_to_tip),
                        fontSize = 24.sp,
                        modifier = Modifier.testTag("tip1"),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 60.sp,
                    )
                    TeamsText(
                        deviceCodeInfo.value.verificationUri.removePrefix("https://"),
                        Modifier.testTag("url"),
                        true,
                        fontSize = 40.sp,
                        lineHeight = 60.sp,
                    )
                    TeamsText(
                        text = stringResource(R.string.enter_the_code),
                        fontSize = 24.sp,
                        modifier = Modifier.testTag("tip2"),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 50.sp,
                    )
                    // The user code is drawn with heavy weight and extra letter spacing so that
                    // each character stands apart when it is read off the screen.
                    TeamsText(
                        deviceCodeInfo.value.userCode,
                        Modifier.testTag("code"),
                        true,
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 6.8.sp,
                        lineHeight = 60.sp,
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(32.dp))

        // The back button and the use-keyboard button are always shown here, whatever the login
        // state is.
        Row(
            horizontalArrangement = Arrangement.spacedBy(48.dp),
            verticalAlignment = Alignment.Top
        ) {
            NavigateBackButton(
                fontSize = 20.sp,
                contentPadding = PaddingValues(start = 28.dp, top = 12.dp, end = 34.dp, bottom = 12.dp),
                iconSize = 18.dp,
                focusNavigationParams = navParams,
                onClick = onBackToStartScreen,
            )
            // This button calls onRetryLogin even though its label reads as a keyboard option; its
            // tag useKeyboardButton is what tests look up.
            NavigableButton(
                onClick = onRetryLogin,
                focusNavigationParams = reverseNavParams,
                modifier = Modifier.testTag("useKeyboardButton"),
                contentPadding = PaddingValues(start = 28.dp, top = 12.dp, end = 34.dp, bottom = 12.dp),
                contentChildren = { contentColor ->
                    TeamsText(
                        text = stringResource(R.string.use_keyboard),
                        color = contentColor
                    )
                },
            )
        }
    }
}

/**
 * Emits a Text and a spinner without its own container, so they stack inside the caller's centred
 * Column.
 */
@Composable
fun FailedToLoadDataView() {
    Text(
        text = stringResource(R.string.unable_to_login),
        style = TextStyle(fontSize = 36.sp, textAlign = TextAlign.Center, lineHeight = 48.sp),
        modifier = Modifier
            .padding(bottom = 16.dp)
            .testTag("failedToLogin")
    )
    TeamsCircularProgressIndicator()
}

/**
 * Fills the given modifier's space with a 2x2 grid of same-colour squares and defaults to the
 * theme's regular text colour.
 */
@Composable
fun MicrosoftLogo(modifier: Modifier, color: Color = LocalColors.current.regularText) {
    BoxWithConstraints(modifier = modifier) {
        // 2x2 grid of squares scaled to the smaller side of the available space
        val side = minOf(maxWidth, maxHeight)
        // The gap is a twentieth of the shorter side, so the grid keeps its proportions at any
        // size.
        val gap = side / 20
        // Two squares plus one gap fill the side exactly: for 64dp the gap is 3.2dp and each
        // square is 30.4dp, and 30.4 + 3.2 + 30.4 = 64.
        val square = (side - gap) / 2
        Column(verticalArrangement = Arrangement.spacedBy(gap)) {
            repeat(2) {
                Row(horizontalArrangement = Arrangement.spacedBy(gap)) {
                    repeat(2) {
                        Box(modifier = Modifier.size(square).background(color))
                    }
                }
            }
        }
    }
}

/**
 * Wraps StartOptions and adds only a one-time side effect when the screen enters composition.
 */
@Composable
fun StartScreen(
    isLoading: Boolean,
    toStartScreen: () -> Unit,
    toSignInScreen: () -> Unit,
    toScanCodeScreen: () -> Unit,
    onMoreOptionsClicked: () -> Unit,
    hangUp: () -> Unit
) {
    // Keyed on Unit, so toStartScreen and then hangUp run once for each time the screen enters
    // composition and not on later recompositions such as isLoading changing.
    LaunchedEffect(Unit) {
        toStartScreen()
        hangUp()
    }

    StartOptions(isLoading, toSignInScreen, toScanCodeScreen, onMoreOptionsClicked)
}

/**
 * While isLoading is true the two option panels show spinners, and only the more-options button
 * can take focus.
 */
@Composable
fun StartOptions(isLoading: Boolean, toSignInScreen: () -> Unit, toScanCodeScreen: () -> Unit, onMoreOptionsClicked: () -> Unit) {
    // The count matches the buttons on screen: one while loading, when only the more-options
    // button exists, and three otherwise. The option panels are given lambdas instead of entries,
    // so indices 0 and 1 are read only when their buttons are composed.
    val focusNavigationParams = rememberCyclicFocusNavigationParams(optionsCount = if (isLoading) 1 else 3, -1)

    Column(
        modifier = Modifier
            .fillMaxSize(1f)
            .padding(top = 72.dp, start = 24.dp, end = 24.dp, bottom = 44.dp)
            .testTag("startScreen"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        TeamsText(
            text = stringResource(R.string.start_screen_title),
            fontSize = 36.sp,
            modifier = Modifier.testTag("startScreenTitle")
        )

        // IntrinsicSize.Min together with each child's fillMaxHeight makes both panels and the
        // divider as tall as the taller panel, so the two buttons line up at the same height.
        Row(
            modifier = Modifier.fillMaxWidth(1f).height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top
        ) {
            // "Sign in" option
            StartOption(
                isLoading = isLoading,
                description = stringResource(R.string.start_screen_sign_in_description),
                buttonTitle = stringResource(R.string.sign_in),
                descriptionTestTag = "signInDescription",
                buttonTestTag = "signInButton",
                focusNavigationParamsProvider = { focusNavigationParams[0] },
                onClick = toSignInScreen,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(1f)
                    .testTag("signInOption"),
                content = {
                    MicrosoftLogo(modifier = Modifier.size(64.dp))
                }
            )

            // A 4dp divider in the brand focus colour separates the two panels and stretches to
            // the row's intrinsic height.
            VerticalDivider(
                thickness = 4.dp,
                color = LocalColors.current.brandButtonFocused,
            )
            // "Join a meeting" option
            // description = text above the button
            // buttonTitle = text used as button title
            // onClick = navigation action
            StartOption(
                isLoading = isLoading,
                description = stringResource(R.string.start_screen_scan_description),
                buttonTitle = stringResource(R.string.join_meeting_scan_code),
                descriptionTestTag = "scanCodeDescription",
                buttonTestTag = "scanCodeButton",
                focusNavigationParamsProvider = { focusNavigationParams[1] },
                onClick = toScanCodeScreen,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(1f)
                    .testTag("scanCodeOption"),
                content = {
                    Icon(
                        imageVector = Icons.Outlined.QrCodeScanner,
                        contentDescription = null,
                        modifier = Modifier.size(64.dp),
                        tint = LocalColors.current.regularText
                    )
                }
            )
        }

        val moreStringResource = stringResource(R.string.start_screen_more_options)
        StartScreenButton(
            label = moreStringResource,
            focusNavigationParams = focusNavigationParams.last(),
            onClick = onMoreOptionsClicked,
            modifier = Modifier.testTag("moreOptionsButton"),
            Icons.AutoMirrored.Outlined.ArrowForward,
        )
    }
}

/**
 * Stacks a 72dp icon slot, a description that takes the remaining height, and either a spinner or
 * a button at the bottom.
 */
@Composable
fun StartOption(
    isLoading: Boolean,
    description: String,
    buttonTitle: String,
    descriptionTestTag: String,
    buttonTestTag: String,
    focusNavigationParamsProvider: () -> FocusNavigationParams,
    onClick: () -> Unit,
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 72dp box keeps both panels' descriptions starting at the same height even
        // though the logo and the icon differ.
        Box(modifier = Modifier.height(72.dp), contentAlignment = Alignment.Center) {
            content()
        }

        // Its weight pushes the button or spinner to the bottom of the panel. Text past three
        // lines is not shown, so a long translation cannot push the button out of place.
        TeamsText(
            maxLines = 3,
            fontSize = 30.sp,
            text = description,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(horizontal = 20.dp)
                .weight(1f)
                .testTag(descriptionTestTag),
            lineHeight = 36.sp,
        )
        // The spinner box is 64dp high, the same as StartScreenButton, so switching between
        // loading and loaded does not move the layout.
        if (isLoading) {
            Box(modifier = Modifier.height(64.dp), contentAlignment = Alignment.Center) {
                TeamsCircularProgressIndicator()
            }
        } else {
            // The provider is called only here, so the focus params list is not indexed while the
            // panel is loading.
            StartScreenButton(
                label = buttonTitle,
                focusNavigationParams = focusNavigationParamsProvider(),
                onClick = onClick,
                modifier = Modifier.testTag(buttonTestTag)
            )
        }
    }
}

/**
 * Wraps NavigableButton with the sizing shared by all start-screen buttons; trailingIcon is given
 * only by the more-options button.
 */
@Composable
fun StartScreenButton(
    label: String,
    focusNavigationParams: FocusNavigationParams,
    onClick: () -> Unit,
    modifier: Modifier,
    trailingIcon: ImageVector? = null,
) {
    // The minimum width of 212dp keeps short labels from making small buttons, and the fixed
    // height keeps the side-by-side buttons level.
    NavigableButton(
        onClick = onClick,
        focusNavigationParams = focusNavigationParams,
        modifier = modifier
            .widthIn(min = 212.dp)
            .height(64.dp) // Fixed uniform height
        ,
        contentPadding = PaddingValues(horizontal = 24.dp),
        contentChildren = { contentColor ->
            TeamsText(
                text = label.localizedUppercase(),
                fontSize = 22.sp,
                fontWeight = FontWeight.Medium,
                color = contentColor
            )

            if (trailingIcon != null) {
                // Both the spacer and the icon are left out when trailingIcon is null, so buttons
                // without an icon have no extra trailing space.
                Spacer(modifier = Modifier.width(11.dp)) // Room between title and icon
                Icon(
                    imageVector = trailingIcon,
                    contentDescription = null,
                    modifier = Modifier.size(33.dp),
                    tint = contentColor
                )
            }
        }
    )
}
