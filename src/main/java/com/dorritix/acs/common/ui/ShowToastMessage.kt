package com.dorritix.acs.common.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Shows the string [message] in a short system toast. */
fun Context.showToastMessage(@StringRes message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
