// Stands in for Sentry's `io.sentry:sentry-android-sqlite` (not served by the registry here): the
// open-helper wrapper that traces database calls. Sentry has no DSN in this app, so the stand-in
// hands back the framework helper it is given; the database works unchanged.
package io.sentry.android.sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper

class SentrySupportSQLiteOpenHelper private constructor() {
    companion object {
        @JvmStatic
        fun create(delegate: SupportSQLiteOpenHelper): SupportSQLiteOpenHelper = delegate
    }
}
