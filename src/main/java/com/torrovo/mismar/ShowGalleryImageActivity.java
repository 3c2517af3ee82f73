/*
 * Shows the image URLs held in StaticItemDetails in a full-screen ViewPager. It opens at
 * AppConstant.currentImageIndex. Each page is a new ImageView filled by ImageLoader with the
 * placeholder, and destroyItem removes the page from the container.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.FullScreen;

/**
 * The images of the item on screen, full screen in a pager, starting at the one that was tapped.
 */
public class ShowGalleryImageActivity extends Activity {
	private ImageLoader imgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FullScreen.makeFullScreen(this);
		imgLoader = new ImageLoader(this);
		ViewPager viewPager = new ViewPager(this);
		setContentView(viewPager);
		viewPager.setAdapter(new ImageAdapter());
		// This comes after setAdapter, because the pager needs the adapter's count to move to a
		// page.
		viewPager.setCurrentItem(AppConstant.currentImageIndex);
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return StaticItemDetails.getImage().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, so this compares the two references.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ShowGalleryImageActivity.this);
			imgLoader.DisplayImage(StaticItemDetails.getImage().elementAt(position),
					R.drawable.imageloader, imageView);
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
