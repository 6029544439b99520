/*
 * Shows stock pictures one per page at full screen, each in a zoomable touch image view that
 * Picasso fills from the picture's URI. The constructor filters the given list once. That filtered
 * list is the only data the pager reads: getCount, instantiateItem and getPictures all use it, so
 * page positions index the filtered list, not the caller's.
 */
package com.solvora.adapters;

import android.content.Context;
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
import com.solvora.helpers.TouchImageViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for full screen pictures
 *
 */
public class FullScreenImageAdapter extends PagerAdapter
{
	private static final String TAG = FullScreenImageAdapter.class.getSimpleName();

	private Context mContext;
	private List<StockPictureResource> mPictures;
	private LayoutInflater mLayoutInflater;

	public FullScreenImageAdapter(Context context, List<StockPictureResource> pictures)
	{
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPictures = new ArrayList<>();
		// Must run after mPictures is created, because filtering appends into it; a null pictures
		// argument makes the loop throw.
		setValidPictureList(pictures);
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
	 * Instantiates a new Touch image view. The images are loaded by Picasso.
	 *
	 * @param container the container
	 * @param position  the position
	 * @return the object
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		View viewLayout = mLayoutInflater.inflate(R.layout.layout_fullscreen_image, container, false);

		TouchImageViewHelper imgView = (TouchImageViewHelper) viewLayout.findViewById(R.id.iv_full_image);
		imgView.setTag(position);

		try
		{
			Picasso.with(mContext)
			       .load(mPictures.get(position).getUri())
			       .into(imgView);

			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			container.addView(viewLayout);
		}
		catch(OutOfMemoryError exception)
		{
			LogHelper.e(TAG, "Out of memory loading images");
		}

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
		// Returning POSITION_NONE makes the pager treat every page as removed on
		// notifyDataSetChanged, so all pages are rebuilt from the current list.
		return POSITION_NONE;
	}

	/**
	 * Keeps only the pictures that have a positive image id.
	 */
	private void setValidPictureList(List<StockPictureResource> pictures)
	{

		// Example: pictures with image ids 12, 0 and -3 keep only the first, so the pager shows
		// one page and position 0 maps to id 12.
		for(StockPictureResource picture : pictures)
		{
			if(picture.getImageId() > 0)
			{
				mPictures.add(picture);
			}
		}
	}

	public List<StockPictureResource> getPictures()
	{
		return mPictures;
	}
}
