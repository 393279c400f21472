package launcher

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import stubs.commander.CallPrivacyIndicatorStandIn

/**
 * Plays the system for the services of the app's own package, which Robolectric only records: a
 * service the app starts or binds is created in the app's process, given its start commands and
 * bound, on the main thread as the system would; a stopped one is destroyed. Services of other
 * packages keep Robolectric's handling (the stand-ins register their binders).
 */
/** The app's binding to the Commander app's overlay, which draws the privacy indicator while bound. */
@Volatile var privacyOverlay: ServiceConnection? = null

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
class ShadowAppServices : ShadowContextImpl() {
    @Implementation
    override fun startService(service: Intent): ComponentName? {
        val component = own(service) ?: return super.startService(service)
        main.post { running(component, service).onStartCommand(service, 0, ++starts) }
        return component
    }

    @Implementation
    override fun startForegroundService(service: Intent): ComponentName? = startService(service)

    @Implementation
    override fun stopService(name: Intent): Boolean {
        val component = own(name) ?: return super.stopService(name)
        main.post { services.remove(component.className)?.destroy()?.also { println("[system] Service ${component.shortClassName} destroyed") } }
        return true
    }

    @Implementation
    override fun bindService(intent: Intent, serviceConnection: ServiceConnection, i: Int): Boolean {
        if (intent.component?.packageName == CallPrivacyIndicatorStandIn.PACKAGE) privacyOverlay = serviceConnection
        val component = own(intent) ?: return super.bindService(intent, serviceConnection, i)
        connections += serviceConnection
        main.post { serviceConnection.onServiceConnected(component, running(component, intent).onBind(intent)) }
        return true
    }

    @Implementation
    override fun unbindService(serviceConnection: ServiceConnection) {
        if (serviceConnection == privacyOverlay) privacyOverlay = null
        if (!connections.remove(serviceConnection)) super.unbindService(serviceConnection)
    }

    private fun own(intent: Intent) = intent.component?.takeIf { it.packageName == RuntimeEnvironment.getApplication().packageName }

    private companion object {
        val main = Handler(Looper.getMainLooper())
        val services = mutableMapOf<String, ServiceController<out Service>>()
        val connections: MutableSet<ServiceConnection> = ConcurrentHashMap.newKeySet()
        var starts = 0

        @Suppress("UNCHECKED_CAST")
        fun running(component: ComponentName, intent: Intent): Service = services.getOrPut(component.className) {
            println("[system] Service ${component.shortClassName} created")
            Robolectric.buildService(Class.forName(component.className) as Class<Service>, intent).create()
        }.get()
    }
}
