package com.solvora.picture;

import com.belvibex.crm.core.picture.PictureUploadSequentiallyService;

/**
 * Runs picture uploads through the core sequential upload service, setting this app's tracking,
 * token-renewing upload handler when the service is created.
 */
public class CarsPictureUploadSequentiallyService extends PictureUploadSequentiallyService {

    public CarsPictureUploadSequentiallyService() {
        super(CarsPictureUploadSequentiallyService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new CarsPictureUploadHandler(this);
    }

}
