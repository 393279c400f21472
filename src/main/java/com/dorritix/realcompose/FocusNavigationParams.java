package com.dorritix.realcompose;

import androidx.compose.ui.focus.FocusRequester;

/**
 * Parameters for cycle navigation focus traversal.
 *
 * @property currentFocusRequester is the focus requester that allows to request focus to the current component.
 * @property nextFocusRequester is the focus requester that allows to request focus to the next component
 *                                 in cycle navigation.
 * @property previousFocusRequester is the focus requester that allows to request focus to the previous component
 *                                     in cycle navigation.
 */
public final class FocusNavigationParams {

    /**
     * All three fields hold the same requester when the list has one entry, because next and
     * previous wrap around.
     */
    public final FocusRequester currentFocusRequester;
    public final FocusRequester nextFocusRequester;
    public final FocusRequester previousFocusRequester;


    /**
     * @constructor Returns a new instance of the [FocusNavigationParams] class.
     */
    public FocusNavigationParams(FocusRequester currentFocusRequester, FocusRequester nextFocusRequester, FocusRequester previousFocusRequester) {
        this.currentFocusRequester = currentFocusRequester;
        this.nextFocusRequester = nextFocusRequester;
        this.previousFocusRequester = previousFocusRequester;
    }

}
