package com.dorritix.acs.common.data.model;

/**
 * The properties that are requested when querying Microsoft Graph.
 */
public enum GraphProperty {
  Id("id"),
  DisplayName("displayName"),
  UserPrincipalName("userPrincipalName"),
  UserType("userType");

  /**
   * Exact property name sent to Microsoft Graph; the enum constant name itself is never used in
   * requests.
   */
  public final String rawProperty;

  GraphProperty(String rawProperty) {
    this.rawProperty = rawProperty;
  }
}
