// Stand-in for the device's barcode reader app: an activity answering
// com.dorritix.barcodereader.intent.action.SCAN_BARCODE with the text in front of its camera, here
// the text it is given ([text]); with none it is cancelled, as when the person backs out.
package stubs.barcodereader

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class BarcodeReaderStandIn : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scanned = text
        if (scanned == null) setResult(RESULT_CANCELED) else setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, scanned))
        finish()
    }

    companion object {
        const val ACTION = "com.dorritix.barcodereader.intent.action.SCAN_BARCODE"
        const val EXTRA_RESULT = "com.dorritix.barcodereader.intent.extra.RESULT"
        const val PACKAGE = "com.dorritix.barcodereader"

        /** The code the next scan reads, or null for a cancelled scan. */
        @Volatile var text: String? = null
    }
}
