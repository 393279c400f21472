// Stands in for the Lokalise SDK's context wrapper (see Lokalise.kt): it gives the wrapped context
// the locale last set with Lokalise.setLocale.
package com.lokalise.sdk

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration

class LokaliseContextWrapper private constructor(base: Context) : ContextWrapper(base) {
    companion object {
        @JvmStatic
        fun wrap(base: Context): ContextWrapper {
            val locale = Lokalise.locale ?: return LokaliseContextWrapper(base)
            val configuration = Configuration(base.resources.configuration).apply { setLocale(locale) }
            return LokaliseContextWrapper(base.createConfigurationContext(configuration))
        }
    }
}
