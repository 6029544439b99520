/*
 * Fills a gallery pager with stock pictures, one stretched image per page, and opens the
 * full-screen viewer when a page is tapped. The list passed in is kept by reference and read
 * directly by getCount and instantiateItem. delete removes from that same list, so the caller must
 * then call notifyDataSetChanged, and because getItemPosition returns POSITION_NONE every page is
 * rebuilt. The tap handler hands the stock id, list, tapped position, button flag and make name to
 * the shared PictureManager instance before starting the activity.
 */
package com.solvora.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.squareup.picasso.Picasso;
import com.solvora.R;
import com.solvora.activities.FullScreenViewActivity;
import com.solvora.helpers.PictureManager;

import java.util.List;

/**
 * Pager adapter for a stock's picture gallery; tapping a picture opens it in full screen.
 */
public class ImageGalleryPagerAdapter extends PagerAdapter
{
	private static final String TAG = ImageGalleryPagerAdapter.class.getSimpleName();

	private Context mActivity;
	private LayoutInflater mLayoutInflater;
	private List<StockPictureResource> mPictures;
	private long mStockId;
	private boolean mShowButtons;
	private String mMakeName;

	public ImageGalleryPagerAdapter(Context context, long stockId, List<StockPictureResource> list,
									String makeName, boolean showButtons)
	{
		// The context is later cast to Activity to start the viewer, so it must be an Activity.
		mActivity = context;
		mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStockId = stockId;
		mPictures = list;
		mMakeName = makeName;
		mShowButtons = showButtons;
	}

	@Override
	public int getCount()
	{
		return (mPictures == null) ? 0 : mPictures.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	/**
	 * Instantiates a new Image view. The images are loaded by Picasso.
	 *
	 * @param container the container
	 * @param position  the position
	 * @return the object
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		View viewLayout = mLayoutInflater.inflate(R.layout.gallery_pager_item, container, false);

		ImageView imgView = (ImageView) viewLayout.findViewById(R.id.iv_gallery_item);

		try
		{
			Picasso.with(mActivity)
					.load(mPictures.get(position).getUri())
					.into(imgView);

			// FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(viewLayout);
		}
		catch(OutOfMemoryError exception)
		{
			LogHelper.e(TAG, "Out of memory loading images");
		}

		imgView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The intent carries no extras, so the viewer's inputs travel only through the
				// PictureManager singleton, and all five setters must run before
				// startActivityForResult. The position captured here is the page index at the time
				// the page was instantiated.
				PictureManager.getInstance().setStockId(mStockId);

				PictureManager.getInstance().setPictures(mPictures);
				PictureManager.getInstance().setPosition(position);
				PictureManager.getInstance().setShowButtons(mShowButtons);
				PictureManager.getInstance().setMake(mMakeName);
				((Activity) mActivity).startActivityForResult(new Intent(mActivity, FullScreenViewActivity.class), 7461);
			}
		});

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((LinearLayout) object);
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	public void delete(int position)
	{
		if(mPictures != null && !mPictures.isEmpty() && mPictures.size() > 0)
		{
			mPictures.remove(position);
		}
	}

}
