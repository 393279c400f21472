/*
 * Exposes the camera's palette selection through two property wrappers that forward to native
 * methods of this controller: a writable current palette and a read-only list of palettes. Each
 * accessor creates a new anonymous wrapper per call, and that wrapper reaches this instance
 * through PaletteController.this. The list gives values a caller can pass to currentPalette().set
 * or setSync, neither of which checks its argument.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.palettes.Palette;
import com.zentetor.thermalsdk.live.Camera;

import java.util.ArrayList;

/**
 * Controller for Palettes.
 *
 */
public final class PaletteController {

    private Camera mCamera;
    /**
     * The constructor is private, so other classes cannot create this controller with new.
     */
    private PaletteController() { }

    /**
     * The natives for the current palette. Their availability check, named IsActive, is what the
     * wrapper's isAvailable returns.
     */
    private native boolean nativeCurrentPaletteIsActive();
    private native Palette nativeCurrentPaletteGetSync();
    private native ErrorCode nativeCurrentPaletteSetSync(Palette newPalette);
    private native void nativeCurrentPaletteSet(Palette newPalette, OnCompletion onCompletion, OnRemoteError onError);
    private native void nativeCurrentPaletteGet(OnReceived<Palette> onValue, OnRemoteError onError);

    /**
     * The natives for the palette list. They are read-only, so only the availability check and the
     * two reads exist.
     */
    private native boolean nativeAvailablePalettesIsActive();
    private native ArrayList<Palette> nativeAvailablePalettesGetSync();
    private native void nativeAvailablePalettesGet(OnReceived<ArrayList<Palette>> onValue, OnRemoteError onError);

    /**
     * The currently selected palette by the camera.
     */
    public final Property<Palette> currentPalette() {
        // Writable but not subscribable, so a caller must read again to notice a palette change
        // made elsewhere.
        return new PropertyNonsubscribable<Palette>() {

            @Override
            public boolean isAvailable() {
                return PaletteController.this.nativeCurrentPaletteIsActive();
            }

            @Override
            public Palette getSync() {
                return PaletteController.this.nativeCurrentPaletteGetSync();
            }

            @Override
            public void get(OnReceived<Palette> onValue, OnRemoteError onError) {
                PaletteController.this.nativeCurrentPaletteGet(onValue, onError);
            }

            @Override
            public ErrorCode setSync(Palette arg) {
                // The Palette is handed to native code as is. The wrapper does not check it
                // against availablePalettes(), so only the returned ErrorCode reports a rejected
                // value.
                return PaletteController.this.nativeCurrentPaletteSetSync(arg);
            }

            @Override
            public void set(Palette arg, OnCompletion onCompletion, OnRemoteError onError) {
                // The async form hands the Palette and both callbacks to native code unchanged.
                PaletteController.this.nativeCurrentPaletteSet(arg, onCompletion, onError);
            }
        };
    }

    /**
     * The list of palettes that are available in the camera.
     */
    public final Property<ArrayList<Palette>> availablePalettes() {
        // Read-only, because no setter natives exist for the list.
        return new PropertyNonsubscribableAndReadOnly<ArrayList<Palette>>() {

            @Override
            public boolean isAvailable() {
                return PaletteController.this.nativeAvailablePalettesIsActive();
            }

            @Override
            public ArrayList<Palette> getSync() {
                // Returns the ArrayList from native code unchanged.
                return PaletteController.this.nativeAvailablePalettesGetSync();
            }

            @Override
            public void get(OnReceived<ArrayList<Palette>> onValue, OnRemoteError onError) {
                PaletteController.this.nativeAvailablePalettesGet(onValue, onError);
            }
        };
    }

}
