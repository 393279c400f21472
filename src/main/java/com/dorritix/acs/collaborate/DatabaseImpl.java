/*
 * Wraps an Android SQLite driver in SQLDelight transaction support and exposes call-history
 * queries that run on that same driver.
 */
package com.dorritix.acs.collaborate;

import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.driver.android.AndroidSqliteDriver;

import db.call.CallHistoryQueries;

public final class DatabaseImpl extends TransacterImpl {
    public final CallHistoryQueries callHistoryQueries;

    public DatabaseImpl(AndroidSqliteDriver driver) {
        super(driver);
        this.callHistoryQueries = new CallHistoryQueries(driver);
    }
}
