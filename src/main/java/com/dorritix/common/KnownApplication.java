/*
 * Gives each listed application a fixed Android package name, set through the constructor and read
 * from packageName. The list covers stock Android components, such as settings, System UI and
 * launcher3, alongside the vendor's own apps. Every package string in the list is distinct, so a
 * given package name matches at most one constant, and adding a duplicate would break that.
 */
package com.dorritix.common;

/**
 * Represents the package names of well-known applications.
 */
public enum KnownApplication {

    AriAssistant("com.sylera.ari"),
    AccountService("com.sylera.account.service"),
    MediaSync("com.sylera.mediasync"),
    ContextCapture("com.sylera.contextcapture"),
    MyCamera("com.dorritix.camera"),
    AboutDevice("com.about.dorritix.aboutdevice"),
    MyFiles("com.dorritix.filebrowser"),
    MyTraining("com.dorritix.training"),
    Clock("com.dorritix.clock"),
    Collaborate("com.dorritix.acs"),
    WirelessUpdate("com.dorritix.fota"),
    BarcodeReader("com.dorritix.barcodereader"),
    Calculator("com.dorritix.calculator"),
    CloudSync("com.dorritix.cloudsync"),
    ControlPanel("com.dorritix.controlpanel"),
    Configuration("com.dorritix.configuration"),
    LanguageSelector("com.dorritix.languageselector"),
    Launcher("com.dorritix.launcher"),
    Keyboard("com.dorritix.keyboard"),
    Commander("com.sylera.commander"),
    SetupWizard("com.dorritix.setupwizard"),
    DeviceAgent2("com.dorritix.deviceagent2"),
    WirelessUpdate2("com.dorritix.fota2"),
    AndroidSettings("com.android.settings"),
    SystemUi("com.android.systemui"),
    RecentApps("com.android.launcher3"),
    SampleFiles("samplefiles.dorritix.com.samplefiles"),
    Fort("fort.dorritix.app");

    /**
     * Set once per constant and never changed; it holds the exact string Android uses as the
     * package identifier.
     */
    public final String packageName;

    KnownApplication(String packageName) {
        this.packageName = packageName;
    }
}
