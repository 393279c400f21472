package com.dorritix.acs.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Immutable set of app colour roles, plus a Material3 ColorScheme built from them. Each role holds
 * a Compose Color value, such as Color.White or the result of Color(...).
 */
data class TeamsColors(
    /**
     * Callers pass all 36 arguments by position. Adding, removing or reordering a role means
     * updating both palettes in ColorKt.
     */
//        background
            val background: Color,
//        onBackground
            val onBackground: Color,
//        regularText
            val regularText: Color,
//        pageTitleText
            val pageTitleText: Color,
//        imagePlaceholderText
            val imagePlaceholderText: Color,
//        participantViewText
            val participantViewText: Color,
//        brandButtonFocused
            val brandButtonFocused: Color,
//        brandButtonNotFocused
            val brandButtonNotFocused: Color,
//        acceptButton
            val acceptButton: Color,
//        declineButton
            val declineButton: Color,
//        scrollArrow
            val scrollArrow: Color,
//        scrollArrowDisabled
            val scrollArrowDisabled: Color,
//        progressIndicator
            val progressIndicator: Color,
//        choiceCallUnfocusedColor
            val choiceCallUnfocusedColor: Color,
//        choiceCallDivider
            val choiceCallDivider: Color,
//        inCallBackground
            val inCallBackground: Color,
//        primary
            val primary: Color,
//        onPrimary
            val onPrimary: Color,
//        primaryContainer
            val primaryContainer: Color,
//        onPrimaryContainer
            val onPrimaryContainer: Color,
//        secondary
            val secondary: Color,
//        onSecondary
            val onSecondary: Color,
//        secondaryContainer
            val secondaryContainer: Color,
//        onSecondaryContainer
            val onSecondaryContainer: Color,
//        onSecondaryContainerFocused
            val onSecondaryContainerFocused: Color,
//        tertiary
            val tertiary: Color,
//        onTertiary
            val onTertiary: Color,
//        tertiaryContainer
            val tertiaryContainer: Color,
//        onTertiaryContainer
            val onTertiaryContainer: Color,
//        surfaceTint
            val surfaceTint: Color,
//        error
            val error: Color,
//        onError
            val onError: Color,
//        errorContainer
            val errorContainer: Color,
//        outline
            val outline: Color,
//        scrim
            val scrim: Color,
//        isLight
            val isLight: Boolean,
) {

        // Material has more roles than this class. inversePrimary reuses primary. surface,
        // surfaceVariant and inverseSurface all reuse background. onSurface, onSurfaceVariant and
        // inverseOnSurface reuse onBackground, and outlineVariant reuses outline. The inverse
        // roles therefore do not contrast with their normal counterparts.
    /**
     * Derived in the constructor rather than passed in. equals, hashCode and toString leave it out
     * because it is a pure function of the other fields.
     */
    val material = ColorScheme(
            primary = primary,
            onPrimary = onPrimary,
            primaryContainer = primaryContainer,
            onPrimaryContainer = onPrimaryContainer,
            inversePrimary = primary,
            secondary = secondary,
            onSecondary = onSecondary,
            secondaryContainer = secondaryContainer,
            onSecondaryContainer = onSecondaryContainer,
            tertiary = tertiary,
            onTertiary = onTertiary,
            tertiaryContainer = tertiaryContainer,
            onTertiaryContainer = onTertiaryContainer,
            background = background,
            onBackground = onBackground,
            surface = background,
            onSurface = onBackground,
            surfaceVariant = background,
            onSurfaceVariant = onBackground,
            surfaceTint = surfaceTint,
            inverseSurface = background,
            inverseOnSurface = onBackground,
            error = error,
            onError = onError,
            errorContainer = errorContainer,
            onErrorContainer = onBackground,
            outline = outline,
            outlineVariant = outline,
            scrim = scrim,
            surfaceBright = Color.Unspecified,
            surfaceContainer = Color.Unspecified,
            surfaceContainerHigh = Color.Unspecified,
            surfaceContainerHighest = Color.Unspecified,
            surfaceContainerLow = Color.Unspecified,
            surfaceContainerLowest = Color.Unspecified,
            surfaceDim = Color.Unspecified,
        )
}
