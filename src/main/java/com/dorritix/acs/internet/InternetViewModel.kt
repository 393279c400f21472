package com.dorritix.acs.internet

import com.dorritix.realcompose.BaseViewModel
import com.dorritix.realcompose.BaseViewState

/**
 * @param initialState BaseViewState containing initial state of the view.
 */
class InternetViewModel(initialState: BaseViewState): BaseViewModel(initialState)
