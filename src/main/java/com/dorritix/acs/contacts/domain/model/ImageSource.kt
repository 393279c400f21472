package com.dorritix.acs.contacts.domain.model

/**
 * Where a picture comes from. [Binary] holds the encoded bytes as received, by reference.
 */
sealed interface ImageSource {
    class Binary(val source: ByteArray) : ImageSource
}
