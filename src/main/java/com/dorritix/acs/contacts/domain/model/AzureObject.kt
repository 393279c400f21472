package com.dorritix.acs.contacts.domain.model

interface AzureObject {

    /**
     * The only member, so every implementer must supply an identifier.
     */
    val id: String
}
