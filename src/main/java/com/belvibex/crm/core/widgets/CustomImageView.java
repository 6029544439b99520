/*
 * Wraps an inflated layout with a main image, a retry image and a retry text, and sets each of
 * them from a drawable resource id or a string. The constructors chain from one argument up to
 * three, so the inflating constructor always finds the three child views before any init call uses
 * them. The file, order number and uploaded flag are only stored for callers and never change the
 * views.
 */
package com.belvibex.crm.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvibex.crm.core.R;

import java.io.File;

public class CustomImageView extends FrameLayout {

	private ImageView mViewImageView;
	/**
	 * mSetRetryImage, mSetImage and mSetRetryText hold the drawable ids and text that init pushes
	 * into the child views.
	 */
	private int mSetRetryImage;
	private int mSetImage;
	private ImageView mViewRetryImage;
	private TextView mViewRetryText;
	private String mSetRetryText;
	private Context mContext;

	// General purpose fields
	private File mImageFile;
	private int mPictureOrder;

	private boolean mUploaded;

	/**
	 * Chains to the two-argument constructor, which has already run init, so init runs once more
	 * here.
	 */
	public CustomImageView(Context context) {
		this(context, null);
		mContext = context;
		init();
	}

	public CustomImageView(Context context, AttributeSet attrs) {

		// Runs the inflating constructor first, because the attribute values below are applied
		// only by the init call at the end.
		this(context, attrs, 0);
		TypedArray a =
				context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomImageView, 0, 0);
		try {
			mSetRetryText = a.getString(R.styleable.CustomImageView_retryText);
			mSetRetryImage = a.getInt(R.styleable.CustomImageView_retryImage, 0);
			mSetImage = a.getInt(R.styleable.CustomImageView_image, 0);
			mSetRetryText = "";
			mSetRetryImage = 0;
			mSetImage = 0;
		} finally {
			a.recycle();
		}
		init();
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.custom_image_view, this);
		mViewRetryImage = findViewById(R.id.iv_retry_image);
		mViewRetryText = findViewById(R.id.tv_retry_text);
		mViewImageView = findViewById(R.id.iv_image);
		init();
	}

	/**
	 * Depends on the views found by the three-argument constructor, which every constructor path
	 * reaches before calling this.
	 */
	private void init() {
		setRetryText(mSetRetryText);
		setRetryImage(mSetRetryImage);
		setImage(mSetImage);
	}

	public void setRetryText(String text) {
		this.mViewRetryText.setText(text);
	}

	public void setRetryImage(int image) {
		this.mViewRetryImage.setImageResource(image);
	}

	public void setImage(int image) {
		this.mViewImageView.setImageResource(image);
	}

	public void setCustomTag(int tag) {
		setTag(tag);
	}

	/**
	 * Returns the tag set by setCustomTag, or 0 when the tag is null or not an Integer, such as a
	 * String set through setTag.
	 */
	public int getCustomTag() {
		return getTag() instanceof Integer ? (int) getTag() : 0;
	}

	/**
	 * backgroundColor is a color resource id resolved through ContextCompat, not a color value; 0
	 * gives the main image a transparent background instead.
	 */
	public void setRetryMode(int image, String text, int backgroundColor) {
		setRetryImage(image);
		setRetryText(text);

		if (backgroundColor != 0) {
			mViewImageView.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
		} else {
			mViewImageView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Set ImageView image alpha.
	 *
	 * @param alpha Alpha value from 0 to 255
	 */
	public void setImageAlpha(@IntRange(from = 0, to = 255) int alpha) {

		// setImageAlpha exists from API 16; older versions fall back to ImageView.setAlpha(int),
		// which takes the same 0 to 255 range.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mViewImageView.setImageAlpha(alpha);
		} else {
			mViewImageView.setAlpha(alpha);
		}
	}

	// GETTERS AND SETTERS

	public FrameLayout getViewLayout() {
		return this;
	}

	public TextView getViewRetryTextView() {
		return mViewRetryText;
	}

	public ImageView getRetryImageView() {
		return mViewRetryImage;
	}

	public ImageView getImageView() {
		return mViewImageView;
	}

	/**
	 * Looks only at direct children and returns the first ProgressBar found, or null when no
	 * direct child is one.
	 */
	@Nullable
	public ProgressBar getProgressView() {

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v instanceof ProgressBar) {
				return (ProgressBar) v;
			}
		}
		return null;
	}

	public boolean isUploaded() {
		return mUploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.mUploaded = uploaded;
	}

	public int getPictureOrder() {
		return mPictureOrder;
	}

	public void setPictureOrder(int pictureOrder) {
		this.mPictureOrder = pictureOrder;
	}

	public File getImageFile() {
		return mImageFile;
	}

	public void setImageFile(File imageFile) {
		this.mImageFile = imageFile;
	}

	/**
	 * True when any direct child ProgressBar is VISIBLE; bars that are INVISIBLE or GONE, or no
	 * bar at all, give false.
	 */
	public boolean isProgressing() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v instanceof ProgressBar && v.getVisibility() == VISIBLE) {
				return true;
			}
		}
		return false;
	}
}
