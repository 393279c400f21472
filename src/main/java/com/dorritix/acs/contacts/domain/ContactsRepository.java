/*
 * Declares an empty interface that the contact use cases hold.
 */
package com.dorritix.acs.contacts.domain;

public interface ContactsRepository {

}
