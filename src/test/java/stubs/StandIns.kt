package stubs

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.microsoft.identity.client.PublicClientApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.account.AccountStateBridgeStandIn
import stubs.account.EnvironmentProviderStandIn
import stubs.deviceagent.ConfigurationProviderStandIn
import stubs.device.ContactsProviderStandIn
import stubs.server.StandInServer

/**
 * Starts the stand-in server on a free loopback port and registers the device's other apps with
 * Robolectric: the device agent's config provider, the account service's environment provider and
 * its bound bridge, and points the MSAL stand-in at the server. Tests call [start] before the code under test runs and [stop] after.
 */
class StandIns private constructor(val server: StandInServer, val accountBridge: AccountStateBridgeStandIn) {

    fun stop() {
        server.stop()
        ConfigurationProviderStandIn.settings = emptyMap()
    }

    companion object {
        fun start(app: Application): StandIns {
            val server = StandInServer().start()
            ConfigurationProviderStandIn.serverUrl = server.baseUrl
            ConfigurationProviderStandIn.tenantId = server.tenantId
            EnvironmentProviderStandIn.serverUrl = server.baseUrl
            PublicClientApplication.authorityHost = server.baseUrl
            Robolectric.setupContentProvider(ConfigurationProviderStandIn::class.java, ConfigurationProviderStandIn.AUTHORITY)
            Robolectric.setupContentProvider(EnvironmentProviderStandIn::class.java, EnvironmentProviderStandIn.AUTHORITY)
            Robolectric.setupContentProvider(ContactsProviderStandIn::class.java, ContactsProviderStandIn.AUTHORITY)
            val bridge = AccountStateBridgeStandIn()
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent(AccountStateBridgeStandIn.ACTION_BIND).setPackage(AccountStateBridgeStandIn.SERVICE_PACKAGE),
                ComponentName(AccountStateBridgeStandIn.SERVICE_PACKAGE, "com.sylera.account.service.AccountStateService"),
                bridge,
            )
            return StandIns(server, bridge)
        }
    }
}
