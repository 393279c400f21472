/*
 * Java front end to the native library, which is loaded once when the class initializes. The
 * constructor passes an I2CInterface to native init, and after that most commands run native calls
 * while holding one shared lock, so commands from different threads never overlap. Getters create
 * empty holder objects for the native code to fill in. Setters pass enum values on as plain ints.
 * close releases native state through deinit, and finalize calls close as a last resort.
 */
package com.zentetor.sdk.lepton_i2c;

import android.util.Log;


public class LeptonSDK  {
    
    static {
        // The native methods below fail to link unless this library is loaded before any of them
        // is called.
        System.loadLibrary("integrated_lepton");
    }
    
    /**
     * Holder that nativeGetRadArbitraryOffsetParams fills in, and that
     * nativeSetRadArbitraryOffsetParams reads from.
     */
    public static class ArbitraryOffsetParams {
        public short amplitude;
        public short decay;
    }

    /**
     * Holder for the housing and shutter get and set calls; all three fields are 16-bit values
     * handled by native code.
     */
    public static class TemperatureCorrection {
        public short offset;

        public short gainAux;

        public short gainShutter;
    }

    public static class Version {
        public byte major;
        public byte minor;
        public byte build;
    }

    /**
     * nativeValue, not the ordinal, is what goes to native code; here the two are equal.
     */
    public enum GainMode {
        HIGH(0),
        LOW(1);
        
        public final int nativeValue;
        
        GainMode(int nativeValue) {
            this.nativeValue = nativeValue;
        }
    }
    
    public enum GpioMode {
        GPIO(0),
        I2C_MASTER(1),
        SPI_MASTER_VLB_DATA(2),
        SPIO_MASTER_REG_DATA(3),
        SPI_SLAVE_VLB_DATA(4),
        VSYNC(5);
        
        public final int nativeValue;
        
        GpioMode(int nativeValue) {
            this.nativeValue = nativeValue;
        }
    }
    
    /**
     * amount ranges from -3 to 3 and is passed as-is; MINUS stands for -1.
     */
    public enum VsyncDelay {
        MINUS_3(-3),
        MINUS_2(-2),
        MINUS(-1),
        NONE(0),
        PLUS_1(1),
        PLUS_2(2),
        PLUS_3(3);
        
        public final int amount;
        
        VsyncDelay(int amount) {
            this.amount = amount;
        }
    }
    
    public enum VersionKind {
        Gpp,
        Dsp
    }
    
    public enum TelemetryLocation {
        HEADER(0),
        FOOTER(1);
        
        public final int nativeValue;
        
        TelemetryLocation(int nativeValue) {
            this.nativeValue = nativeValue;
        }
    }
    
    /**
     * Checked by close before it calls deinit. No Java code assigns it, so any nonzero value is
     * set by native code.
     */
    private long nativePtr;
    /**
     * Serializes native calls that are made through this instance.
     */
    private final Object lock = new Object();
    
    
    /**
     * Native init receives the I2C interface, so later native commands presumably reach the camera
     * through its methods.
     */
    public LeptonSDK(I2CInterface i2c) {
        init(i2c);
    }
    
    /**
     * Runs under the lock, so a teardown cannot overlap a command guarded by the same lock.
     */
    public void close() {
        synchronized(lock) {
            if (nativePtr != 0) {
                deinit();
            }
        }
    }
    
    @Override
    public void finalize() {
        try { 
            close();
        } catch (Exception e) {
            Log.e("LeptonSDK", "" + e);
        }
    }
    
    /**
     * Returns a new object each call, filled by native code while the lock is held.
     */
    public ArbitraryOffsetParams getArbitraryOffsetParams() {
        ArbitraryOffsetParams p = new ArbitraryOffsetParams();
        synchronized(lock) {
            nativeGetRadArbitraryOffsetParams(p);
        }
        return p;
    }
    
    public TemperatureCorrection getHousingTcp() {
        TemperatureCorrection p = new TemperatureCorrection();
        synchronized(lock) {
            nativeGetRadHousingTcp(p);
        }
        return p;
    }
    
    public String getSerialNumber() {
        synchronized(lock) {
            // The native value is printed as unsigned, so for example -1 becomes
            // "18446744073709551615".
            return Long.toUnsignedString(nativeGetSysFlirSerialNumber());
        }
    }
    
    public TemperatureCorrection getShutterTcp() {
        TemperatureCorrection p = new TemperatureCorrection();
        synchronized(lock) {
            nativeGetRadShutterTcp(p);
        }
        return p;
    }
    
    public int getUptime() {
        synchronized(lock) {
            return nativeGetSysCameraUpTime();
        }
    }
    
