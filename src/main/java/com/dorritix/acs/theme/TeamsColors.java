/*
 * Holds one complete colour palette as immutable packed values and builds a Material 3 ColorScheme
 * from it once, at construction. Each colour field is a long because Compose's Color is a value
 * class that the JVM sees as its packed long. That is why formatting and comparison go through
 * Color.toString_impl and Color.equals_impl0 rather than object methods. The constructor copies
 * every argument into a field and then builds material from the same arguments, so material always
 * matches the fields. toString, hashCode and equals cover every field except material, and they
 * walk the fields in the same declared order.
 */
package com.dorritix.acs.theme;

import androidx.compose.material3.ColorScheme;
import androidx.compose.ui.graphics.Color;

/**
 * Instances compare by value. Two separately built palettes with the same colours and the same
 * isLight flag are equal and hash alike, even though each one carries its own ColorScheme object.
 */
public final class TeamsColors {
    /**
     * Built from twenty of the colour roles plus Unspecified placeholders. It is the only field
     * left out of toString, hashCode and equals, which stays consistent because it depends on
     * nothing but the other fields.
     */
    public final ColorScheme material;
    /**
     * Also fills the scheme's surface, surfaceVariant and inverseSurface slots, so changing it
     * recolours every Material surface at once.
     */
    public final long background;
    /**
     * Also fills onSurface, onSurfaceVariant, inverseOnSurface and onErrorContainer in the scheme.
     */
    public final long onBackground;
    /**
     * This field and the ones down to inCallBackground are never passed into material, so Material
     * components cannot pick them up; they reach the screen only through direct reads of this
     * object.
     */
    public final long regularText;
    public final long pageTitleText;
    public final long imagePlaceholderText;
    public final long participantViewText;
    public final long brandButtonFocused;
    public final long brandButtonNotFocused;
    public final long acceptButton;
    public final long declineButton;
    public final long scrollArrow;
    public final long scrollArrowDisabled;
    public final long progressIndicator;
    public final long choiceCallUnfocusedColor;
    public final long choiceCallDivider;
    public final long inCallBackground;
    /**
     * Also reused as the scheme's inversePrimary.
     */
    public final long primary;
    public final long onPrimary;
    public final long primaryContainer;
    public final long onPrimaryContainer;
    public final long secondary;
    public final long onSecondary;
    public final long secondaryContainer;
    public final long onSecondaryContainer;
    /**
     * Not passed to the ColorScheme; unlike the neighbouring secondary roles it has no Material
     * slot.
     */
    public final long onSecondaryContainerFocused;
    public final long tertiary;
    public final long onTertiary;
    public final long tertiaryContainer;
    public final long onTertiaryContainer;
    /**
     * Passed straight to the scheme's surfaceTint slot.
     */
    public final long surfaceTint;
    public final long error;
    public final long onError;
    /**
     * Maps only to errorContainer; the scheme's onErrorContainer comes from onBackground instead.
     */
    public final long errorContainer;
    /**
     * Used for both outline and outlineVariant in the scheme.
     */
    public final long outline;
    public final long scrim;
    /**
     * A plain boolean, not a colour. It is the one field compared with == and hashed with
     * Boolean.hashCode, and it is not passed to ColorScheme.
     */
    public final boolean isLight;

