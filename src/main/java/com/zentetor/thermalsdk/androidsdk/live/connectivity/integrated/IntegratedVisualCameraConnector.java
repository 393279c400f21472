/*
 * Connects a device's built-in visual camera through the Connector interface. connect builds a
 * VisualCameraModule for 1440x1080 at a 15 fps target, and its callback forwards every image to
 * the listener given to setExternalVisualDataReadListener. startFrame and stopFrame start and stop
 * that module, so they require a prior connect and throw NullPointerException after disconnect.
 * The lock covers creating and closing the module, and close just disconnects. Configuration, file
 * IO, frame-data and disconnect listeners are accepted and ignored.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.content.Context;
import android.media.Image;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ChannelListener;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;

final class IntegratedVisualCameraConnector implements Connector {

    static final int PREVIEW_WIDTH = 1440;
    static final int PREVIEW_HEIGHT = 1080;
    static final int PREVIEW_TARGET_FPS = 15;

    private final Context context;
    private VisualChannelListener visualDataListener;

    private final Object lock = new Object();
    private VisualCameraModule visualCamera;

    public IntegratedVisualCameraConnector(Context activity)
    {
        context = activity;
    }

    @Override
    public void close()
    {
        disconnect();
    }

    @Override
    public ErrorCode connect(Identity identity)
    {
        synchronized (lock) {
            // The listener field is read on every frame, so frames are dropped while it is null
            // and reach a listener set after connect.
            visualCamera = new VisualCameraModule((image, timestamp) -> {
                if (visualDataListener != null) {
                    Image.Plane[] yuvPlanes = image.getPlanes();
                    // Each of planes 0, 1 and 2 is passed as row stride, pixel stride and buffer,
                    // followed by the frame timestamp.
                    visualDataListener.onVisualDataReceived(
                            image.getWidth(),
                            image.getHeight(),
                            yuvPlanes[0].getRowStride(),
                            yuvPlanes[0].getPixelStride(),
                            yuvPlanes[0].getBuffer(),
                            yuvPlanes[1].getRowStride(),
                            yuvPlanes[1].getPixelStride(),
                            yuvPlanes[1].getBuffer(),
                            yuvPlanes[2].getRowStride(),
                            yuvPlanes[2].getPixelStride(),
                            yuvPlanes[2].getBuffer(),
                            timestamp
                    );
                }
            }, context, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_TARGET_FPS);
            // For example "integrated-visual-camera-2" selects camera 2, while other ids leave the
            // module's default camera. A non-numeric suffix makes parseInt throw
            // NumberFormatException.
            if (identity.deviceId.startsWith("integrated-visual-camera-")) {
                String id = identity.deviceId.substring("integrated-visual-camera-".length());
                visualCamera.setCameraId(Integer.parseInt(id));
            }
        }

        // This is always OK, because no camera failure is checked here.
        return (IntegratedCameraErrorCategory.createErrorCode(IntegratedCameraErrorCategory.Errc.OK));
    }

    @Override
    public void disconnect()
    {
        synchronized (lock) {
            if (visualCamera != null) {
                visualCamera.close();
            }
            // Clearing the field makes a second disconnect or close do nothing.
            visualCamera = null;
        }
    }

    @Override
    public void sendConfigData(byte[] configData)
    {

    }

    @Override
    public void sendFileIO(byte[] fileIocommand)
    {

    }

    @Override
    public void setConfigurationReadListener(ChannelListener callbackFunction)
    {

    }

    @Override
    public void setExternalVisualDataReadListener(VisualChannelListener callbackFunction)
    {
        // This is set without the lock and can be done before or after connect.
        visualDataListener = callbackFunction;
    }

    @Override
    public void setFileIOReadListener(ChannelListener callbackFunction)
    {

    }

    @Override
    public void setFrameDataReadListener(ChannelListener callbackFunction)
    {

    }

    @Override
    public void setOnDisconnected(ConnectionStatusListener callbackFunction)
    {

    }

    @Override
    public void startFrame()
    {
        visualCamera.startStreaming();
    }

    @Override
    public void stopFrame()
    {
        visualCamera.stopStreaming();
    }
}
