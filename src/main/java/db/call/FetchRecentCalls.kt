/*
 * One result row: a contact and how many times it was called.
 */
package db.call

public data class FetchRecentCalls(
  public val contactId: String,
  public val callCount: Long,
)
