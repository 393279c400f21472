package com.dorritix.acs.join

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Asks the barcode reader app to scan a code; the input is an optional context text shown by the
 * reader, the result the scanned text.
 */
class ScanBarcode : ActivityResultContract<String?, String?>() {
    override fun createIntent(context: Context, input: String?): Intent {
        val intent = Intent("com.dorritix.barcodereader.intent.action.SCAN_BARCODE")
        // The context extra is added only for a non-null input; a null input sends the
        // bare scan action.
        if (input != null) intent.putExtra("com.dorritix.barcodereader.intent.extra.CONTEXT", input)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        val result = intent?.getStringExtra("com.dorritix.barcodereader.intent.extra.RESULT")
        // Only a successful scan (RESULT_OK) with a result string returns text; a cancel or a
        // missing extra gives null.
        return result?.takeIf { resultCode == Activity.RESULT_OK }
    }
}
