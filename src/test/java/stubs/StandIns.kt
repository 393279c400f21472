package stubs

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.microsoft.identity.client.PublicClientApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.account.AccountStateBridgeStandIn
import stubs.barcodereader.BarcodeReaderStandIn
import stubs.account.EnvironmentProviderStandIn
import stubs.commander.CallPrivacyIndicatorStandIn
import stubs.deviceagent.ConfigurationProviderStandIn
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.device.ContactsProviderStandIn
import stubs.server.StandInServer

/**
 * Starts the stand-in server on a free loopback port and registers the device's other apps with
 * Robolectric: the device agent's config provider, the account service's environment provider and
 * its bound bridge, the barcode reader and the Commander app's privacy indicator, and points the
 * MSAL stand-in at the server; the calling core's stand-in finds the server's calling service by a
 * system property. Tests call [start] before the code under test runs and [stop] after.
 */
class StandIns private constructor(
    val server: StandInServer,
    val accountBridge: AccountStateBridgeStandIn,
    val privacyIndicator: CallPrivacyIndicatorStandIn,
) {

    fun stop() {
        server.stop()
        ConfigurationProviderStandIn.settings = emptyMap()
    }

    companion object {
        fun start(app: Application): StandIns {
            AndroidKeyStoreStandIn.install()
            val server = StandInServer().start()
            ConfigurationProviderStandIn.serverUrl = server.baseUrl
            ConfigurationProviderStandIn.tenantId = server.tenantId
            EnvironmentProviderStandIn.serverUrl = server.baseUrl
            PublicClientApplication.authorityHost = server.baseUrl
            System.setProperty("stubs.calling.serviceUrl", server.baseUrl)
            Robolectric.setupContentProvider(ConfigurationProviderStandIn::class.java, ConfigurationProviderStandIn.AUTHORITY)
            Robolectric.setupContentProvider(EnvironmentProviderStandIn::class.java, EnvironmentProviderStandIn.AUTHORITY)
            Robolectric.setupContentProvider(ContactsProviderStandIn::class.java, ContactsProviderStandIn.AUTHORITY)
            val bridge = AccountStateBridgeStandIn()
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent(AccountStateBridgeStandIn.ACTION_BIND).setPackage(AccountStateBridgeStandIn.SERVICE_PACKAGE),
                ComponentName(AccountStateBridgeStandIn.SERVICE_PACKAGE, "com.sylera.account.service.AccountStateService"),
                bridge,
            )
            val reader = ComponentName(BarcodeReaderStandIn.PACKAGE, BarcodeReaderStandIn::class.java.name)
            shadowOf(app.packageManager).addActivityIfNotPresent(reader)
            shadowOf(app.packageManager).addIntentFilterForActivity(reader, IntentFilter(BarcodeReaderStandIn.ACTION).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            val indicator = CallPrivacyIndicatorStandIn()
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent().setClassName(CallPrivacyIndicatorStandIn.PACKAGE, CallPrivacyIndicatorStandIn.SERVICE),
                ComponentName(CallPrivacyIndicatorStandIn.PACKAGE, CallPrivacyIndicatorStandIn.SERVICE),
                indicator.binder,
            )
            return StandIns(server, bridge, indicator)
        }

        /**
         * Runs the barcode reader that [activity] started last (Robolectric only records the start)
         * and hands its answer back to [activity].
         */
        fun answerScan(activity: Activity) {
            val started = shadowOf(activity).nextStartedActivityForResult
            val reader = Robolectric.buildActivity(BarcodeReaderStandIn::class.java, Intent(started.intent)).create().get()
            shadowOf(activity).receiveResult(started.intent, shadowOf(reader).resultCode, shadowOf(reader).resultIntent)
        }
    }
}
