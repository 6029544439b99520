/*
 * Runs each upload intent on a fresh thread instead of IntentService's single queue, reusing the
 * inherited onHandleIntent. An atomic count of running uploads goes up in onStartCommand and down
 * as each thread finishes. The thread that brings the count to zero calls stopSelf with the latest
 * start id, so a start that arrives later keeps the service alive.
 */
package com.belvibex.crm.core.picture;

import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs every upload request on its own thread instead of queueing them.
 */
public abstract class PictureUploadParallelService extends PictureUploadSequentiallyService {
    private ServiceHandler mServiceHandler;
    private final AtomicInteger mRunning = new AtomicInteger();
    /**
     * Written on the main thread in onStartCommand and read by the worker threads, so it is
     * volatile.
     */
    private volatile int mLastStartId;

    public PictureUploadParallelService(String name) {
        super(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mRunning.incrementAndGet();
        mLastStartId = startId;
        // This field holds only the newest thread; earlier threads keep running without a
        // reference.
        mServiceHandler = new ServiceHandler(intent);
        mServiceHandler.start();
        // Killed uploads are not redelivered after the process restarts.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The parent's onDestroy stops IntentService's own worker looper, which stays idle here
        // because onStartCommand never calls super.
        super.onDestroy();
        mServiceHandler = null;
    }

    private final class ServiceHandler extends Thread {
        private final Intent mIntent;

        ServiceHandler(Intent intent) {
            super("ServiceHandler[" + PictureUploadParallelService.class.getSimpleName() + "]");
            mIntent = intent;
        }

        @Override
        public void run() {
            onHandleIntent(mIntent);
            // The last upload to finish stops the service, unless it has been started again
            // since.
            int lastStartId = mLastStartId;
            if (mRunning.decrementAndGet() == 0) {
                stopSelf(lastStartId);
            }
        }
    }
}
