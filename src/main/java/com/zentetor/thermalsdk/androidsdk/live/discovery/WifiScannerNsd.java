/*
 * Finds network cameras by browsing Android NSD (DNS-SD) for one fixed service type while holding
 * a Wi-Fi multicast lock. Each found service is put on a queue. Once discovery has started, a
 * resolver thread takes queued entries one at a time, resolves them, keeps only IPv4 results, and
 * reports each new IP as a camera Identity. The found-devices map, keyed by IP, records cameras so
 * far and is used to drop lost services. discoverDevices must come first; stopDiscovery clears the
 * active flag, ends the resolver, stops NSD browsing and releases the lock.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Discover Wireless cameras via NSD mechanism.
 */
final class WifiScannerNsd implements WifiScannerWorkerInterface
{
    private static final String TAG = WifiScannerNsd.class.getSimpleName();

    /**
     * Every error, found, lost and finished callback from this scanner is reported against the
     * network interface.
     */
    private static final CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;

    /**
     * Type for creating discovery, mandatory by Android service discovery API.
     */
    private static final String SERVICE_TYPE = "_flir-ircam._tcp";

    /**
     * Receives the found, lost, error and finished events this scanner produces.
     */
    private final DiscoveryEventListener mDiscoveryCallback;

    private NsdManager mNsdManager;

    /**
     * Receives NSD browse events; the found and lost callbacks only queue or remove entries, while
     * resolution happens on the resolver thread.
     */
    private final NsdManager.DiscoveryListener mNsdDiscoveryListener = new NsdManager.DiscoveryListener()
    {
        @Override
        public void onDiscoveryStarted(String serviceType)
        {
            ThermalLog.d(TAG, "onDiscoveryStarted()");
            // The resolver thread is started only after NSD confirms browsing, so nothing is taken
            // from the queue before discovery is live.
            startServiceResolver();
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode)
        {
            ThermalLog.e(TAG, "onStartDiscoveryFailed(), serviceType:" + serviceType + ", error:" + errorCode);
            try
            {
                // Stop is attempted even after a failed start; an IllegalArgumentException from an
                // unregistered listener is only printed.
                mNsdManager.stopServiceDiscovery(this);
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE,
                    ExceptionErrorCategory.getInstance().createErrorCode("onStartDiscoveryFailed(), error:" + errorCode));
            // The lock taken in discoverDevices is released on this failure path too, because no
            // stopped callback follows.
            freeMulticastLock();
        }

        @Override
        public void onDiscoveryStopped(String serviceType)
        {
            ThermalLog.d(TAG, "onDiscoveryStopped(), serviceType: " + serviceType);
            // Stopping the resolver here also covers a stop that NSD itself initiates; after
            // stopDiscovery the thread is already null, so this call does nothing.
            stopServiceResolver();
            mDiscoveryCallback.onDiscoveryFinished(INTERFACE_TYPE);
            freeMulticastLock();
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode)
        {
            ThermalLog.e(TAG, "onStopDiscoveryFailed(), serviceType:" + serviceType + ", error:" + errorCode);
            try
            {
                mNsdManager.stopServiceDiscovery(this);
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE,
                    ExceptionErrorCategory.getInstance().createErrorCode("onStopDiscoveryFailed(), error:" + errorCode));
            freeMulticastLock();
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo)
        {
            // Found services are not resolved here; they are queued, so the resolver thread can
            // run one resolveService at a time.
            if (serviceInfo != null)
            {
                ThermalLog.d(TAG, "onServiceFound(), serviceInfo=" + serviceInfo);
                final String serviceId = generateServiceId(serviceInfo);
                ThermalLog.d(TAG, "onServiceFound(), serviceId=" + serviceId);
                ThermalLog.d(TAG, "onServiceFound(), putting item to QUEUE (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                requestsQueue.offer(serviceInfo);
            }
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo)
        {
            if (serviceInfo != null)
            {
                ThermalLog.d(TAG, "onServiceLost(), serviceInfo=" + serviceInfo);
                final String serviceId = generateServiceId(serviceInfo);
                ThermalLog.d(TAG, "onServiceLost(), serviceId=" + serviceId);

                // A lost service is matched by its host address, so one without a resolved host
                // cannot be removed from the map.
                if (serviceInfo.getHost() == null || serviceInfo.getHost().getHostAddress() == null)
                {
                    ThermalLog.e(TAG, "onServiceLost(), host or hostAddress are null, unable to continue");
                    return;
                }

                final String ip = serviceInfo.getHost().getHostAddress();

                // Only cameras that were resolved and reported as found produce onCameraLost;
                // other lost services are ignored.
                if (foundDevices.containsKey(ip))
                {
                    Identity identity = foundDevices.get(ip);
                    ThermalLog.d(TAG, "calling onCameraLost: " + identity);
                    mDiscoveryCallback.onCameraLost(identity);
                    foundDevices.remove(ip);
                    printFoundDevices();
                }
            }
        }
    };

    /**
     * Found devices so far, each has unique IP.
     */
    private HashMap<String, Identity> foundDevices;

    private WifiManager wifiManager;

    private WifiManager.MulticastLock multicastLock;

    /**
     * Unbounded queue fed by onServiceFound and by resolve retries, and drained only by the
     * resolver thread.
     */
    private final BlockingQueue<NsdServiceInfo> requestsQueue = new LinkedBlockingDeque<>();

    public WifiScannerNsd(DiscoveryEventListener discoveryEventListener, NsdManager nsdManager, WifiManager wifiManager)
    {
        mDiscoveryCallback = discoveryEventListener;
        mNsdManager = nsdManager;
        foundDevices = new HashMap<>();
        this.wifiManager = wifiManager;
    }

    @Override
    public void discoverDevices()
    {
        ThermalLog.d(TAG, ">> discoverDevices()");

        // The multicast lock is held for the whole scan so the device keeps receiving the
        // multicast traffic that NSD discovery depends on.
        acquireMulticastLock();

        // The flag is set before browsing starts, because the resolver loop started from
        // onDiscoveryStarted exits at once while it is false.
        discoveryActive = true;
        // Identities from an earlier scan are dropped, so every camera is reported again as found.
        foundDevices.clear();

        // NsdManager.DiscoveryListener
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoveryListener);

        ThermalLog.d(TAG, "<< discoverDevices()");
    }

