/*
 * Wraps a byte array, keeping the passed reference without copying.
 */
package com.dorritix.acs.contacts.domain.model;

public final class ImageSource$Binary {

    public final byte[] source;

    public ImageSource$Binary(byte[] source) {
        this.source = source;
    }
}
