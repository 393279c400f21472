// Stands in for the Lokalise SDK (`com.lokalise.sdk`, not served by the registry here), which
// serves over-the-air translations. No translations are served, so the app's own strings stay in
// place; the locale the app sets is kept and applied to the contexts it wraps.
package com.lokalise.sdk

import java.util.Locale

object Lokalise {
    @Volatile
    internal var locale: Locale? = null

    @JvmStatic
    fun setLocale(language: String, country: String, variant: String) {
        locale = Locale(language, country, variant)
    }
}
