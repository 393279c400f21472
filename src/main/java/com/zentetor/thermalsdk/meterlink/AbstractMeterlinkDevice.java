package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.meterlink.model.MeterFileType;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;

/**
 * Class which represents a Meterlink device.
 * This class must be extended in order to implement specific MeterLink device connection.
 * Frames are parsed by the native layer created through {@link #initNativeLayer()}.
 */
public abstract class AbstractMeterlinkDevice {

    // reference to the native object, released via "doNativeCleanup()"
    protected long mNativeObjectReference = 0L;

    /**
     * May be null. getAddress and getDefaultName then return null, while getCustomName and
     * setCustomName throw.
     */
    protected final FlirBluetoothDevice mDevice;

    protected OnMeterlinkTransferEventListener mOnMeterlinkTransferEventListener;

    /**
     * Both flags are cleared when the native layer reports an exception, before the listener is
     * told.
     */
    protected boolean mIsConnected;
    protected boolean mIsConnecting;


    private final StoreManager mStoreManager;
    protected MeterlinkRawPacketListener mMeterlinkRawPacketListener;


    public AbstractMeterlinkDevice(FlirBluetoothDevice bluetoothDevice, StoreManager storeManager) {
        mDevice = bluetoothDevice;
        mStoreManager = storeManager;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    /**
     * Starts connecting to the current device, creating the native layer if needed.
     *
     * @param eventListener receives the transfer events of this device
     */
    public void connect(OnMeterlinkTransferEventListener eventListener) {
        // The native layer is created only once per object and reused on later connects, until it
        // is released.
        if(mNativeObjectReference ==0) {
            mNativeObjectReference = initNativeLayer();
        }
        // The native callbacks below use this listener without a null check, so connect must run
        // before any frames are parsed.
        mOnMeterlinkTransferEventListener = eventListener;
        mIsConnecting = true;
    }

    public void setRawPacketListener(MeterlinkRawPacketListener meterlinkRawPacketListener) {
        this.mMeterlinkRawPacketListener = meterlinkRawPacketListener;
    }


    public abstract void disconnect();

    /**
     * @return the device's MAC address
     */
    public String getAddress() {
        if(mDevice !=null) {
            return mDevice.getAddress();
        } else {
            return null;
        }
    }

    /**
     * @return the device's default name, or its address if it has no name
     */
    public String getDefaultName() {
        if(mDevice !=null) {
            String name = mDevice.getName();
            // Falls back to the address when the device reports no name.
            if (name == null) {
                name = mDevice.getAddress();
            }
            return name;
        } else {
            return null;
        }
    }

    /**
     * @return the device's custom name stored for this application
     */
    public String getCustomName() {
        return mStoreManager.getCustomDeviceName(generatePreferenceKey());
    }

    /**
     * The MAC address is the store key. A null address throws NullPointerException instead of
     * storing under a null key.
     */
    private String generatePreferenceKey() {
        final String rv;
        String mac = getAddress();
        if (mac != null) {
            rv = mac;
        } else {
            throw new NullPointerException("BluetoothDevice address is NULL!");
        }
        return rv;
    }

    /**
     * Set a custom name for this device to be used in this application.
     */
    public void setCustomName(String name) {
        mStoreManager.storeCustomDeviceName(generatePreferenceKey(), name);
    }

    /** Translate the type index into a MeterFileType and propagate this to the shared object interface **/
    public void jReceivedTransferProgressFromNative(int currentItem, int currentProgress, int totalProgress) {
        MeterFileType packetType = MeterFileType.LOG;
        // An index outside the enum's range, for example -1 or values().length, is reported as
        // LOG.
        if (currentItem >= 0 && currentItem < MeterFileType.values().length) {
            packetType = MeterFileType.values()[currentItem];
        }
        mOnMeterlinkTransferEventListener.onProgress(packetType, currentProgress, totalProgress);
    }


    /**
     * Native layer part
     */

    public native long initNativeLayer();

    /** Exceptions are thrown when connection fails **/
    public void jTriggerMeterlinkExceptionFromNative(int exception) {
        // Codes 0 to 3 map to specific parse errors; any other code becomes
        // PARSE_ERROR_UNKNOWN_ERROR.
        MeterlinkException meterlinkException;
        switch (exception) {
            case 0:
                meterlinkException = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_INVALID_TYPE);
                break;
            case 1:
                meterlinkException = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_UNINITIALIZED_DEVICE);
                break;
            case 2:
                meterlinkException = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_BAD_PARAMETER);
                break;
            case 3:
                meterlinkException = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_BAD_JPEG);
                break;
            default:
                meterlinkException = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_UNKNOWN_ERROR);
                break;
        }
        // Flags are cleared before notifying, so the listener already sees this device as
        // disconnected.
        mIsConnected = false;
        mIsConnecting = false;
        mOnMeterlinkTransferEventListener.onConnectionError(meterlinkException);
    }

    /** Passes a SensorPoll parsed by the native layer to the listener **/
    public void jReceivedParsedDataFromNative(SensorPoll sensorPoll) {
        mOnMeterlinkTransferEventListener.onDataReceived(sensorPoll);
    }

    /**
     * Static; the caller passes the native reference returned by initNativeLayer.
     */
    public native static void parseFrame(long nativeReference, byte[] buffer, int bufferLength);

    public void jReceivedJpegImageFromNative(byte[] jpegImageContent) {
        mOnMeterlinkTransferEventListener.onJpegImageReceived(jpegImageContent);
    }

    public void jReceivedParsedLogReadingFromNative(DataReading dataReading) {
        mOnMeterlinkTransferEventListener.onLogReadingReceived(dataReading);
    }

    public native static void doNativeCleanup(long nativeReference);

    public abstract boolean isBleDevice();

    /**
     * To check the equality of two devices by only comparing their MAC address
     * @param other the object to compare with
     * @return true if both devices have the same MAC address, false otherwise
     */
    @Override
    public boolean equals(Object other) {
        // Only the addresses are compared, and this device's address must be non-null. Any object
        // that is not an AbstractMeterlinkDevice is unequal.
        if(other instanceof AbstractMeterlinkDevice) {
            return this.getAddress().equals(((AbstractMeterlinkDevice) other).getAddress());
        }
        return false;
    }

    /**
     * @return a hash code based only on the MAC address, consistent with {@link #equals(Object)}
     */
    @Override
    public int hashCode() {
        String address = getAddress();
        return address != null ? address.hashCode() : 0;
    }
}
