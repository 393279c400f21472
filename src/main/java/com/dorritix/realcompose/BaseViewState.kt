package com.dorritix.realcompose

/**
 * Marker for the state classes that a [BaseViewModel] holds.
 */
interface BaseViewState
