package com.solvora.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solvora.R;
import com.solvora.fragments.StockAttributesFragment;
import com.solvora.fragments.StockDetailsFragment;

/**
 * Pages of a stock item: 0 the details, 1 the attributes. A count of 1 shows the details only.
 * The fragments the pager currently holds can be fetched by position.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final int mCount;
    private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

    /**
     * Any count above 1 adds pages, and every page after 0 is an attributes page.
     */
    public ViewPagerAdapter(Context context, FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        mContext = context;
        mCount = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position except 0 makes an attributes page; getPageTitle follows the same rule.
        return position == 0 ? new StockDetailsFragment() : new StockAttributesFragment();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(position == 0 ? R.string.stock_tab_details : R.string.stock_tab_attributes);
    }

    /**
     * Also returns a fragment the fragment manager restored, since it is handed out here too.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Kept by position so callers reach the instance on screen, not a new one from getItem.
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A fragment the pager has dropped is never handed out again.
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return the fragment at the position, or null while the pager holds none there.
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }
}
