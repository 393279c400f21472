package stubs

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.microsoft.identity.client.PublicClientApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.account.AccountStateBridgeStandIn
import stubs.account.EnvironmentProviderStandIn
import stubs.commander.CallPrivacyIndicatorStandIn
import stubs.deviceagent.ConfigurationProviderStandIn
import stubs.server.StandInServer

/**
 * Starts the stand-in server on a free loopback port and registers the device's other apps with
 * Robolectric: the device agent's config provider, the account service's environment provider and
 * its bound bridge, the Commander app's privacy indicator, and points the MSAL stand-in at the server; the calling core's stand-in finds
 * the server's calling service by a system property. Tests call [start] before the code under test
 * runs and [stop] after.
 */
class StandIns private constructor(
    val server: StandInServer,
    val accountBridge: AccountStateBridgeStandIn,
    val privacyIndicator: CallPrivacyIndicatorStandIn,
) {

    fun stop() = server.stop()

    companion object {
        fun start(app: Application): StandIns {
            val server = StandInServer().start()
            ConfigurationProviderStandIn.serverUrl = server.baseUrl
            ConfigurationProviderStandIn.tenantId = server.tenantId
            EnvironmentProviderStandIn.serverUrl = server.baseUrl
            PublicClientApplication.authorityHost = server.baseUrl
            System.setProperty("stubs.calling.serviceUrl", server.baseUrl)
            Robolectric.setupContentProvider(ConfigurationProviderStandIn::class.java, ConfigurationProviderStandIn.AUTHORITY)
            Robolectric.setupContentProvider(EnvironmentProviderStandIn::class.java, EnvironmentProviderStandIn.AUTHORITY)
            val bridge = AccountStateBridgeStandIn()
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent(AccountStateBridgeStandIn.ACTION_BIND).setPackage(AccountStateBridgeStandIn.SERVICE_PACKAGE),
                ComponentName(AccountStateBridgeStandIn.SERVICE_PACKAGE, "com.sylera.account.service.AccountStateService"),
                bridge,
            )
            val indicator = CallPrivacyIndicatorStandIn()
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent().setClassName(CallPrivacyIndicatorStandIn.PACKAGE, CallPrivacyIndicatorStandIn.SERVICE),
                ComponentName(CallPrivacyIndicatorStandIn.PACKAGE, CallPrivacyIndicatorStandIn.SERVICE),
                indicator.binder,
            )
            return StandIns(server, bridge, indicator)
        }
    }
}