    /**
     * Takes thirty-five colours as packed longs followed by isLight, all positional; Kotlin
     * callers pass Color values and they arrive here as longs. Every colour parameter has the same
     * type, so a swapped pair still compiles, and the argument order must match this list exactly.
     */
    public TeamsColors(
//        background
            long background,
//        onBackground
            long onBackground,
//        regularText
            long regularText,
//        pageTitleText
            long pageTitleText,
//        imagePlaceholderText
            long imagePlaceholderText,
//        participantViewText
            long participantViewText,
//        brandButtonFocused
            long brandButtonFocused,
//        brandButtonNotFocused
            long brandButtonNotFocused,
//        acceptButton
            long acceptButton,
//        declineButton
            long declineButton,
//        scrollArrow
            long scrollArrow,
//        scrollArrowDisabled
            long scrollArrowDisabled,
//        progressIndicator
            long progressIndicator,
//        choiceCallUnfocusedColor
            long choiceCallUnfocusedColor,
//        choiceCallDivider
            long choiceCallDivider,
//        inCallBackground
            long inCallBackground,
//        primary
            long primary,
//        onPrimary
            long onPrimary,
//        primaryContainer
            long primaryContainer,
//        onPrimaryContainer
            long onPrimaryContainer,
//        secondary
            long secondary,
//        onSecondary
            long onSecondary,
//        secondaryContainer
            long secondaryContainer,
//        onSecondaryContainer
            long onSecondaryContainer,
//        onSecondaryContainerFocused
            long onSecondaryContainerFocused,
//        tertiary
            long tertiary,
//        onTertiary
            long onTertiary,
//        tertiaryContainer
            long tertiaryContainer,
//        onTertiaryContainer
            long onTertiaryContainer,
//        surfaceTint
            long surfaceTint,
//        error
            long error,
//        onError
            long onError,
//        errorContainer
            long errorContainer,
//        outline
            long outline,
//        scrim
            long scrim,
//        isLight
            boolean isLight
    ) {
        // These assignments can run in any order, because material below reads the parameters, not
        // the fields.
        this.background = background;
        this.onBackground = onBackground;
        this.regularText = regularText;
        this.pageTitleText = pageTitleText;
        this.imagePlaceholderText = imagePlaceholderText;
        this.participantViewText = participantViewText;
        this.brandButtonFocused = brandButtonFocused;
        this.brandButtonNotFocused = brandButtonNotFocused;
        this.acceptButton = acceptButton;
        this.declineButton = declineButton;
        this.scrollArrow = scrollArrow;
        this.scrollArrowDisabled = scrollArrowDisabled;
        this.progressIndicator = progressIndicator;
        this.choiceCallUnfocusedColor = choiceCallUnfocusedColor;
        this.choiceCallDivider = choiceCallDivider;
        this.inCallBackground = inCallBackground;
        this.primary = primary;
        this.onPrimary = onPrimary;
        this.primaryContainer = primaryContainer;
        this.onPrimaryContainer = onPrimaryContainer;
        this.secondary = secondary;
        this.onSecondary = onSecondary;
        this.secondaryContainer = secondaryContainer;
        this.onSecondaryContainer = onSecondaryContainer;
        this.onSecondaryContainerFocused = onSecondaryContainerFocused;
        this.tertiary = tertiary;
        this.onTertiary = onTertiary;
        this.tertiaryContainer = tertiaryContainer;
        this.onTertiaryContainer = onTertiaryContainer;
        this.surfaceTint = surfaceTint;
        this.error = error;
        this.onError = onError;
        this.errorContainer = errorContainer;
        this.outline = outline;
        this.scrim = scrim;
        this.isLight = isLight;

        // The ColorScheme arguments are positional too, each labelled with the slot it fills.
        // Slots without their own TeamsColors field borrow one: with LightColors, surface,
        // surfaceVariant and inverseSurface all become White, and onErrorContainer becomes Black.
        // The last seven surface-container and bright/dim slots get Color.Unspecified, so nothing
        // reading them gets a concrete colour from this scheme.
        this.material = new ColorScheme(
            /* primary = */ primary,
            /* onPrimary = */ onPrimary,
            /* primaryContainer = */ primaryContainer,
            /* onPrimaryContainer = */ onPrimaryContainer,
            /* inversePrimary = */ primary,
            /* secondary = */ secondary,
            /* onSecondary = */ onSecondary,
            /* secondaryContainer = */ secondaryContainer,
            /* onSecondaryContainer = */ onSecondaryContainer,
            /* tertiary = */ tertiary,
            /* onTertiary = */ onTertiary,
            /* tertiaryContainer = */ tertiaryContainer,
            /* onTertiaryContainer = */ onTertiaryContainer,
            /* background = */ background,
            /* onBackground = */ onBackground,
            /* surface = */ background,
            /* onSurface = */ onBackground,
            /* surfaceVariant = */ background,
            /* onSurfaceVariant = */ onBackground,
            /* surfaceTint = */ surfaceTint,
            /* inverseSurface = */ background,
            /* inverseOnSurface = */ onBackground,
            /* error = */ error,
            /* onError = */ onError,
            /* errorContainer = */ errorContainer,
            /* onErrorContainer = */ onBackground,
            /* outline = */ outline,
            /* outlineVariant = */ outline,
            /* scrim = */ scrim,
            /* surfaceBright = */ Color.Unspecified,
            /* surfaceContainer = */ Color.Unspecified,
            /* surfaceContainerHigh = */ Color.Unspecified,
            /* surfaceContainerHighest = */ Color.Unspecified,
            /* surfaceContainerLow = */ Color.Unspecified,
            /* surfaceContainerLowest = */ Color.Unspecified,
            /* surfaceDim = */ Color.Unspecified
        );
    }

