/*
 * Shared default spacing for incoming and outgoing call buttons: content padding of 16 start, 8
 * top, 24 end and 8 bottom, plus a border padding of 6.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.foundation.layout.PaddingValuesImpl;

public abstract class IncomingOutgoingCallButtonDefaults {
    public static final PaddingValuesImpl ContentPadding = new PaddingValuesImpl(16.0F, 8.0F, 24.0F, 8.0F);
    public static final float BorderPadding = 6.0F;
}
