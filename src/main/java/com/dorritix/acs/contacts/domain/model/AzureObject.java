/*
 * Describes any object that can report a string identifier.
 */
package com.dorritix.acs.contacts.domain.model;

public interface AzureObject {

    String getId();
}
