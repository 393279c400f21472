package com.dorritix.acs.contacts.data

import kotlinx.serialization.Serializable

/**
 * People API model.
 */
@Serializable
data class PeopleApiModel(
  val id: String,
  val displayName: String,
  val userPrincipalName: String
)
