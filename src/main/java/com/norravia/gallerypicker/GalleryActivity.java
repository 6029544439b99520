package com.norravia.gallerypicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norravia.gallerypicker.util.AnimationHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the device's pictures of the given mime types, newest first, in a grid; the user ticks up
 * to a maximum and confirms, and the file paths go back to the caller in pick order.
 */
public class GalleryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String EXTRA_MAX = "com.norravia.gallerypicker.extra.MAX";
    private static final String EXTRA_MIME_TYPES = "com.norravia.gallerypicker.extra.MIME_TYPES";
    private static final String EXTRA_SELECTION = "com.norravia.gallerypicker.extra.SELECTION";
    private static final int COLUMNS = 3;
    private static final int REQ_READ_STORAGE = 1;

    private final List<String> mImages = new ArrayList<>();
    private ArrayList<String> mSelection = new ArrayList<>();
    private int mMax;
    private int mCellSize;
    private BaseAdapter mAdapter;
    private Button mDoneButton;

    public static void startActivity(Activity activity, int requestCode, int max, String... mimeTypes) {
        Intent intent = new Intent(activity, GalleryActivity.class)
                .putExtra(EXTRA_MAX, max)
                .putExtra(EXTRA_MIME_TYPES, mimeTypes);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @return the picked file paths; empty when nothing came back.
     */
    public static List<String> getSelection(Intent data) {
        List<String> selection = data == null ? null : data.getStringArrayListExtra(EXTRA_SELECTION);
        return selection == null ? Collections.<String>emptyList() : selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMax = getIntent().getIntExtra(EXTRA_MAX, 0);
        if (savedInstanceState != null) {
            mSelection = savedInstanceState.getStringArrayList(EXTRA_SELECTION);
        }
        mCellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        setContentView(createLayout());
        mDoneButton.setVisibility(mSelection.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        updateDoneButton();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_READ_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_SELECTION, mSelection);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Without the permission there is nothing to pick from.
            finish();
        }
    }

    private View createLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setOnItemClickListener(this);
        mAdapter = new ImagesAdapter();
        grid.setAdapter(mAdapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(this);
        root.addView(mDoneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void loadImages() {
        String[] mimeTypes = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        String selection = null;
        if (mimeTypes != null && mimeTypes.length > 0) {
            String[] placeholders = new String[mimeTypes.length];
            Arrays.fill(placeholders, "?");
            selection = MediaStore.Images.Media.MIME_TYPE + " IN (" + TextUtils.join(",", placeholders) + ")";
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, selection == null ? null : mimeTypes,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        mImages.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    mImages.add(path);
                }
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mImages.get(position);
        boolean wasEmpty = mSelection.isEmpty();
        if (mSelection.contains(path)) {
            mSelection.remove(path);
        } else if (mSelection.size() < mMax) {
            mSelection.add(path);
        } else {
            return;
        }
        ((CheckBox) ((ViewGroup) view).getChildAt(1)).setChecked(mSelection.contains(path));
        updateDoneButton();
        if (wasEmpty != mSelection.isEmpty()) {
            AnimationHelper.fadeView(mDoneButton, wasEmpty);
        }
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTION, mSelection));
        finish();
    }

    private void updateDoneButton() {
        mDoneButton.setText(getString(android.R.string.ok) + " (" + mSelection.size() + "/" + mMax + ")");
    }

    private class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(GalleryActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                ImageView image = new ImageView(GalleryActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The tick only shows the state; the grid handles the taps.
                CheckBox check = new CheckBox(GalleryActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            String path = mImages.get(position);
            Picasso.with(GalleryActivity.this).load(new File(path)).resize(mCellSize, mCellSize).centerCrop()
                    .into((ImageView) cell.getChildAt(0));
            ((CheckBox) cell.getChildAt(1)).setChecked(mSelection.contains(path));
            return cell;
        }
    }
}
