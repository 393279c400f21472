/*
 * Stateless UI state whose single shared INSTANCE is created in the static initialiser. Equals
 * accepts any object of this class and hashCode returns a fixed constant, so every instance
 * compares equal.
 */
package com.dorritix.acs.system.clock.presentation;

public final class ClockSkewUiState$WithinLimits implements ClockSkewUiState {
   public static final ClockSkewUiState$WithinLimits INSTANCE;

   public final String toString() {
      return "WithinLimits";
   }

   public final int hashCode() {
      return -810448842;
   }

   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof ClockSkewUiState$WithinLimits)) {
         return false;
      } else {
         return true;
      }
   }

   static {
      ClockSkewUiState$WithinLimits instance = new ClockSkewUiState$WithinLimits();
      INSTANCE = instance;
   }
}
