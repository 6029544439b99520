/*
 * Keeps one process-wide holder of picture-editing state: a committed picture list, a working copy
 * of it, photos picked in a gallery multi-select, and the stock id, make, position and
 * button-visibility flag. The working copy is a new list holding the same element references, made
 * either by createTempPictureList or lazily from the committed list on first read. Adding or
 * removing pictures in it does not change the committed list until setPictures is called. The list
 * getters create empty lists on demand and never return null. Only getInstance is synchronized.
 */
package com.solvora.helpers;

import com.belvibex.crm.core.models.GalleryPhoto;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;

import java.util.ArrayList;
import java.util.List;

public class PictureManager {

	private static PictureManager mInstance;

	private String mMake;
	private List<StockPictureResource> mPictures;
	private List<StockPictureResource> mTempPictures;
	private List<GalleryPhoto> mMultiSelectImagesList;
	private long mStockId;
	private boolean mShowButtons;
	private int mPosition;

	private PictureManager() {
	}

	/**
	 * Synchronizing the lazy creation means concurrent first calls still share one instance.
	 */
	public static synchronized PictureManager getInstance() {
		if (mInstance == null) {
			mInstance = new PictureManager();
		}
		return mInstance;
	}

	public void createTempPictureList(List<StockPictureResource> list) {
		// The copy holds the same picture objects, so changing a picture's fields shows through
		// both lists, while adding or removing in one does not touch the other.
		mTempPictures = new ArrayList<StockPictureResource>(list);
	}

	public void clearPictures() {
		// After clearing, the next getPictures call hands out a fresh empty list.
		mPictures = null;
	}

	public void clearTempPictures() {
		mTempPictures = null;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public long getStockId() {
		return mStockId;
	}

	public void setStockId(long stockId) {
		mStockId = stockId;
	}

	public List<StockPictureResource> getPictures() {
		if (mPictures == null) {
			mPictures = new ArrayList<StockPictureResource>();
		}
		return mPictures;
	}

	public void setPictures(List<StockPictureResource> pictures) {
		mPictures = pictures;
	}

	public boolean isShowButtons() {
		return mShowButtons;
	}

	public void setShowButtons(boolean showButtons) {
		mShowButtons = showButtons;
	}

	public String getMake() {
		return mMake;
	}

	public void setMake(String make) {
		mMake = make;
	}

	public List<StockPictureResource> getTempPictures() {
		if (mTempPictures == null) {
			// With no working copy, it is rebuilt from getPictures, so clearing both lists first
			// yields an empty working copy.
			mTempPictures = new ArrayList<StockPictureResource>(getPictures());
		}
		return mTempPictures;
	}

	public void setTempPictures(List<StockPictureResource> tempPictures) {
		mTempPictures = tempPictures;
	}

	public void addMultiSelectImagesList(GalleryPhoto photo){

		if (null == mMultiSelectImagesList) {
			mMultiSelectImagesList = new ArrayList<>();
		}

		mMultiSelectImagesList.add(photo);

	}

	/**
	 * Removes the first photo whose path matches ignoring case, and each photo's path must be
	 * non-null. Returning right after the removal stops the for-each loop before it advances over
	 * the changed list, which would throw ConcurrentModificationException. With no list yet, an
	 * empty one is created instead.
	 */
	public void removeMultiSelectImagesList(String path){

		if (null != mMultiSelectImagesList) {

			for (GalleryPhoto photo : mMultiSelectImagesList){

				if (photo.getImagePath().equalsIgnoreCase(path)) {

					mMultiSelectImagesList.remove(mMultiSelectImagesList.indexOf(photo));


					return;
				}
			}
		}else {

			mMultiSelectImagesList = new ArrayList<>();
		}

	}

	/**
	 * Returns the live list, so callers' changes affect the shared selection.
	 */
	public List<GalleryPhoto> getMultiSelectImagesList() {

		if (null == mMultiSelectImagesList) {
			mMultiSelectImagesList = new ArrayList<>();
		}

		return mMultiSelectImagesList;
	}
}