    // This method needs no special implementation.
    @Override
    public void poll()
    {
    }

    @Override
    public void stopDiscovery()
    {
        ThermalLog.d(TAG, ">> stop()");
        // Repeat calls do nothing, so the onResolveFailed give-up path and an external caller can
        // both call stop.
        if (!discoveryActive)
        {
            ThermalLog.d(TAG, "Ignore stop() while discoveryActive == false");
            return;
        }

        // The flag is cleared before the thread is interrupted, so the woken loop sees it and
        // ends.
        discoveryActive = false;

        stopServiceResolver();

        try
        {
            mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        // Freed here and again in onDiscoveryStopped; the null check in freeMulticastLock makes
        // the second call a no-op.
        freeMulticastLock();

        ThermalLog.d(TAG, "<< stop()");
    }

    /**
     * Creates the listener that handles NSD service resolution results.
     */
    private NsdManager.ResolveListener createNsdResolveListener()
    {
        // A new listener is made for each resolver start and is passed to every resolveService
        // call until the resolver is stopped.
        return new NsdManager.ResolveListener()
        {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode)
            {
                if (serviceInfo != null)
                {
                    final String serviceId = generateServiceId(serviceInfo);
                    ThermalLog.w(TAG, "onResolveFailed(), serviceId=" + serviceId + ", error=" + errorCode);

                    // Only FAILURE_ALREADY_ACTIVE is retried. With the counter starting at 0, the
                    // first failure re-queues after 500 ms, the second restarts the resolver and
                    // re-queues, and the third (count 3) reports an internal error and stops
                    // discovery. Because the counter resets only when the resolver starts,
                    // failures across different services add up.
                    if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE)
                    {
                        ThermalLog.d(TAG, "onResolveFailed(), FAILURE_ALREADY_ACTIVE retry=" + serviceResolveRetryCount);

                        serviceResolveRetryCount++;

                        if (serviceResolveRetryCount == 1)
                        {
                            ThermalLog.d(TAG, "Failure for the first time, retrying...");
                            internalSleep(500);
                            ThermalLog.d(TAG, "Putting item to QUEUE again (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                            requestsQueue.offer(serviceInfo);
                        }
                        else if (serviceResolveRetryCount == 2)
                        {
                            ThermalLog.d(TAG, "Failure for the second time, restart service resolver...");
                            internalSleep(200);
                            stopServiceResolver();
                            internalSleep(400);
                            startServiceResolver();
                            // Kept at two so that a further failure reaches the give-up branch.
                            serviceResolveRetryCount = 2;
                            internalSleep(400);

                            ThermalLog.d(TAG, "Putting item to QUEUE again (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                            requestsQueue.offer(serviceInfo);
                        }
                        else
                        {
                            ThermalLog.d(TAG, "Failure for too many times, can't do anything more...");
                            mDiscoveryCallback.onDiscoveryError(CommunicationInterface.NETWORK, DiscoveryErrorCode.INTERNAL_ERROR.toErrorCode());
                            stopDiscovery();
                        }
                    }
                }

                // Cleared after any retry steps so the resolver loop can take the next queued
                // entry; services failing with other codes are dropped.
                resolveInProgress = false;
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo)
            {
                // Cleared before any early return, so a skipped result still lets the resolver
                // loop continue.
                resolveInProgress = false;

                if (serviceInfo != null)
                {
                    final String serviceId = generateServiceId(serviceInfo);
                    ThermalLog.d(TAG, "onServiceResolved(), serviceId=" + serviceId);
                    printFoundDevices();

                    if (serviceInfo.getHost() == null || serviceInfo.getHost().getHostAddress() == null)
                    {
                        ThermalLog.e(TAG, "onServiceResolved(), host or hostAddress are null, unable to continue");
                        return;
                    }

                    final String ip = serviceInfo.getHost().getHostAddress();
                    ThermalLog.d(TAG, "onServiceResolved(), IP=" + ip);

                    // ALWAYS verify the IP
                    if (!verifyIp(ip))
                    {
                        ThermalLog.d(TAG, "onServiceResolved(), IPv6 (not supported) or invalid IP, skipping it," + ip);
                        return;
                    }

                    // Only the first service at a given IP is reported; later services resolving
                    // to that IP are ignored.
                    if (foundDevices.containsKey(ip))
                    {
                        ThermalLog.d(TAG, "onServiceResolved(), same IP already exists in found devices list. Ignoring.");
                        return;
                    }

                    final AdapterInfo adapterInfo = new AdapterInfo.Builder().isWireless(true).build();

                    final IpSettings ipSettings = new IpSettings.Builder().ipAddress(ip).adapterInfo(adapterInfo).isValid(true).build();

                    final String deviceFriendlyName = serviceInfo.getServiceName() + "@" + ip;
                    Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, deviceFriendlyName, ipSettings);

                    ThermalLog.d(TAG, "onServiceResolved(), adding found Identity:" + identity);
                    foundDevices.put(ip, identity);

                    mDiscoveryCallback.onCameraFound(identity);

                    printFoundDevices();
                }
            }

            private boolean verifyIp(final String ip)
            {
                InetAddress inetAddress6 = null;
                try
                {
                    inetAddress6 = InetAddress.getByName(ip);
                } catch (UnknownHostException ignored)
                {
                }
                InetAddress inetAddress4 = null;
                try
                {
                    inetAddress4 = InetAddress.getByName(ip);
                } catch (UnknownHostException ignored)
                {
                }

                if (inetAddress6 instanceof Inet6Address)
                {
                    ThermalLog.d(TAG, "found a IPv6 during Bonjour scan, we don't support IPv6, ignoring ip:" + ip);
                    return false;
                }
                if (inetAddress4 instanceof Inet4Address)
                {
                    ThermalLog.d(TAG, "found a IPv4 during Bonjour scan:" + ip);
                    return true;
                }

                ThermalLog.e(TAG, "failed to parse either a IPv4 or IPv6 for address:" + ip);
                return false;
            }
        };
    }

