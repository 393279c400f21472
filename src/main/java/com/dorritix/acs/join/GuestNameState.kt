/*
 * Holds the committed guest name, an editable draft, and an editing flag.
 */
package com.dorritix.acs.join

import com.dorritix.realcompose.BaseViewState

data class GuestNameState(val name: String, val draft: String, val isEditing : Boolean) : BaseViewState
