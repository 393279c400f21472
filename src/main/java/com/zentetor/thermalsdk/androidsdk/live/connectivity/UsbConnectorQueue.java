package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class UsbConnectorQueue {

    private static final String TAG = "UsbConnectorQueue";

    private Queue queue = new Queue();

    public UsbConnectorQueue() {
    }

    /**
     * Add a UsbDriverTask to the queue
     *
     * @return a Future if the connector accepts new tasks, otherwise null
     */
    public Future<ErrorCode> add(UsbDriverTask task) {
        // Returns null once stop has begun, so callers must handle a null Future.
        if (!queue.canAcceptTasks()) {
            return null;
        }
        try {
            return queue.add(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    public void stop() {
        queue.stop();
    }

    /**
     * A queue where new tasks can be submitted and will be executed in a single separate thread
     */
    public class Queue {
        private volatile boolean canAcceptTasks;

        public Queue() {
            // Unbounded queue, holds tasks that wait for its worker
            final int maxPoolSize = 1;   // max size for unbounded queue
            // One core and one maximum thread over an unbounded queue, so tasks run one at a time
            // in submission order.
            final int corePoolSize = 1;  // number of threads allowed to live without any work to do
            // Has no effect, since the only thread is a core thread and core threads do not time
            // out by default.
            final long keepAliveTime = 0L;

            final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
            executorService = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                TimeUnit.MILLISECONDS, workQueue);

            canAcceptTasks = true;
        }

        /**
         * Can block the caller up to 20 seconds: 10 for queued tasks to finish, then 10 more after
         * interrupting them.
         */
        private void shutdownAndAwaitTermination(ExecutorService pool) {
            // Cleared first so add returns null rather than submitting to a shut-down pool, which
            // would throw RejectedExecutionException.
            canAcceptTasks = false;
            pool.shutdown(); // Disable new tasks from being submitted
            try {
                // Wait a while for existing tasks to terminate
                if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
                    pool.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!pool.awaitTermination(10, TimeUnit.SECONDS))
                        ThermalLog.e(TAG, "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                pool.shutdownNow();
                // Restores the interrupt flag so the caller still sees the interruption.
                Thread.currentThread().interrupt();
                ThermalLog.e(TAG, "shutdownAndAwaitTermination exception: " + ie);
            }
        }

        private final ExecutorService executorService;

        public Future<ErrorCode> add(UsbDriverTask task) {
            return executorService.submit(task);
        }

        public boolean canAcceptTasks() {
            return canAcceptTasks;
        }

        public void stop() {
            shutdownAndAwaitTermination(executorService);
        }
    }

    public enum MessageType {
        CONNECT,
        DISCONNECT,
        SEND_CONFIG_DATA,
        START_FRAME,
        STOP_FRAME,
        SEND_FILE_IO
    }
}
