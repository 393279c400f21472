// Pending tests: go into src/test/java/start/AppStartTest.kt once Navigation.kt and MainActivity.kt
// compile (they wait for call/ui/CallsObservingScreen.kt). Passed on a scratch merge with the call
// overlay left out of Navigation: start screen through the manifest, volume keys. The deep-link test
// (last) needs the call overlay, the calling stand-in and a Screen.textOf(tag) reader.
    private var scenario: ActivityScenario<Activity>? = null

    @After
    fun stop() {
        scenario?.close()
        stopKoin()
        standIns.stop()
    }

    /** Starts the manifest's launcher activity as the home screen does, the gates' conditions met. */
    private fun launch(intent: Intent? = null): Screen {
        val resolver = app.contentResolver
        Settings.Global.putString(resolver, NetworkManager.PING_URLS_SETTING, standIns.server.baseUrl)
        Settings.Global.putString(resolver, HttpRemoteTimeProvider.TIME_URL_SETTING, standIns.server.baseUrl + "/time/now")
        val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        val start = (intent ?: launch).setClassName(component.packageName, component.name)
        scenario = ActivityScenario.launch(start)
        var activity: Activity? = null
        scenario!!.onActivity { activity = it }
        return Screen(activity!!)
    }

    @Test
    fun startsThroughTheManifestsApplicationAndKoinToTheStartScreen() {
        val screen = launch()
        assertTrue(app is DorriTixApplication)
        assertTrue(screen.waitUntil { "startScreen" in tags() })
        assertTrue("SIGN IN" in screen.texts())
    }

    @Test
    fun volumeKeysStepTheVolumeUpAndDown() {
        val screen = launch()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        screen.waitUntil { "startScreen" in tags() }
        val before = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        fun press(code: Int) = scenario!!.onActivity {
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        press(KeyEvent.KEYCODE_VOLUME_UP)
        assertTrue(screen.waitUntil { audio.getStreamVolume(AudioManager.STREAM_MUSIC) > before })
        val raised = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        assertTrue(screen.waitUntil { audio.getStreamVolume(AudioManager.STREAM_MUSIC) < raised })
    }

    @Test
    fun aStartCallLinkOpensTheStartScreenAndCallsOnceSignedIn() {
        provisioned()
        val link = "dorritix://${app.packageName}/startCall/a1d9c0de-0002-4000-8000-000000000002/Ari%20Expert?countdownSeconds=0"
        val screen = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertTrue(screen.waitUntil { "startScreen" in tags() })
        screen.click("SIGN IN")
        assertTrue(screen.waitUntil(15_000) { textOf("code") != null })
        // Dana approves the code on her phone.
        assertEquals(200, post("/devicelogin", "user_code=${screen.textOf("code")}&user=dana.field@contoso.example"))
        // Signed in, the link's call goes out to Ari.
        assertTrue(screen.waitUntil(30_000) { get("/calling/calls?user=ari.expert@contoso.example").contains("dana.field") })
    }

    private fun post(path: String, form: String): Int {
        val connection = URI(standIns.server.baseUrl + path).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.responseCode
    }

    private fun get(path: String): String = URI(standIns.server.baseUrl + path).toURL().readText()
