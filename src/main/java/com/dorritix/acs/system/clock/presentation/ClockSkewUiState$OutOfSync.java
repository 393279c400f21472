/*
 * UI state that carries a local time string and a remote time string, with equals, hashCode and
 * toString based on both strings.
 */
package com.dorritix.acs.system.clock.presentation;

public final class ClockSkewUiState$OutOfSync implements ClockSkewUiState {
   public final String localTime;
   public final String remoteTime;

   public ClockSkewUiState$OutOfSync(String localTime, String remoteTime) {
      this.localTime = localTime;
      this.remoteTime = remoteTime;
   }

   public final String toString() {
      return "OutOfSync(localTime=" + this.localTime + ", remoteTime=" + this.remoteTime + ")";
   }

   public final int hashCode() {
      // Both strings must be non-null, because hashCode and equals call methods on them; e.g. "a"
      // and "b" hash to 97*31 + 98 = 3105.
      return this.localTime.hashCode() * 31 + this.remoteTime.hashCode();
   }

   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof ClockSkewUiState$OutOfSync)) {
         return false;
      } else {
         ClockSkewUiState$OutOfSync other = (ClockSkewUiState$OutOfSync)o;
         if (!this.localTime.equals(other.localTime)) {
            return false;
         } else {
            return this.remoteTime.equals(other.remoteTime);
         }
      }
   }
}
