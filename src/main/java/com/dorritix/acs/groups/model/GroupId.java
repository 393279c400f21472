/*
 * Wraps a group id string as a value type whose equality and hash code both come from that single
 * string.
 */
package com.dorritix.acs.groups.model;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

import kotlinx.serialization.Serializable;

/**
 * Value class for ACS group identifier type.
 */
@Serializable
public final class GroupId {
  public static final GroupId$Companion Companion = new GroupId$Companion();

  public final String value;

  /**
   * @param value The underlying string value of the group identifier.
   */
  public GroupId(String value) {
    // No blank check happens here; only deserialization rejects blank ids, so direct construction
    // can hold any string.
    this.value = value;
  }

  @Override
  public final String toString() {
    return Scale$$ExternalSyntheticOutline0.m$1("GroupId(value=", value, ")");
  }

  @Override
  public final int hashCode() {
    return value.hashCode();
  }

  @Override
  public final boolean equals(Object object) {
    if (object instanceof GroupId) {
      String otherValue = ((GroupId) object).value;
      // Comparison is case-sensitive, so GroupId("A") and GroupId("a") are not equal.
      if (this.value.equals(otherValue)) {
        return true;
      }
    }
    return false;
  }
}