    @Override
    public final String toString() {
        // Lists every field except material. Each colour is formatted with Color.toString_impl so
        // it reads as a colour rather than a raw long, and isLight is appended as true or false.
        return "TeamsColors(background=" + Color.toString_impl(this.background) + ", onBackground=" + Color.toString_impl(this.onBackground) + ", regularText=" + Color.toString_impl(this.regularText) + ", pageTitleText=" + Color.toString_impl(this.pageTitleText) + ", imagePlaceholderText=" + Color.toString_impl(this.imagePlaceholderText) + ", participantViewText=" + Color.toString_impl(this.participantViewText) + ", brandButtonFocused=" + Color.toString_impl(this.brandButtonFocused) + ", brandButtonNotFocused=" + Color.toString_impl(this.brandButtonNotFocused) + ", acceptButton=" + Color.toString_impl(this.acceptButton) + ", declineButton=" + Color.toString_impl(this.declineButton) + ", scrollArrow=" + Color.toString_impl(this.scrollArrow) + ", scrollArrowDisabled=" + Color.toString_impl(this.scrollArrowDisabled) + ", progressIndicator=" + Color.toString_impl(this.progressIndicator) + ", choiceCallUnfocusedColor=" + Color.toString_impl(this.choiceCallUnfocusedColor) + ", choiceCallDivider=" + Color.toString_impl(this.choiceCallDivider) + ", inCallBackground=" + Color.toString_impl(this.inCallBackground) + ", primary=" + Color.toString_impl(this.primary) + ", onPrimary=" + Color.toString_impl(this.onPrimary) + ", primaryContainer=" + Color.toString_impl(this.primaryContainer) + ", onPrimaryContainer=" + Color.toString_impl(this.onPrimaryContainer) + ", secondary=" + Color.toString_impl(this.secondary) + ", onSecondary=" + Color.toString_impl(this.onSecondary) + ", secondaryContainer=" + Color.toString_impl(this.secondaryContainer) + ", onSecondaryContainer=" + Color.toString_impl(this.onSecondaryContainer) + ", onSecondaryContainerFocused=" + Color.toString_impl(this.onSecondaryContainerFocused) + ", tertiary=" + Color.toString_impl(this.tertiary) + ", onTertiary=" + Color.toString_impl(this.onTertiary) + ", tertiaryContainer=" + Color.toString_impl(this.tertiaryContainer) + ", onTertiaryContainer=" + Color.toString_impl(this.onTertiaryContainer) + ", surfaceTint=" + Color.toString_impl(this.surfaceTint) + ", error=" + Color.toString_impl(this.error) + ", onError=" + Color.toString_impl(this.onError) + ", errorContainer=" + Color.toString_impl(this.errorContainer) + ", outline=" + Color.toString_impl(this.outline) + ", scrim=" + Color.toString_impl(this.scrim) + ", isLight=" + this.isLight + ")";
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over the same fields that equals compares, in the same order, with
        // int overflow simply wrapping; Long.hashCode folds each long's high and low halves
        // together. Worked for two fields: if the first hashes to 1 and the second to 2, the
        // partial result is 1*31 + 2 = 33, and swapping them gives 2*31 + 1 = 63. A palette with
        // two roles exchanged therefore usually hashes differently.
        return ((((((((((((((((((((((((((((((((((Long.hashCode(this.background) * 31 + Long.hashCode(this.onBackground)) * 31 + Long.hashCode(this.regularText)) * 31 + Long.hashCode(this.pageTitleText)) * 31 + Long.hashCode(this.imagePlaceholderText)) * 31 + Long.hashCode(this.participantViewText)) * 31 + Long.hashCode(this.brandButtonFocused)) * 31 + Long.hashCode(this.brandButtonNotFocused)) * 31 + Long.hashCode(this.acceptButton)) * 31 + Long.hashCode(this.declineButton)) * 31 + Long.hashCode(this.scrollArrow)) * 31 + Long.hashCode(this.scrollArrowDisabled)) * 31 + Long.hashCode(this.progressIndicator)) * 31 + Long.hashCode(this.choiceCallUnfocusedColor)) * 31 + Long.hashCode(this.choiceCallDivider)) * 31 + Long.hashCode(this.inCallBackground)) * 31 + Long.hashCode(this.primary)) * 31 + Long.hashCode(this.onPrimary)) * 31 + Long.hashCode(this.primaryContainer)) * 31 + Long.hashCode(this.onPrimaryContainer)) * 31 + Long.hashCode(this.secondary)) * 31 + Long.hashCode(this.onSecondary)) * 31 + Long.hashCode(this.secondaryContainer)) * 31 + Long.hashCode(this.onSecondaryContainer)) * 31 + Long.hashCode(this.onSecondaryContainerFocused)) * 31 + Long.hashCode(this.tertiary)) * 31 + Long.hashCode(this.onTertiary)) * 31 + Long.hashCode(this.tertiaryContainer)) * 31 + Long.hashCode(this.onTertiaryContainer)) * 31 + Long.hashCode(this.surfaceTint)) * 31 + Long.hashCode(this.error)) * 31 + Long.hashCode(this.onError)) * 31 + Long.hashCode(this.errorContainer)) * 31 + Long.hashCode(this.outline)) * 31 + Long.hashCode(this.scrim)) * 31 + Boolean.hashCode(this.isLight);
    }

