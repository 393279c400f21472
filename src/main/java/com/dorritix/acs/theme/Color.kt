@file:JvmName("ColorKt")

package com.dorritix.acs.theme

import androidx.compose.ui.graphics.Color

/**
 * The two fixed palettes that TeamsTheme picks between. Both are built once, when the class loads,
 * and the same instances are shared by every caller.
 */
    /**
     * The arguments are positional and must follow the TeamsColors constructor order exactly.
     * Every role is a Color, so two swapped colours still compile and only show up on screen. This
     * palette is the one used when isDark is true, and isLight is false to match.
     */
@JvmField
val DarkColors = TeamsColors(
//        background
        /* background = */ Color.Black,
//        onBackground
        /* onBackground = */ Color.White,
//        regularText
        /* regularText = */ Color.White,
//        pageTitleText
        /* pageTitleText = */ Color.White,
//        imagePlaceholderText
        /* imagePlaceholderText = */ Color.White,
//        participantViewText
        /* participantViewText = */ Color.White,
//        brandButtonFocused
        /* brandButtonFocused = */ Color(0xFF00AAB9),
//        brandButtonNotFocused
        /* brandButtonNotFocused = */ Color(0xFF3B3A3A),
//        acceptButton
        /* acceptButton = */ Color(0xFF6BB700),
//        declineButton
        /* declineButton = */ Color(0xFFDB4A4A),
//        scrollArrow
        /* scrollArrow = */ Color(0xFFF2F2F2),
//        scrollArrowDisabled
        /* scrollArrowDisabled = */ Color.Transparent,
//        progressIndicator
        /* progressIndicator = */ Color.White,
//        choiceCallUnfocusedColor
        /* choiceCallUnfocusedColor = */ Color(0xFF4D4C4C),
//        choiceCallDivider
        /* choiceCallDivider = */ Color(0xFF969696),
//        inCallBackground
        /* inCallBackground = */ Color.Black,
//        primary
        /* primary = */ Color.White,
//        onPrimary
        /* onPrimary = */ Color(0xFF2D2D2D),
//        primaryContainer
        /* primaryContainer = */ Color(0xFF2D2D2D),
//        onPrimaryContainer
        /* onPrimaryContainer = */ Color.White,
//        secondary
        /* secondary = */ Color(0xFF3B3A3A),
//        onSecondary
        /* onSecondary = */ Color.White,
//        secondaryContainer
        /* secondaryContainer = */ Color(0xFF3B3A3A),
//        onSecondaryContainer
        /* onSecondaryContainer = */ Color.White,
//        onSecondaryContainerFocused
        /* onSecondaryContainerFocused = */ Color.White,
//        tertiary
        /* tertiary = */ Color(0xFF3B3A3A),
//        onTertiary
        /* onTertiary = */ Color.White,
//        tertiaryContainer
        /* tertiaryContainer = */ Color(0xFF3B3A3A),
//        onTertiaryContainer
        /* onTertiaryContainer = */ Color.White,
//        surfaceTint
        /* surfaceTint = */ Color(0xFF3B3A3A),
//        error
        /* error = */ Color.Red,
//        onError
        /* onError = */ Color.White,
//        errorContainer
        /* errorContainer = */ Color.White,
//        outline
        /* outline = */ Color.White,
//        scrim
        /* scrim = */ Color.Black,
//        isLight
        /* isLight = */ false
    )

    /**
     * The light palette, in the same positional order as the dark one. brandButtonFocused,
     * acceptButton, declineButton, imagePlaceholderText, participantViewText, errorContainer and
     * scrollArrowDisabled have the same values in both palettes. If one of these changes, change
     * it in both palettes unless the themes are meant to differ.
     */
@JvmField
val LightColors = TeamsColors(
//        background
        /* background = */ Color.White,
//        onBackground
        /* onBackground = */ Color.Black,
//        regularText
        /* regularText = */ Color(0xFF2D2D2D),
//        pageTitleText
        /* pageTitleText = */ Color(0xFF2D2D2D),
//        imagePlaceholderText
        /* imagePlaceholderText = */ Color.White,
//        participantViewText
        /* participantViewText = */ Color.White,
//        brandButtonFocused
        /* brandButtonFocused = */ Color(0xFF00AAB9),
//        brandButtonNotFocused
        /* brandButtonNotFocused = */ Color(0xFFF2F2F2),
//        acceptButton
        /* acceptButton = */ Color(0xFF6BB700),
//        declineButton
        /* declineButton = */ Color(0xFFDB4A4A),
//        scrollArrow
        /* scrollArrow = */ Color(0xFF969696),
//        scrollArrowDisabled
        /* scrollArrowDisabled = */ Color.Transparent,
//        progressIndicator
        /* progressIndicator = */ Color(0xFF2D2D2D),
//        choiceCallUnfocusedColor
        /* choiceCallUnfocusedColor = */ Color(0xFFDFDFDF),
//        choiceCallDivider
        /* choiceCallDivider = */ Color(0xFF2D2D2D),
//        inCallBackground
        /* inCallBackground = */ Color(0xFFF2F2F2),
//        primary
        /* primary = */ Color.White,
//        onPrimary
        /* onPrimary = */ Color(0xFF2D2D2D),
//        primaryContainer
        /* primaryContainer = */ Color.White,
//        onPrimaryContainer
        /* onPrimaryContainer = */ Color(0xFF2D2D2D),
//        secondary
        /* secondary = */ Color(0xFFF2F2F2),
//        onSecondary
        /* onSecondary = */ Color(0xFF2D2D2D),
//        secondaryContainer
        /* secondaryContainer = */ Color(0xFFF2F2F2),
//        onSecondaryContainer
        /* onSecondaryContainer = */ Color(0xFF2D2D2D),
//        onSecondaryContainerFocused
        /* onSecondaryContainerFocused = */ Color.White,
//        tertiary
        /* tertiary = */ Color(0xFFF2F2F2),
//        onTertiary
        /* onTertiary = */ Color.Black,
//        tertiaryContainer
        /* tertiaryContainer = */ Color(0xFFF2F2F2),
//        onTertiaryContainer
        /* onTertiaryContainer = */ Color.Black,
//        surfaceTint
        /* surfaceTint = */ Color(0xFFF2F2F2),
//        error
        /* error = */ Color.Red,
//        onError
        /* onError = */ Color.Black,
//        errorContainer
        /* errorContainer = */ Color.White,
//        outline
        /* outline = */ Color(0xFF2D2D2D),
//        scrim
        /* scrim = */ Color.White,
//        isLight
        /* isLight = */ true
    )
