/*
 * Holds one gallery image: an id, a path and a selection flag, set and read through plain
 * accessors without checks.
 */
package com.belvibex.crm.core.models;

/**
 * Gallery image container
 *
 */
public class GalleryPhoto {

    String mImageId;

    String mImagePath;

    /**
     * Starts false, so a new photo is unselected until setIsImageSelected(true) is called.
     */
    boolean mIsImageSelected;

    public void setImageId(String imageId) {
        this.mImageId = imageId;
    }

    public String getImageId() {
        return mImageId;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public boolean getIsImageSelected() {
        return mIsImageSelected;
    }

    public void setIsImageSelected(boolean isSelected) {
        this.mIsImageSelected = isSelected;
    }
}