    /**
     * Checks each colour in declared order and returns false at the first mismatch, so the cost
     * depends on how early two palettes differ; material is never compared.
     */
    @Override
    public final boolean equals(Object other) {
        // The same reference skips all thirty-six field comparisons.
        if (this == other) {
            return true;
        } else if (!(other instanceof TeamsColors)) {
            // null also fails instanceof, so equals(null) returns false here without a separate
            // null check.
            return false;
        } else {
            // This cast cannot fail, because the instanceof check above has already passed.
            TeamsColors colors = (TeamsColors) other;
            // equals_impl0 compares the two packed longs, so two colours are equal only when their
            // packed encodings match.
            if (!Color.equals_impl0(this.background, colors.background)) {
                return false;
            } else if (!Color.equals_impl0(this.onBackground, colors.onBackground)) {
                return false;
            } else if (!Color.equals_impl0(this.regularText, colors.regularText)) {
                return false;
            } else if (!Color.equals_impl0(this.pageTitleText, colors.pageTitleText)) {
                return false;
            } else if (!Color.equals_impl0(this.imagePlaceholderText, colors.imagePlaceholderText)) {
                return false;
            } else if (!Color.equals_impl0(this.participantViewText, colors.participantViewText)) {
                return false;
            } else if (!Color.equals_impl0(this.brandButtonFocused, colors.brandButtonFocused)) {
                return false;
            } else if (!Color.equals_impl0(this.brandButtonNotFocused, colors.brandButtonNotFocused)) {
                return false;
            } else if (!Color.equals_impl0(this.acceptButton, colors.acceptButton)) {
                return false;
            } else if (!Color.equals_impl0(this.declineButton, colors.declineButton)) {
                return false;
            } else if (!Color.equals_impl0(this.scrollArrow, colors.scrollArrow)) {
                return false;
            } else if (!Color.equals_impl0(this.scrollArrowDisabled, colors.scrollArrowDisabled)) {
                return false;
            } else if (!Color.equals_impl0(this.progressIndicator, colors.progressIndicator)) {
                return false;
            } else if (!Color.equals_impl0(this.choiceCallUnfocusedColor, colors.choiceCallUnfocusedColor)) {
                return false;
            } else if (!Color.equals_impl0(this.choiceCallDivider, colors.choiceCallDivider)) {
                return false;
            } else if (!Color.equals_impl0(this.inCallBackground, colors.inCallBackground)) {
                return false;
            } else if (!Color.equals_impl0(this.primary, colors.primary)) {
                return false;
            } else if (!Color.equals_impl0(this.onPrimary, colors.onPrimary)) {
                return false;
            } else if (!Color.equals_impl0(this.primaryContainer, colors.primaryContainer)) {
                return false;
            } else if (!Color.equals_impl0(this.onPrimaryContainer, colors.onPrimaryContainer)) {
                return false;
            } else if (!Color.equals_impl0(this.secondary, colors.secondary)) {
                return false;
            } else if (!Color.equals_impl0(this.onSecondary, colors.onSecondary)) {
                return false;
            } else if (!Color.equals_impl0(this.secondaryContainer, colors.secondaryContainer)) {
                return false;
            } else if (!Color.equals_impl0(this.onSecondaryContainer, colors.onSecondaryContainer)) {
                return false;
            } else if (!Color.equals_impl0(this.onSecondaryContainerFocused, colors.onSecondaryContainerFocused)) {
                return false;
            } else if (!Color.equals_impl0(this.tertiary, colors.tertiary)) {
                return false;
            } else if (!Color.equals_impl0(this.onTertiary, colors.onTertiary)) {
                return false;
            } else if (!Color.equals_impl0(this.tertiaryContainer, colors.tertiaryContainer)) {
                return false;
            } else if (!Color.equals_impl0(this.onTertiaryContainer, colors.onTertiaryContainer)) {
                return false;
            } else if (!Color.equals_impl0(this.surfaceTint, colors.surfaceTint)) {
                return false;
            } else if (!Color.equals_impl0(this.error, colors.error)) {
                return false;
            } else if (!Color.equals_impl0(this.onError, colors.onError)) {
                return false;
            } else if (!Color.equals_impl0(this.errorContainer, colors.errorContainer)) {
                return false;
            } else if (!Color.equals_impl0(this.outline, colors.outline)) {
                return false;
            } else if (!Color.equals_impl0(this.scrim, colors.scrim)) {
                return false;
            } else {
                // Reached only when all thirty-five colours matched, so isLight decides the
                // result. For DarkColors against LightColors, the first check (background Black
                // against White) already returns false.
                return this.isLight == colors.isLight;
            }
        }
    }
}
