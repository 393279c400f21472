package com.sylera.account.model

/** Workspace the account is bound to; [name] may be missing. */
public data class Workspace(public val id: String, public val name: String?)
