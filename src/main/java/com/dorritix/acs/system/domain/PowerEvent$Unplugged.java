/*
 * Stateless power event whose shared INSTANCE is built in the static initialiser. Equals accepts
 * any object of this class and hashCode returns a fixed constant, so all instances compare equal.
 */
package com.dorritix.acs.system.domain;

public final class PowerEvent$Unplugged {
   public static final PowerEvent$Unplugged INSTANCE;

   public final String toString() {
      return "Unplugged";
   }

   public final int hashCode() {
      return 2142106834;
   }

   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof PowerEvent$Unplugged)) {
         return false;
      } else {
         return true;
      }
   }

   static {
      PowerEvent$Unplugged instance = new PowerEvent$Unplugged();
      INSTANCE = instance;
   }
}
