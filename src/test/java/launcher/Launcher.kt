package launcher

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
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
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.dorritix.acs.system.clock.data.HttpRemoteTimeProvider
import com.dorritix.devicecontrol.monitors.ScoAudioManagerShadow
import com.dorritix.networking.NetworkManager
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.Request
import org.junit.runner.notification.Failure
import org.junit.runner.notification.RunListener
import org.junit.runner.notification.RunNotifier
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import stubs.StandIns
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
// A head-worn display in landscape, and the device's Bluetooth call stream (ScoAudioManagerShadow).
@Config(qualifiers = "w854dp-h480dp-land-mdpi", shadows = [ScoAudioManagerShadow::class])
class Session {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var scenario: ActivityScenario<Activity>
    private var permissionRequest: Any? = null

    private val activity: Activity
        get() {
            var current: Activity? = null
            scenario.onActivity { current = it }
            return current!!
        }

    @Test
    fun run() {
        val standIns = StandIns.start(app)
        val resolver = app.contentResolver
        Settings.Global.putString(resolver, NetworkManager.PING_URLS_SETTING, standIns.server.baseUrl)
        Settings.Global.putString(resolver, HttpRemoteTimeProvider.TIME_URL_SETTING, standIns.server.baseUrl + "/time/now")
        println("Stand-in server at ${standIns.server.baseUrl}")

        // The device agent provisions the app with its runtime permissions, as on the device; a
        // first frame with an endless spinner (the permission gate waiting) would never let the
        // start settle here.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        println("[system] The app's permissions are granted, as the device agent provisions them")

        // The launcher's own start: the manifest's MAIN/LAUNCHER activity of this package.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        launch.setClassName(component.packageName, component.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        println("Launching ${component.name} in ${app.javaClass.name}")
        scenario = ActivityScenario.launch(launch)
        settle(2_000)
        println(dump())

        val input = generateSequence { readLine() }
        for (line in input) {
            val command = line.trim()
            if (command.isEmpty()) continue
            if (command == "quit") break
            try {
                if (!run(command)) continue
            } catch (e: Exception) {
                println("! ${e.javaClass.simpleName}: ${e.message}")
            }
            settle(300)
            println(dump())
        }
        scenario.close()
        standIns.stop()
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
                val parts = argument.split(' ').filter { it.isNotEmpty() }
                val intent = Intent(parts.first())
                parts.drop(1).forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                app.sendBroadcast(intent)
            }
            "shot" -> {
                shot(File(argument))
                println("Saved $argument")
                return false
            }
            "wait" -> settle(argument.toLong())
            else -> {
                println("Commands: dump, click TEXT, type TEXT, key NAME, intent URI, broadcast ACTION [key=value ...], shot FILE.png, wait MS, quit")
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
     * (single top) activity, others are reported as opened.
     */
    private fun handOverStartedActivities() {
        val current = activity
        val request = shadowOf(current).lastRequestedPermission
        if (request != null && request !== permissionRequest) {
            permissionRequest = request
            println("[system] Permission dialog: ${request.requestedPermissions.joinToString()} (click Allow / click Deny)")
        }
        while (true) {
            val started = shadowOf(app).nextStartedActivity ?: shadowOf(current).nextStartedActivity ?: break
            val target = app.packageManager.resolveActivity(started, 0)?.activityInfo
            if (target?.packageName == app.packageName && target.name == current.javaClass.name) deliver(started)
            else println("[system] Opened ${target?.name ?: "nothing for"} $started")
        }
    }

    private fun deliver(intent: Intent) {
        val current = activity
        intent.setClassName(app.packageName, current.javaClass.name)
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(current, intent)
        }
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
        return out.append("---").toString()
    }

    private fun click(text: String) {
        val request = shadowOf(activity).lastRequestedPermission
        if (request != null && request === permissionRequest && (text == "Allow" || text == "Deny")) {
            answerPermissions(request.requestCode, request.requestedPermissions, text == "Allow")
            return
        }
        val node = root()?.all().orEmpty().firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.all().any { node -> node.texts().any { it.equals(text, ignoreCase = true) } }
        } ?: error("No control shows \"$text\"")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Answers the permission dialog over the activity as the system would. */
    private fun answerPermissions(requestCode: Int, permissions: Array<String>, granted: Boolean) {
        permissionRequest = null
        if (granted) shadowOf(app).grantPermissions(*permissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val current = activity
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        current.onRequestPermissionsResult(requestCode, permissions, IntArray(permissions.size) { result })
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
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
        val current = activity
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            current.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            current.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
    }

    private fun shot(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
