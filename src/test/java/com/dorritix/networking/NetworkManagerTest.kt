/*
 * Checks NetworkManager's reachability against a local JDK HttpServer whose /ping answers 204. The
 * ping setting lists a URL on port 1 first and the server's URL second, so success has to come
 * from the second. After the server stops, the check fails and lastSuccessfulPing is cleared.
 */
package com.dorritix.networking

import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {
    @Test
    fun reachabilityFollowsThePingTargetSetting() = runBlocking {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the default.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Length -1 sends a 204 with no body.
        server.createContext("/ping") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
        val pingUrl = "http://localhost:${server.address.port}/ping"
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The ", " separator is parsed into two PingUrls with the space trimmed, as the next
        // assert shows.
        Settings.Global.putString(context.contentResolver, NetworkManager.PING_URLS_SETTING, "http://localhost:1/none, $pingUrl")
        val manager = NetworkManager(context, HttpClient(OkHttp), Dispatchers.IO)

        assertEquals(listOf(PingUrl("http://localhost:1/none"), PingUrl(pingUrl)), manager.allPingUrls)
        assertTrue(manager.isAnyUrlReachable(5.seconds))
        // lastSuccessfulPing records the URL that answered, here the second entry.
        assertEquals(pingUrl, manager.lastSuccessfulPing.value?.url)

        // The URL that answered last is checked again; once it stops answering, nothing is reachable.
        server.stop(0)
        // A shorter timeout than before, since nothing is left to answer.
        assertFalse(manager.isAnyUrlReachable(2.seconds))
        assertNull(manager.lastSuccessfulPing.value)
    }
}
