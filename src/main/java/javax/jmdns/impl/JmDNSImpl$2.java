/*
 * A Runnable whose run() chooses one small task by the integer given to either constructor:
 * loading EmojiCompat inside a trace section, incrementing the shared counter zzkb.zzg, or doing
 * nothing.
 */
package javax.jmdns.impl;

import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

import com.google.android.gms.internal.measurement.zzkb;

public final class JmDNSImpl$2 implements Runnable {
   // Selects which of the merged tasks run() performs.
   public final int classId;

   public JmDNSImpl$2(int someInt) {
      this.classId = someInt;
   }

   public JmDNSImpl$2(ServiceEventImpl instance, int someInt) {
      this.classId = someInt;
   }

   private void runNoOpDataMigrationOperation() {
   }

   public final void run() {
      // Values other than 1, 2 and 3 end in a NullPointerException from throw null.
      switch(this.classId) {
         case 0:
            throw null;
         case 1:
            try {
               // The finally block ends this trace section on every exit, including an exception
               // from load(), so the begin and end calls stay paired.
               Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
               // Loading happens only when an EmojiCompat instance has been configured; otherwise
               // the task just returns.
               if (EmojiCompat.isConfigured()) {
                  EmojiCompat.get().load();
               }
               return;
            } finally {
               Trace.endSection();
            }
         case 2:
            return;
         case 3:
            // The increment is atomic, so concurrent runs of this task do not lose counts.
            zzkb.zzg.incrementAndGet();
            return;
         default:
            throw null;
      }
   }
}
