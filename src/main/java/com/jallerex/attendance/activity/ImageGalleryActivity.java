/*
 * Full-screen pager over the image strings passed in the images extra; the screen closes right
 * away when that extra is absent or empty.
 */
package com.jallerex.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.ImagePagerAdapter;
import com.jallerex.attendance.base.BaseActivity;

import java.util.Arrays;

public class ImageGalleryActivity extends BaseActivity {

    @Bind(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String[] images = intent.getStringArrayExtra("images");
        // Closing here means the pager never gets an adapter with no pages.
        if (images == null || images.length == 0) {
            finish();
            return;
        }
        // Arrays.asList wraps the array as a fixed-size list instead of copying it.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, Arrays.asList(images));
        viewPager.setAdapter(adapter);
    }

}
