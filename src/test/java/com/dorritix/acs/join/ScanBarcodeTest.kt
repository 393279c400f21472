package com.dorritix.acs.join

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.barcodereader.BarcodeReaderStandIn

@RunWith(RobolectricTestRunner::class)
class ScanBarcodeTest {
    /**
     * Started when each test instance is built and stopped in `stop`.
     */
    private val standIns = StandIns.start(ApplicationProvider.getApplicationContext<Application>())

    @After fun stop() {
        // The scan text is static, so it is cleared before the next test runs.
        BarcodeReaderStandIn.text = null
        standIns.stop()
    }

    @Test
    fun barcodeReaderAppAnswersTheScanWithItsTextAndNothingWhenCancelled() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val results = mutableListOf<String?>()
        // Registered with a key and no lifecycle owner, so every result reaches the callback and
        // is added to `results` in order.
        val launcher = activity.activityResultRegistry.register("scan", ScanBarcode()) { results += it }

        BarcodeReaderStandIn.text = "https://teams.microsoft.com/meet/2741?p=xyz"
        launcher.launch("Scan the meeting code")
        // The prompt travels to the reader app as the intent extra `CONTEXT`.
        assertEquals("Scan the meeting code", shadowOf(activity).peekNextStartedActivityForResult().intent
            .getStringExtra("com.dorritix.barcodereader.intent.extra.CONTEXT"))
        StandIns.answerScan(activity)

        BarcodeReaderStandIn.text = null
        launcher.launch(null)
        StandIns.answerScan(activity)
        // Runs pending main-looper work, so both results have reached the callback before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("https://teams.microsoft.com/meet/2741?p=xyz", null), results)
    }
}
