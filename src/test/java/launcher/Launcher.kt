package launcher

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.projection.MediaProjectionManager
import android.net.ConnectivityManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.system.clock.data.HttpRemoteTimeProvider
import com.dorritix.networking.NetworkManager
import java.io.File
import java.time.Duration
import kotlinx.serialization.json.Json
import org.junit.Test
import org.junit.runner.Request
import org.junit.runner.notification.Failure
import org.junit.runner.notification.RunListener
import org.junit.runner.notification.RunNotifier
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import stubs.barcodereader.BarcodeReaderStandIn
import stubs.camera.BackCameraStandIn
import stubs.camera.ShadowImageProcessingUtil
import stubs.camera.ShadowProcessCameraProvider
import stubs.camera.ShadowProcessCameraProviderCompanion
import stubs.deviceagent.ConfigurationProviderStandIn
import stubs.screen.ScreenCaptureStandIn
import stubs.screen.ShadowMediaProjection
import stubs.screen.ShadowMediaProjectionManager
import stubs.screen.ShadowVirtualDisplay
import stubs.thermal.ShadowCalibration
import stubs.thermal.ShadowCamera
import stubs.thermal.ShadowDiscoveryFactory
import stubs.thermal.ShadowIntegratedScanner
import stubs.thermal.ShadowRemoteControl
import stubs.thermal.ShadowStream
import stubs.thermal.ShadowTemperatureRange
import stubs.thermal.ShadowThermalLog
import stubs.thermal.ShadowThermalStreamer
import stubs.wearhf.WearHfSpeechStandIn
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric as a device would and serves a person at a terminal (README,
 * "Starting the app"). Robolectric runs inside a JUnit runner, so [Session] is run as one.
 */
fun main() {
    var failed = false
    val notifier = RunNotifier().apply {
        addListener(object : RunListener() {
            override fun testFailure(failure: Failure) {
                failed = true
                System.err.println(failure.trace)
            }
        })
    }
    Request.aClass(Session::class.java).runner.run(notifier)
    exitProcess(if (failed) 1 else 0)
}

