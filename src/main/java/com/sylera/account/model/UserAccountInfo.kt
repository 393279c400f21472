package com.sylera.account.model

/** Present only on a full, signed-in account. [email] and [avatarUrl] may be missing. */
public data class UserAccountInfo(
    public val id: String,
    public val name: String,
    public val email: String?,
    public val avatarUrl: String?,
)
