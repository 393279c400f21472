package db.call

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Transactions go through the given driver. This class declares no queries of its own.
 */
public class CallHistoryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver)
