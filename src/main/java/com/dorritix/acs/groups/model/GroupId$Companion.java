/*
 * Exposes the single shared GroupId serializer instance through serializer().
 */
package com.dorritix.acs.groups.model;

import kotlinx.serialization.KSerializer;

public final class GroupId$Companion {
  public final KSerializer serializer() {
    return GroupId$$serializer.INSTANCE;
  }
}
