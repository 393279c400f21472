/*
 * Builds one shared Material 3 Typography at class load, filling it from a single normal-weight
 * text style and leaving the rest to the library.
 */
package com.dorritix.acs.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.text.UStringsKt;

public abstract class TypographyKt {
    public static final Typography Typography;

    static {
        FontWeight fontWeight = FontWeight.Normal;
        // The sizes are in sp: 16 for the text, and 0.5 and 24 for the two spacing values.
        TextStyle textStyle = new TextStyle(0L, UStringsKt.getSp(16), fontWeight, UStringsKt.getSp(0.5d), 0, UStringsKt.getSp(24), 16645977);
        Typography = new Typography(textStyle, 32255);
    }
}
