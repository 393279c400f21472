package com.dorritix.acs.call.domain.model

import android.content.Context

/**
 * Call control that ChoiceControl.Parser.parseOrNull returns from matched text.
 */
interface ChoiceControl : CallControlCommand {

    interface Parser {
        /**
         * Returns null when the text matches no control of this parser.
         */
        fun parseOrNull(context: Context, text: String): ChoiceControl?
    }
}
