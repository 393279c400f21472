package com.dorritix.acs.theme;

import androidx.compose.ui.graphics.Color;

/**
 * The two fixed palettes that TeamsTheme picks between. Both are built once, when the class loads,
 * and the same instances are shared by every caller.
 */
public abstract class ColorKt {
    /**
     * The arguments are positional and must follow the TeamsColors constructor order exactly.
     * Every role is a long, so two swapped colours still compile and only show up on screen. This
     * palette is the one used when isDark is true, and isLight is false to match.
     */
    public static final TeamsColors DarkColors = new TeamsColors(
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
        /* brandButtonFocused = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF00AAB9L),
//        brandButtonNotFocused
        /* brandButtonNotFocused = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF3B3A3AL),
//        acceptButton
        /* acceptButton = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF6BB700L),
//        declineButton
        /* declineButton = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFDB4A4AL),
//        scrollArrow
        /* scrollArrow = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFF2F2F2L),
//        scrollArrowDisabled
        /* scrollArrowDisabled = */ Color.Transparent,
//        progressIndicator
        /* progressIndicator = */ Color.White,
//        choiceCallUnfocusedColor
        /* choiceCallUnfocusedColor = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF4D4C4CL),
//        choiceCallDivider
        /* choiceCallDivider = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF969696L),
//        inCallBackground
        /* inCallBackground = */ Color.Black,
//        primary
        /* primary = */ Color.White,
//        onPrimary
        /* onPrimary = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        primaryContainer
        /* primaryContainer = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        onPrimaryContainer
        /* onPrimaryContainer = */ Color.White,
//        secondary
        /* secondary = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF3B3A3AL),
//        onSecondary
        /* onSecondary = */ Color.White,
//        secondaryContainer
        /* secondaryContainer = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF3B3A3AL),
//        onSecondaryContainer
        /* onSecondaryContainer = */ Color.White,
//        onSecondaryContainerFocused
        /* onSecondaryContainerFocused = */ Color.White,
//        tertiary
        /* tertiary = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF3B3A3AL),
//        onTertiary
        /* onTertiary = */ Color.White,
//        tertiaryContainer
        /* tertiaryContainer = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF3B3A3AL),
//        onTertiaryContainer
        /* onTertiaryContainer = */ Color.White,
//        surfaceTint
        /* surfaceTint = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF3B3A3AL),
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
    );

    /**
     * The light palette, in the same positional order as the dark one. brandButtonFocused,
     * acceptButton, declineButton, imagePlaceholderText, participantViewText, errorContainer and
     * scrollArrowDisabled have the same values in both palettes. If one of these changes, change
     * it in both palettes unless the themes are meant to differ.
     */
    public static final TeamsColors LightColors = new TeamsColors(
//        background
        /* background = */ Color.White,
//        onBackground
        /* onBackground = */ Color.Black,
//        regularText
        /* regularText = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        pageTitleText
        /* pageTitleText = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        imagePlaceholderText
        /* imagePlaceholderText = */ Color.White,
//        participantViewText
        /* participantViewText = */ Color.White,
//        brandButtonFocused
        /* brandButtonFocused = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF00AAB9L),
//        brandButtonNotFocused
        /* brandButtonNotFocused = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFF2F2F2L),
//        acceptButton
        /* acceptButton = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF6BB700L),
//        declineButton
        /* declineButton = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFDB4A4AL),
//        scrollArrow
        /* scrollArrow = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF969696L),
//        scrollArrowDisabled
        /* scrollArrowDisabled = */ Color.Transparent,
//        progressIndicator
        /* progressIndicator = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        choiceCallUnfocusedColor
        /* choiceCallUnfocusedColor = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFDFDFDFL),
//        choiceCallDivider
        /* choiceCallDivider = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        inCallBackground
        /* inCallBackground = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFF2F2F2L),
//        primary
        /* primary = */ Color.White,
//        onPrimary
        /* onPrimary = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        primaryContainer
        /* primaryContainer = */ Color.White,
//        onPrimaryContainer
        /* onPrimaryContainer = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        secondary
        /* secondary = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFF2F2F2L),
//        onSecondary
        /* onSecondary = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        secondaryContainer
        /* secondaryContainer = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFF2F2F2L),
//        onSecondaryContainer
        /* onSecondaryContainer = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        onSecondaryContainerFocused
        /* onSecondaryContainerFocused = */ Color.White,
//        tertiary
        /* tertiary = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFF2F2F2L),
//        onTertiary
        /* onTertiary = */ Color.Black,
//        tertiaryContainer
        /* tertiaryContainer = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFF2F2F2L),
//        onTertiaryContainer
        /* onTertiaryContainer = */ Color.Black,
//        surfaceTint
        /* surfaceTint = */ androidx.compose.ui.graphics.ColorKt.Color(0xFFF2F2F2L),
//        error
        /* error = */ Color.Red,
//        onError
        /* onError = */ Color.Black,
//        errorContainer
        /* errorContainer = */ Color.White,
//        outline
        /* outline = */ androidx.compose.ui.graphics.ColorKt.Color(0xFF2D2D2DL),
//        scrim
        /* scrim = */ Color.White,
//        isLight
        /* isLight = */ true
    );
}