    /**
     * Blocks the calling thread and ignores an interrupt, so the resolve-failure retries wait on
     * the NSD callback thread.
     */
    private void internalSleep(final long msec)
    {
        try
        {
            Thread.sleep(msec);
        } catch (InterruptedException ignored)
        {
        }
    }

    /**
     * A new thread, a new listener and a zeroed retry counter are set up on each call; the
     * replaced thread ends on its own once it is no longer the current resolverThread.
     */
    private void startServiceResolver()
    {
        ThermalLog.d(TAG, ">> startServiceResolver()");

        nsdManagerResolveListener = createNsdResolveListener();
        serviceResolveRetryCount = 0;

        resolverThread = new Thread(resolverRunnable);
        resolverThread.start();

        ThermalLog.d(TAG, "<< startServiceResolver()");
    }

    /**
     * Nulling the listener as well means no resolve request is started with the old listener after
     * this call.
     */
    private void stopServiceResolver()
    {
        ThermalLog.d(TAG, ">> stopServiceResolver()");

        if (resolverThread != null)
        {
            ThermalLog.d(TAG, "stopServiceResolver(): call resolverThread.interrupt()");
            // The thread is replaced before the interrupt, so the woken loop sees it is no longer
            // current and ends.
            final Thread oldResolverThread = resolverThread;
            resolverThread = null;
            nsdManagerResolveListener = null;
            oldResolverThread.interrupt();
        }

        ThermalLog.d(TAG, "<< stopServiceResolver()");
    }

