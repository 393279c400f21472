/*
 * Turns a contact id and call count into a FetchRecentCalls row.
 */
package db.call

internal object CallHistoryQueriesFetchRecentCalls : Function2<String, Long, FetchRecentCalls> {
  override fun invoke(contactId: String, callCount: Long): FetchRecentCalls = FetchRecentCalls(
      contactId, callCount
  )
}
