/*
 * Implements the error, picked and canceled callbacks of BetterImage.Callbacks as empty methods,
 * so a subclass can override just the ones it needs.
 */
package com.solvora.helpers.betterimage;

import java.io.File;

public class DefaultCallback implements BetterImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, BetterImage.ImageSource source) {
        // no op
    }

    @Override
    public void onImagePicked(File imageFile, BetterImage.ImageSource source) {
        // no op
    }

    @Override
    public void onCanceled(BetterImage.ImageSource source) {
        // no op
    }

}