    private void printFoundDevices()
    {
        ThermalLog.d(TAG, "FOUND DEVICES: " + foundDevices.size());
        int counter = 0;
        for (Identity foundDevice : foundDevices.values())
        {
            ThermalLog.d(TAG, counter++ + ": " + foundDevice);
        }
    }

    /**
     * The new lock is reference counted, so each acquire needs a matching release.
     */
    private synchronized void acquireMulticastLock()
    {
        multicastLock = wifiManager.createMulticastLock("WifiScannerNsd_multicastLock");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    /**
     * Releases once and clears the field, so the several stop and failure paths can each call this
     * without releasing twice.
     */
    private synchronized void freeMulticastLock()
    {
        if (multicastLock != null)
        {
            multicastLock.release();
            multicastLock = null;
        }
    }

    /**
     * Joins name and type with an underscore, e.g. name "cam" and type "_t._tcp" give
     * "cam__t._tcp"; used only in log lines.
     */
    private String generateServiceId(final NsdServiceInfo serviceInfo)
    {
        return serviceInfo.getServiceName() + "_" + serviceInfo.getServiceType();
    }

    /**
     * Written by discoverDevices and stopDiscovery and read by the resolver thread, hence
     * volatile.
     */
    private volatile boolean discoveryActive = false;

    /**
     * True while one resolveService call is pending; it limits the thread to a single outstanding
     * resolution.
     */
    private volatile boolean resolveInProgress = false;

    /**
     * Identifies the one resolver thread allowed to keep running; stopServiceResolver swaps it to
     * null to end the loop.
     */
    private volatile Thread resolverThread;

    private NsdManager.ResolveListener nsdManagerResolveListener;

    /**
     * Counts FAILURE_ALREADY_ACTIVE results since the resolver last started; it picks the retry
     * branch in onResolveFailed.
     */
    private int serviceResolveRetryCount;

    private Runnable resolverRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ThermalLog.d(TAG, "resolverRunnable: started");

            // The loop ends when discoveryActive is false or this thread is no longer the current
            // resolverThread; an interrupt alone just breaks take() or sleep(), so callers must
            // clear the flag or replace the thread before interrupting.
            while (discoveryActive && Thread.currentThread() == resolverThread)
            {
                try
                {
                    ThermalLog.d(TAG, "resolverRunnable: resolveInProgress=" + resolveInProgress);

                    // While a resolution is pending, the loop only sleeps, checking again every
                    // 100 ms.
                    if (mNsdManager != null && !resolveInProgress)
                    {
                        ThermalLog.d(TAG, "resolverRunnable: try to take QUEUE item");
                        // Blocks until onServiceFound or a retry offers an entry; an interrupt
                        // from stopServiceResolver ends the wait.
                        NsdServiceInfo serviceInfo = requestsQueue.take();

                        resolveInProgress = true;
                        ThermalLog.d(TAG, "resolverRunnable: request NSD service resolution");
                        mNsdManager.resolveService(serviceInfo, nsdManagerResolveListener);
                    }

                    // The pause between rounds keeps the loop from spinning while
                    // resolveInProgress is true.
                    Thread.sleep(100);
                } catch (InterruptedException ignored)
                {
                    ThermalLog.d(TAG, "resolverRunnable: interrupted");
                }
            }

            ThermalLog.d(TAG, "resolverRunnable: stopped");
        }
    };
}