    public Version getVersion(VersionKind kind) {
        Version v1 = new Version();
        Version v2 = new Version();
        // One native call fills both holders: the first argument is GPP and the second is DSP. The
        // kind only chooses which one to return.
        nativeGetOemSoftwareVersion(v1, v2);
        switch (kind) {
            case Gpp: return v1;
            case Dsp: return v2;
            default: {
                System.err.println("Unknown version kind");
                // A null kind throws NullPointerException at the switch instead of reaching this
                // branch.
                return null;
            }
        }
    }
    
    public void reboot() {
        nativeRunOemReboot();
    }
    
    
    public void runFfc() {
        synchronized(lock) {
            nativeRunOemFFC();
        }
    }
    
    public void setArbitraryOffsetParams(ArbitraryOffsetParams offset) {
        synchronized(lock) {
            nativeSetRadArbitraryOffsetParams(offset);
        }
    }
    
    public void setAutoFfc(boolean enabled) {
        synchronized(lock) {
            nativeSetAutoFfc(enabled);
        }
    }
    
    public void setColumnNoiseEstimateEnabled(boolean enabled) {
        synchronized(lock) {
            nativeSetOemColumnNoiseEstimateControl(enabled);
        }
    }
    
    public void setGainMode(GainMode mode) {
        synchronized(lock) {
            // Example: GainMode.LOW sends 1.
            nativeSetSysGainMode(mode.nativeValue);
        }
    }
    
    public void setGpioMode(GpioMode mode) {
        synchronized(lock) {
            nativeSetOemGpioMode(mode.nativeValue);
        }
    }
    
    public void setGpioVsyncPhaseDelay(VsyncDelay delay) {
        synchronized(lock) {
            nativeSetOemGpioVsyncPhaseDelay(delay.amount);
        }
    }
    
    public void setHousingTcp(TemperatureCorrection tcp) {
        synchronized(lock) {
            nativeSetRadHousingTcp(tcp);
        }
    }
    
    public void setRadEnabled(boolean enabled) {
        synchronized(lock) {
            nativeSetRadEnableState(enabled);
        }
    }
    
    public void setShutterTcp(TemperatureCorrection tcp) {
        synchronized(lock) {
            nativeSetRadShutterTcp(tcp);
        }
    }
    public void setTLinearEnabled(boolean enabled) {
        synchronized(lock) {
            nativeSetRadTLinearEnableState(enabled);
        }
    }
    
    public void setTelemetryEnabled(boolean enabled) {
        synchronized(lock) {
            nativeSetSysTelemetryEnableState(enabled);
        }
    }
    
    public void setTelemetryLocation(TelemetryLocation location) {
        synchronized(lock) {
            nativeSetSysTelemetryLocation(location.nativeValue);
        }
    }
    
    public void setTemporalFilterEnabled(boolean enabled) {
        synchronized(lock) {
            nativeSetOemTemporalFilterControl(enabled);
        }
    }
    
    
    /**
     * Receives the I2C interface; it runs from the constructor before any other native method.
     */
    private native void init(I2CInterface i2c);
    
    private native void deinit();
    
    private native void nativeGetRadArbitraryOffsetParams(ArbitraryOffsetParams res);
    private native void nativeGetRadHousingTcp(TemperatureCorrection res);
    private native long nativeGetSysFlirSerialNumber();
    private native void nativeGetRadShutterTcp(TemperatureCorrection res);
    private native int  nativeGetSysCameraUpTime();
    private native void nativeGetOemSoftwareVersion(Version gpp, Version dsp);
    
    private native void nativeSetAutoFfc(boolean enabled);
    private native void nativeSetOemColumnNoiseEstimateControl(boolean enabled);
    private native void nativeSetSysGainMode(int mode);
    private native void nativeSetOemGpioVsyncPhaseDelay(int delay);
    private native void nativeSetOemGpioMode(int mode);
    private native void nativeSetRadEnableState(boolean enabled);

    private native void nativeRunOemFFC();
    private native void nativeSetRadArbitraryOffsetParams(ArbitraryOffsetParams offset);
    private native void nativeSetRadHousingTcp(TemperatureCorrection housingTcp);
    private native void nativeSetRadShutterTcp(TemperatureCorrection shutterTcp);
    private native void nativeSetSysTelemetryLocation(int location);
    private native void nativeSetOemTemporalFilterControl(boolean enabled);
    private native void nativeSetSysTelemetryEnableState(boolean enabled);
    private native void nativeSetRadTLinearEnableState(boolean enabled);
    private native void nativeRunOemReboot();
    
}
