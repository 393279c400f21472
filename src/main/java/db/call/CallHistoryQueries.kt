/*
 * Reads and writes the callHistory table through SQLDelight: insert adds one row for a user and
 * contact, and fetchRecentCalls returns a live query that groups that user's rows by contact. The
 * query registers its listeners under the table name callHistory, and insert notifies that same
 * name after writing, so any listening fetchRecentCalls query is told to re-run.
 */
package db.call

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Transactions go through the given driver. Values always go in as bound parameters.
 */
public class CallHistoryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {

  /**
   * The contacts [userId] called since [calledSince] (epoch milliseconds), most called first,
   * at most [limit] of them.
   */
  public fun <T : Any> fetchRecentCalls(
    calledSince: Long,
    userId: String,
    limit: Long,
    mapper: (contactId: String, callCount: Long) -> T,
  ): Query<T> = FetchRecentCallsQuery(calledSince, userId, limit) { cursor ->
    mapper(cursor.getString(0)!!, cursor.getLong(1)!!)
  }

  /**
   * Same query, with each row mapped into a FetchRecentCalls value.
   */
  public fun fetchRecentCalls(
    calledSince: Long,
    userId: String,
    limit: Long,
  ): Query<FetchRecentCalls> = fetchRecentCalls(calledSince, userId, limit, CallHistoryQueriesFetchRecentCalls::invoke)

  public fun insert(userId: String, contactId: String) {
    driver.execute(1_082_347_905, """INSERT INTO callHistory(userId, contactId) VALUES (?, ?)""", 2) {
      bindString(0, userId)
      bindString(1, contactId)
    }
    // Runs only after the insert has executed, so listeners re-read rows that already include the
    // new call.
    notifyQueries(1_082_347_905) { emit ->
      emit("callHistory")
    }
  }

  private inner class FetchRecentCallsQuery<out T : Any>(
    public val calledSince: Long,
    public val userId: String,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("callHistory", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("callHistory", listener = listener)
    }

    /**
     * Ties on callCount go to the contact called most recently: with A and B both at 3 calls and
     * B's last call later, B comes first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_436_907_114, """
        |SELECT contactId, COUNT(*) AS callCount FROM callHistory
        |WHERE calledAt >= ? AND userId = ?
        |GROUP BY contactId
        |ORDER BY callCount DESC, MAX(calledAt) DESC
        |LIMIT ?
        """.trimMargin(), mapper, 3) {
      bindLong(0, calledSince)
      bindString(1, userId)
      bindLong(2, limit)
    }

    override fun toString(): String = "CallHistory.sq:fetchRecentCalls"
  }
}