/** One run of the app: the device's screen, buttons and voice, read from standard input. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A head-worn display in landscape; the device's audio service (ShadowDeviceAudio), the system
// running the app's services (ShadowAppServices), its back camera, screen capture and integrated
// thermal camera.
@Config(
    qualifiers = "w854dp-h480dp-land-mdpi",
    shadows = [
        ShadowDeviceAudio::class, ShadowAppServices::class,
        ShadowProcessCameraProviderCompanion::class, ShadowProcessCameraProvider::class, ShadowImageProcessingUtil::class,
        ShadowMediaProjectionManager::class, ShadowMediaProjection::class, ShadowVirtualDisplay::class,
        ShadowIntegratedScanner::class, ShadowDiscoveryFactory::class, ShadowCamera::class, ShadowRemoteControl::class,
        ShadowCalibration::class, ShadowTemperatureRange::class, ShadowStream::class, ShadowThermalStreamer::class, ShadowThermalLog::class,
    ],
)
class Session {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
    private val network = connectivity.activeNetwork!!
    private lateinit var standIns: StandIns
    private lateinit var speech: WearHfSpeechStandIn
    private lateinit var controller: ActivityController<Activity>
    private var permissionRequest: Any? = null
    private var permissionDialog: Any? = null
    private var captureRequest: Intent? = null
    private var toastsShown = 0

    // The activity is reached directly on the main thread: waiting for an idle main looper would
    // never end while a spinner shows.
    private val activity: Activity get() = controller.get()

    @Test
    fun run() {
        // Frames come as the clock advances (settle), not at once: an endless animation (a spinner)
        // would otherwise never let an idling looper finish.
        ShadowChoreographer.setPaused(true)
        // The head-worn device the app is made for: a DorriTix Navigator 500 (model T21G with this
        // 854x480 display), which the app shows in its dark palette.
        ShadowBuild.setBrand("DorriTix")
        ShadowBuild.setModel("T21G")
        standIns = StandIns.start(app)
        speech = WearHfSpeechStandIn(app).start()
        val resolver = app.contentResolver
        Settings.Global.putString(resolver, NetworkManager.PING_URLS_SETTING, standIns.server.baseUrl)
        Settings.Global.putString(resolver, HttpRemoteTimeProvider.TIME_URL_SETTING, standIns.server.baseUrl + "/time/now")
        println("Stand-in server at ${standIns.server.baseUrl}")

        // The device's battery: 85 %, on battery.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING),
        )
        // The system lists the back camera (id 0) with BackCameraStandIn's zoom range as its maximum digital zoom.
        val backCamera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(backCamera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(backCamera).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, BackCameraStandIn.MAX_ZOOM)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", backCamera)
        // The device agent provisions the app with its runtime permissions, as on the device, unless
        // the start asks otherwise (-Dlauncher.grantPermissions=false).
        if (System.getProperty("launcher.grantPermissions") != "false") {
            val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            shadowOf(app).grantPermissions(*requested.orEmpty())
            ShadowSettings.setCanDrawOverlays(true)
            println("[system] The app's permissions are granted, as the device agent provisions them")
        }

        // The device agent's settings and the network are given before the app starts; any other
        // command starts it.
        println("Give settings first (config KEY JSON, network off|on); any other command starts the app")
        val input = generateSequence { readLine()?.trim() }.filter { it.isNotEmpty() }.iterator()
        var first: String? = null
        while (first == null && input.hasNext()) {
            val command = input.next()
            if (command.substringBefore(' ') in setOf("config", "network")) execute(command) else first = command
        }

        // The launcher's own start: the manifest's MAIN/LAUNCHER activity of this package.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        launch.setClassName(component.packageName, component.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        println("Launching ${component.name} in ${app.javaClass.name}")
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(Class.forName(component.name) as Class<Activity>, launch)
        controller.setup()
        settle(2_000)
        println(dump())

        for (command in listOfNotNull(first).asSequence() + input.asSequence()) {
            if (command == "quit") break
            if (!execute(command)) continue
            settle(300)
            println(dump())
        }
        controller.pause().stop().destroy()
        speech.stop()
        standIns.stop()
    }

    private fun execute(command: String): Boolean = try {
        run(command)
    } catch (e: Exception) {
        println("! ${e.javaClass.simpleName}: ${e.message}")
        false
    }

    /** Runs one command; false when it prints its own answer and needs no screen dump. */
    private fun run(command: String): Boolean {
        val name = command.substringBefore(' ')
        val argument = command.substringAfter(' ', "")
        when (name) {
            "dump" -> {}
            "click" -> click(argument)
            "type" -> type(argument)
            "key" -> key(argument)
            "intent" -> deliver(Intent(Intent.ACTION_VIEW, Uri.parse(argument)).addCategory(Intent.CATEGORY_BROWSABLE))
            "broadcast" -> {
                // Extras are key=value; a value runs to the next key=, so it may hold spaces.
                val parts = argument.split(Regex(" +(?=[^ =]+=)"))
                val intent = Intent(parts.first())
                parts.drop(1).forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                app.sendBroadcast(intent)
            }
            "scan" -> {
                // The barcode reader the app opened reads the code in front of it; none cancels.
                require(shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action == BarcodeReaderStandIn.ACTION) { "The barcode reader is not open" }
                BarcodeReaderStandIn.text = argument.ifEmpty { null }
                StandIns.answerScan(activity)
            }
            "say" -> speech.hear(argument)
            "config" -> {
                val key = argument.substringBefore(' ')
                ConfigurationProviderStandIn.settings += key to Json.parseToJsonElement(argument.substringAfter(' '))
                println("[device agent] $key set (the app reads its settings at its start)")
                return false
            }
            "network" -> {
                require(argument == "on" || argument == "off") { "network on or network off" }
                shadowOf(connectivity).setDefaultNetworkActive(argument == "on")
                shadowOf(connectivity).networkCallbacks.forEach { if (argument == "on") it.onAvailable(network) else it.onLost(network) }
                println("[system] Network $argument")
                if (!::controller.isInitialized) return false
            }
            "shot" -> {
                shot(File(argument))
                println("Saved $argument")
                return false
            }
            "wait" -> settle(argument.toLong())
            else -> {
                println(
                    "Commands: dump, click TEXT, type TEXT, key NAME, intent URI, broadcast ACTION [key=value ...], scan [TEXT], " +
                        "say PHRASE, config KEY JSON, network off|on, shot FILE.png, wait MS, quit",
                )
                return false
            }
        }
        return true
    }

    /**
     * Runs the main looper for [millis] of real time, so servers and timers get their turn. Tasks
     * run a bounded number at a time: an endless animation (a spinner) keeps posting frames, so
     * the looper would never go idle.
     */
    private fun settle(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + millis
        do {
            Thread.sleep(20)
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            var n = 0
            while (!looper.isIdle && n++ < 200) looper.runOneTask()
            handOverStartedActivities()
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Plays the system for the activities the app starts: links to this app go to the running
     * (single top) activity, the screen capture asks for consent, others are reported as opened.
     */
    private fun handOverStartedActivities() {
        val current = activity
        val request = shadowOf(current).lastRequestedPermission
        if (request != null && request !== permissionRequest) {
            permissionRequest = request
            permissionDialog = request
            println("[system] Permission dialog: ${request.requestedPermissions.joinToString()} (click Allow / click Deny)")
        }
        val capture = app.getSystemService(MediaProjectionManager::class.java)!!.createScreenCaptureIntent()
        while (true) {
            val started = shadowOf(app).nextStartedActivity ?: shadowOf(current).nextStartedActivity ?: break
            val target = app.packageManager.resolveActivity(started, 0)?.activityInfo
            when {
                started.action == PackageManager.ACTION_REQUEST_PERMISSIONS -> {}
                started.filterEquals(capture) -> {
                    captureRequest = started
                    println("[system] Screen capture dialog: share the whole screen? (click Start now / click Cancel)")
                }
                target?.packageName == app.packageName && target.name == current.javaClass.name -> deliver(started)
                target?.packageName == BarcodeReaderStandIn.PACKAGE -> println("[system] Opened the barcode reader (scan TEXT reads TEXT, scan alone cancels)")
                else -> println("[system] Opened ${target?.name ?: "nothing for"} $started")
            }
        }
    }

    private fun deliver(intent: Intent) {
        controller.newIntent(intent.setClassName(app.packageName, activity.javaClass.name))
    }

    private fun View.root(): ViewRootForTest? = this as? ViewRootForTest
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).root() } }

    private fun root(): SemanticsNode? = activity.window.decorView.root()?.semanticsOwner?.unmergedRootSemanticsNode

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Texts, content descriptions, test tags and clickable controls of the screen, as a tree. */
    private fun dump(): String {
        val out = StringBuilder("--- screen\n")
        fun walk(node: SemanticsNode, depth: Int) {
            val parts = mutableListOf<String>()
            node.config.getOrNull(SemanticsProperties.TestTag)?.let { parts += "#$it" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { parts += "desc=\"${it.joinToString()}\"" }
            node.texts().forEach { parts += "\"$it\"" }
            if (node.config.getOrNull(SemanticsActions.OnClick) != null) parts += "[clickable]"
            if (node.config.getOrNull(SemanticsProperties.Focused) == true) parts += "[focused]"
            val next = if (parts.isEmpty()) depth else depth + 1
            if (parts.isNotEmpty()) out.append("  ".repeat(depth)).append(parts.joinToString(" ")).append('\n')
            node.children.forEach { walk(it, next) }
        }
        root()?.let { walk(it, 0) }
        // The last toast shown since the previous screen.
        if (ShadowToast.shownToastCount() > toastsShown) out.append("[toast] ${ShadowToast.getTextOfLatestToast()}\n")
        toastsShown = ShadowToast.shownToastCount()
        // The Commander app's privacy indicator, which the device draws over every app while the app is bound to it.
        standIns.privacyIndicator.shown?.takeIf { privacyOverlay != null }?.let { (microphone, sharing) ->
            out.append("[commander] Privacy indicator: microphone ${if (microphone) "on" else "off"}${if (sharing) ", sharing the screen" else ""}\n")
        }
        return out.append("---").toString()
    }

    private fun click(text: String) {
        val request = shadowOf(activity).lastRequestedPermission
        if (request != null && request === permissionDialog && (text == "Allow" || text == "Deny")) {
            permissionDialog = null
            answerPermissions(request.requestCode, request.requestedPermissions, text == "Allow")
            return
        }
        val capture = captureRequest
        if (capture != null && (text.equals("Start now", ignoreCase = true) || text.equals("Cancel", ignoreCase = true))) {
            captureRequest = null
            shadowOf(activity).nextStartedActivityForResult
            val consent = if (text.equals("Start now", ignoreCase = true)) ScreenCaptureStandIn.consent() else null
            shadowOf(activity).receiveResult(capture, consent?.resultCode ?: Activity.RESULT_CANCELED, consent?.data)
            return
        }
        val node = root()?.all().orEmpty().firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.all().any { node -> node.texts().any { it.equals(text, ignoreCase = true) } }
        } ?: error("No control shows \"$text\"")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Answers the permission dialog over the activity as the system would: after a first denial the
     * system shows a rationale (the app may ask again), after a second it shows none.
     */
    private fun answerPermissions(requestCode: Int, permissions: Array<String>, granted: Boolean) {
        if (granted) shadowOf(app).grantPermissions(*permissions)
        permissions.forEach {
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, !granted && !activity.shouldShowRequestPermissionRationale(it))
        }
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        controller.pause()
        activity.onRequestPermissionsResult(requestCode, permissions, IntArray(permissions.size) { result })
        controller.resume()
    }

    private fun type(text: String) {
        val field = root()?.all().orEmpty().firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true && it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: error("No text field has the focus")
        val current = field.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(current + text))
    }

    private fun key(name: String) {
        val code = KeyEvent.keyCodeFromString("KEYCODE_" + name.uppercase())
        require(code != KeyEvent.KEYCODE_UNKNOWN) { "Unknown key $name" }
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private fun shot(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
