/*
 * Defines the SQLDelight database class and its schema: one callHistory table at schema version 1.
 * Schema.create builds that table on a new database.
 */
package com.dorritix.acs.collaborate

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import db.call.CallHistoryQueries

/**
 * The app's database: the call history. Queries use the same driver as the transacter, so they
 * share its connection and transactions.
 */
public class DatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public val callHistoryQueries: CallHistoryQueries = CallHistoryQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. calledAt defaults to the
      // insert time in milliseconds, built from whole seconds: strftime('%s') gives 1700000000,
      // which is stored as 1700000000000, so the last three digits are always 000.
      driver.execute(null, """
          |CREATE TABLE callHistory (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  userId TEXT NOT NULL,
          |  contactId TEXT NOT NULL,
          |  calledAt INTEGER NOT NULL DEFAULT (CAST(strftime('%s', 'now') AS INTEGER) * 1000)
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
