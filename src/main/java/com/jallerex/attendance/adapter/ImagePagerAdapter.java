/*
 * Pages through images given as load paths, each shown in a zoomable PhotoView filled by Picasso,
 * and tapping a photo finishes the host activity. A view is created once per position, added to
 * the container and cached in a map. Later calls for that position reuse the cached view and load
 * its image again.
 */
package com.jallerex.attendance.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片 缩放 PagerAdapter
 */
public class ImagePagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Keyed by page position. Entries are never removed here, so one view is kept for each page
     * visited for as long as the adapter lives.
     */
    private Map<Integer, PhotoView> photoViewHashMap = new HashMap<>();

    private Context context;

    private List<String> items;

    public ImagePagerAdapter(Context context, List<String> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        // Only the bitmap is cleared; the view stays in the container and in the map for reuse.
        imageView.invalidate();
        imageView.setImageBitmap(null);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView;

        if (photoViewHashMap.containsKey(position)) {
            photoView = photoViewHashMap.get(position);
        } else {
            photoView = new PhotoView(context);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setOnPhotoTapListener(this);
            container.addView(photoView);
            photoViewHashMap.put(position, photoView);
        }

        // Runs for both new and cached views, so returning to a page reloads its image.
        Picasso.with(context).load(items.get(position)).into(photoView);
        return photoView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the PhotoView itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // The activity is finished only when the adapter was built with an Activity context.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
