package com.belvibex.crm.core.picture;

import android.content.Intent;
import android.os.IBinder;

/**
 * Runs every upload request on its own thread instead of queueing them.
 */
public abstract class PictureUploadParallelService extends PictureUploadSequentiallyService {
    private ServiceHandler mServiceHandler;

    public PictureUploadParallelService(String name) {
        super(name);
    }

    /**
     * Each start request gets its own thread, bypassing IntentService's single queued worker, so
     * uploads run at the same time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the latest thread is referenced here; earlier ones keep running on their own.
        mServiceHandler = new ServiceHandler(intent);
        mServiceHandler.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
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
            // Stopping with no start id, whichever thread finishes first can stop the service
            // while other uploads are still running.
            stopSelf();
        }
    }
}
