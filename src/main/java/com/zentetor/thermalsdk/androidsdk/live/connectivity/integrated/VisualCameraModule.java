/*
 * Drives a back-facing Camera2 device to deliver fixed-size YUV frames to a Delegate, each stamped
 * with wall-clock milliseconds. startStreaming opens a camera through initCam and initCamWithId
 * when none is open. The device state callback then calls setupCapture, and its session callback
 * builds and submits a repeating preview request in createCaptureRequest. Frames are signalled on
 * the main looper and handed to a single-thread executor that takes the latest image, forwards it
 * and closes it. mOpenCamera and mStreaming are guarded by a lock on the class object, so all
 * instances share one lock.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Collectors;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class VisualCameraModule implements AutoCloseable {

    /**
     * SUCCESS only means openCamera was requested, not that the device opened.
     * PERMISSION_NOT_GRANTED means a camera was chosen and its FPS range stored but not opened.
     * FAILED means the ID was skipped because it has no characteristics or is not back-facing.
     */
    public enum InitResult {
        SUCCESS, PERMISSION_NOT_GRANTED, FAILED
    }

    /**
     * Called on the frame executor thread. The image is closed as soon as this returns, so it must
     * not be kept.
     */
    public interface Delegate {
        void receivedVisualFrameWithTimestamp(Image image, long timestamp);
    }

    static final String LOG_TAG = "VisualCameraModule";

    /**
     * onError counts each error other than ERROR_CAMERA_DISABLED. Once the count passes this
     * value, on the tenth such error, streaming stops and the count resets to zero.
     */
    static final int CAMERA_MAX_RETRIES = 9;
    /**
     * Milliseconds slept before reopening after a disconnect or an ERROR_CAMERA_IN_USE error.
     */
    static final int CAMERA_RETRY_DELAY = 600;

    final Delegate mDelegate;
    final Context mContext;
    /**
     * Wall-clock time minus sensor time, in milliseconds. It is refreshed at every capture start
     * and added to each image timestamp.
     */
    long mSystemTimeOffsetMillis;
    CameraDevice mOpenCamera;

    int mCameraRetryCount = 0;
    CameraCaptureSession mCameraCaptureSession;
    ImageReader mCameraImageReader;

    private final int mVisWidth;
    private final int mVisHeight;
    private final int mTargetFPS;

    private int mMinFPS;
    private int mMaxFPS;

    private Handler mHandler;
    /**
     * -1 means no preference. A value of 0 or more is tried first as a decimal camera ID string.
     */
    private int requiredCameraId = -1;
    private CaptureRequest.Builder mRequestBuilder;

    /**
     * Volatile because retry threads and the frame executor read it outside the lock.
     */
    volatile boolean mStreaming;
    private volatile boolean mTorchEnabled;

    /**
     * Set only when the device model name contains "S62", and null on any other device.
     */
    private static CaptureRequest.Key<Integer> S62_SPECIAL_KEY;

    public VisualCameraModule(Delegate delegate, Context context, int visWidth, int visHeight, int targetFPS) {
        mDelegate = delegate;
        mContext = context;
        mVisWidth = visWidth;
        mVisHeight = visHeight;
        mTargetFPS = targetFPS;
    }

    CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            synchronized (VisualCameraModule.class) {
                // The device is stored even when not streaming, so a later startStreaming can go
                // straight to setupCapture.
                mOpenCamera = cameraDevice;
                if (mStreaming) {
                    setupCapture();
                }
            }
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int  error) {
            synchronized (VisualCameraModule.class) {
                // A disabled camera cannot recover, so streaming stops at once without counting a
                // retry.
                if (CameraDevice.StateCallback.ERROR_CAMERA_DISABLED == error) {
                    // Since the camera is disabled, there is no point in retrying
                    mStreaming = false;
                    mCameraRetryCount = 0;
                } else {
                    mCameraRetryCount++;
                    if (mCameraRetryCount > CAMERA_MAX_RETRIES) {
                        // In any other error case, retry as many times as the CAMERA_MAX_RETRIES
                        mStreaming = false;
                        mCameraRetryCount = 0;
                    }
                }
                // The device is closed on every error before any retry, so a reopen always starts
                // from a fresh device.
                cameraDevice.close();
                mOpenCamera = null;
                if (mStreaming) {
                    // The reopen runs on a new thread. mStreaming is checked again afterwards, so
                    // a stop or close during the wait cancels it.
                    new Thread(() -> {
                        try {
                            // Only an in-use error waits before reopening. Other errors retry at
                            // once.
                            if (CameraDevice.StateCallback.ERROR_CAMERA_IN_USE == error) {
                                Thread.sleep(CAMERA_RETRY_DELAY);
                            }
                            if (mStreaming) {
                                initCam(mContext);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            synchronized (VisualCameraModule.class) {
                // A disconnect always retries after the delay and does not touch the retry count.
                cameraDevice.close();
                mOpenCamera = null;
                if (mStreaming) {
                    new Thread(() -> {
                        try {
                            Thread.sleep(CAMERA_RETRY_DELAY);
                            if (mStreaming) {
                                initCam(mContext);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            }
        }
    };

    private final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            // The sensor timestamp is in nanoseconds and is divided down to milliseconds. For
            // example, currentTimeMillis 1,000,000 with a timestamp of 400,000,000,000 ns gives an
            // offset of 600,000. A later image stamped 400,033,000,000 ns is then reported as
            // 1,000,033 ms.
            mSystemTimeOffsetMillis = System.currentTimeMillis() - (timestamp / 1000000L);
        }
    };

    /**
     * One thread keeps frames in order and runs reader closes queued behind pending frame tasks.
     */
    ExecutorService frameExecutor = Executors.newSingleThreadExecutor();

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            try {
            // Once close has shut the executor down, execute throws RejectedExecutionException.
            frameExecutor.execute(() -> {
                // acquireLatestImage discards any older buffered image, and the reader holds at
                // most two.
                Image image = mCameraImageReader.acquireLatestImage();
                if (image != null) {
                    if(mStreaming && mDelegate != null) {
                        mDelegate.receivedVisualFrameWithTimestamp(image, (image.getTimestamp()/1000000L) + mSystemTimeOffsetMillis);
                    }
                    // Closed whether or not it was delivered, which returns the buffer to the
                    // reader.
                    image.close();
                }
            });
            } catch (RejectedExecutionException e) {
                // The module has been closed, so the frame is dropped.
            }
        }
    };

    /**
     * Needs mOpenCamera, mCameraImageReader and mCameraCaptureSession to be set; it is called from
     * onConfigured. Any exception is only printed, and no repeating request is then running.
     */
    private void createCaptureRequest() {
        try {
            synchronized (VisualCameraModule.class) {
                mRequestBuilder = mOpenCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                mRequestBuilder.addTarget(mCameraImageReader.getSurface());
                mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // Uses the range chosen by initCamWithId for this camera.
                mRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(mMinFPS, mMaxFPS));
                mRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, 0);
                mRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
                CameraCharacteristics camCharacteristics = ((CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE)).getCameraCharacteristics(mOpenCamera.getId());
                int[] noiseReductionModes = camCharacteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES);
                // A mode is set only if the camera lists it. The int array is boxed so that
                // List.contains can compare the values.
                if(noiseReductionModes != null && Arrays.stream(noiseReductionModes).boxed().collect(Collectors.toList()).contains(CaptureRequest.NOISE_REDUCTION_MODE_FAST)) {
                    mRequestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_FAST);
                }
                int[] edgeModes = camCharacteristics.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES);
                if(edgeModes != null && Arrays.stream(edgeModes).boxed().collect(Collectors.toList()).contains(CaptureRequest.EDGE_MODE_FAST)) {
                    mRequestBuilder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_FAST);
                }
                // The vendor key gets the value of NOISE_REDUCTION_MODE_FAST here, and
                // stopStreaming sets it to the OFF value. Rejection by the device is only logged.
                if (S62_SPECIAL_KEY != null) {
                    try {
                        mRequestBuilder.set(S62_SPECIAL_KEY, CaptureRequest.NOISE_REDUCTION_MODE_FAST);
                    }
                    catch (IllegalArgumentException e) {
                        ThermalLog.w(LOG_TAG, S62_SPECIAL_KEY.getName() + " not available");
                    }
                }
                // The stored torch flag is applied here, so a request rebuilt after a reopen keeps
                // the last setTorchMode choice.
                mRequestBuilder.set(CaptureRequest.FLASH_MODE,
                        mTorchEnabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
                mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, null);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    final void initCam(Context context) {
        try {
            // The main looper handler receives reader, open and session callbacks.
            mHandler = new Handler(context.getMainLooper());
            ImageReader oldReader = mCameraImageReader;
            // A new reader is made on every call, retries included, sized to the requested frame
            // dimensions.
            mCameraImageReader = ImageReader.newInstance(mVisWidth, mVisHeight, ImageFormat.YUV_420_888, 2);
            if (oldReader != null) {
                // The old reader is closed on the frame executor, queued behind any frame task
                // already waiting.
                frameExecutor.execute(oldReader::close);
            }
            mCameraImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mHandler);
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            // The preferred ID is tried first. If it is absent or FAILED, every ID is scanned,
            // which may try it again.
            if (requiredCameraId >= 0) {
                final String lookingForCameraId = "" + requiredCameraId;
                if (Arrays.asList(manager.getCameraIdList()).contains(lookingForCameraId)) {
                    // PERMISSION_NOT_GRANTED also ends the search, as no other camera would be
                    // allowed either.
                    if (initCamWithId(manager, lookingForCameraId) != InitResult.FAILED) {
                        return;
                    }
                }
            }

            // The first ID that does not return FAILED wins.
            for (String camID : manager.getCameraIdList()) {
                InitResult ret = initCamWithId(manager, camID);
                if(ret != InitResult.FAILED) {
                    break;
                }
            }
        }catch(Exception e) {
            // Any failure here, such as a CameraAccessException, stops streaming, so pending
            // retries give up.
            e.printStackTrace();
            mStreaming = false;
        }
    }

    private InitResult initCamWithId(CameraManager manager, String camID) throws CameraAccessException {
        InitResult retval = InitResult.SUCCESS;

        CameraCharacteristics camCharacteristics = manager.getCameraCharacteristics(camID);
        if (camCharacteristics == null) {
            return InitResult.FAILED;
        }

        if (camCharacteristics.get(CameraCharacteristics.LENS_FACING) != CameraMetadata.LENS_FACING_BACK) {
            return InitResult.FAILED;
        }

        Range<Integer>[] availableTargetFps = camCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        int minFps = 0;
        int maxFps = 0;
        int diff = 0;
        // Picks the range whose integer midpoint is closest to mTargetFPS; ties keep the earlier
        // range. For a target of 30 with ranges [15,30] and [30,30], the first has midpoint 22 and
        // diff 8 and is taken. The second has midpoint 30 and diff 0, so it replaces the first and
        // ends the loop.
        for (Range<Integer> fps : availableTargetFps) {
            int min = fps.getLower();
            int max = fps.getUpper();
            int fpsdiff = Math.abs(((min+max) / 2) - mTargetFPS);
            // Both bounds at zero means no range has been picked yet, so the first range is always
            // taken.
            if (((minFps == 0) && (maxFps == 0)) || (fpsdiff < diff)) {
                minFps = min;
                maxFps = max;
                diff = fpsdiff;
            }
            if (fpsdiff == 0) {
                break;
            }
        }
        // Stored even when permission is missing, and read later by createCaptureRequest.
        mMinFPS = minFps;
        mMaxFPS = maxFps;

        if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            retval = InitResult.PERMISSION_NOT_GRANTED;
        } else {
            // Opening is asynchronous, and the result arrives at mStateCallback on mHandler.
            manager.openCamera(camID, mStateCallback, mHandler);
        }
        return retval;
    }

    /**
     * Needs mOpenCamera and mCameraImageReader to be set; it is called under the lock from
     * onOpened and startStreaming. The session has the reader surface as its only output.
     */
    final void setupCapture() {
        List<Surface> outputSurfaces = new LinkedList<>();
        outputSurfaces.add(mCameraImageReader.getSurface());

        try {
            mOpenCamera.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // The session is stored first because createCaptureRequest reads it.
                    mCameraCaptureSession = cameraCaptureSession;
                    createCaptureRequest();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    synchronized (VisualCameraModule.class) {
                        // A failed configuration closes the device, and no retry is started here.
                        if (mOpenCamera != null) {
                            mOpenCamera.close();
                            mOpenCamera = null;
                        }
                    }
                }
            }, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        synchronized (VisualCameraModule.class) {
            // Cleared first so pending retry threads and queued frame tasks drop out.
            mStreaming = false;
            if(mOpenCamera != null) {
                mOpenCamera.close();
                mOpenCamera = null;
            }
            // The guard makes a second close skip the executor work.
            if (!frameExecutor.isShutdown()) {
                if (mCameraImageReader != null) {
                    // The reader is closed after any queued frames. shutdown still runs queued
                    // tasks but rejects new ones.
                    frameExecutor.execute(mCameraImageReader::close);
                }
                frameExecutor.shutdown();
            }
        }
    }

    /**
     * Read only by the next initCam, so it has no effect on a camera already open.
     */
    public void setCameraId(int cameraId) {
        this.requiredCameraId = cameraId;
    }

    public void setTorchMode(boolean torchModeOn) {
        synchronized (VisualCameraModule.class) {
            // The flag is always stored. Without a running request, createCaptureRequest applies
            // it later.
            mTorchEnabled = torchModeOn;

            if ((mRequestBuilder == null) || (mCameraCaptureSession == null) || (mOpenCamera == null)) {
                return;
            }
            mRequestBuilder.set(CaptureRequest.FLASH_MODE,
                    mTorchEnabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            try {
                // Resubmitting the repeating request is what switches the torch on an active
                // session.
                mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, mHandler);
            }catch (CameraAccessException | IllegalStateException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if already streaming. An open device is reused; otherwise the full open path
     * runs.
     */
    public void startStreaming() {
        synchronized (VisualCameraModule.class) {
            if(!mStreaming) {
                mStreaming = true;
                if(mOpenCamera == null) {
                    initCam(mContext);
                }else{
                    setupCapture();
                }
            }
        }
    }

    public void stopStreaming() {
        synchronized (VisualCameraModule.class) {
            if(mStreaming) {
                mStreaming = false;
                if(mCameraCaptureSession != null) {
                    try {
                        // Before the session closes, one repeating request with the vendor key set
                        // to the OFF value is submitted.
                        if (S62_SPECIAL_KEY != null) {
                            mRequestBuilder.set(S62_SPECIAL_KEY, CaptureRequest.NOISE_REDUCTION_MODE_OFF);
                            mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, mHandler);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closed in finally even if that request fails. The camera device stays
                        // open so startStreaming can reuse it.
                        mCameraCaptureSession.close();
                    }
                }
            }
        }
    }

    static
    {
            // Checked once at class load against Build.MODEL.
            if (android.os.Build.MODEL.contains("S62"))
            {
                S62_SPECIAL_KEY = new CaptureRequest.Key<>("org.codeaurora.qcamera3.flir.enable", int.class);
            }
    }
}
