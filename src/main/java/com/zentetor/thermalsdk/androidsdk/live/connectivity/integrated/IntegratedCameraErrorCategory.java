/*
 * Builds error codes and messages for integrated-camera failures. createErrorCode turns an Errc
 * constant into an ErrorCode carrying its ordinal, and getMessage(int) maps that ordinal back to
 * the constant's text, so both depend on the order of Errc constants.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

final class IntegratedCameraErrorCategory extends ErrorCategory
{
    private static IntegratedCameraErrorCategory singletonInstance;

    private IntegratedCameraErrorCategory() {}

    public enum Errc
    {
        OK,
        CANT_ACCESS_VISUAL_CAMERA,
    }
    
    public static ErrorCode createErrorCode(Errc errc)
    {
        // The code is the constant's position, e.g. OK gives 0 and CANT_ACCESS_VISUAL_CAMERA gives
        // 1.
        return getInstance().createErrorCode(errc.ordinal());
    }

    private static IntegratedCameraErrorCategory getInstance()
    {
        if(singletonInstance == null) {
            singletonInstance = new IntegratedCameraErrorCategory();
        }
        return singletonInstance;
    }

    private String getMessage(IntegratedCameraErrorCategory.Errc errc)
    {
        switch(errc) {
            case OK: {
                return "";
            }
            case CANT_ACCESS_VISUAL_CAMERA: {
                return "Unable to access visual camera.";
            }
            default: {
                return "Unknown error";
            }
        }
    }

    @Override
    public String getMessage(int i)
    {
        // An index outside the Errc range throws ArrayIndexOutOfBoundsException here instead of
        // reaching "Unknown error".
        return getMessage(IntegratedCameraErrorCategory.Errc.values()[i]);
    }
}
