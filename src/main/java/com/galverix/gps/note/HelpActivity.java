/*
 * Shows a five-page image walkthrough in a ViewPager, with five dot indicators and a start button
 * that appears only on the last page. Opening it records a start flag in shared preferences. The
 * pager adapter builds each page as an image inside a LinearLayout, and the page-change listener
 * keeps the dots and the button in step with the selected page.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HelpActivity extends Activity {
	ViewPager viewPager;
	SharedPreferences sharedpreferences;
	Button btnStart;
	/**
	 * One dot per page. Its length, numberOfPage and the im array must stay equal at 5, or a page
	 * index runs past one of them.
	 */
	ImageView[] dot = new ImageView[5];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		btnStart = (Button) findViewById(R.id.btn_start);
		dot[0] = (ImageView) findViewById(R.id.im_page_1);
		dot[1] = (ImageView) findViewById(R.id.im_page_2);
		dot[2] = (ImageView) findViewById(R.id.im_page_3);
		dot[3] = (ImageView) findViewById(R.id.im_page_4);
		dot[4] = (ImageView) findViewById(R.id.im_page_5);
		sharedpreferences = getSharedPreferences("Person",//
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// The key is stored as the literal string "Constants.PREES_START" in the "Person"
		// preferences. commit writes synchronously before the pager is set up.
		editor.putInt("Constants.PREES_START", 1);
		editor.commit();
		AdapterPager adapterPager = new AdapterPager();
		viewPager.setAdapter(adapterPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each case highlights the dot for the selected page and resets the other four.
				// For example, position 2 enables dot[2] and disables dots 0, 1, 3 and 4.
				switch (position) {
				case 0:
					dot[0].setImageResource(R.drawable.dot_enable);
					for (int i = 0; i < 5; i++) {
						if (i != 0) {
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				case 1:
					dot[1].setImageResource(R.drawable.dot_enable);
					for (int i = 0; i < 5; i++) {
						if (i != 1) {
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				case 2:
					dot[2].setImageResource(R.drawable.dot_enable);
					for (int i = 0; i < 5; i++) {
						if (i != 2) {
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				case 3:
					dot[3].setImageResource(R.drawable.dot_enable);
					for (int i = 0; i < 5; i++) {
						if (i != 3) {
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				case 4:
					dot[4].setImageResource(R.drawable.dot_enable);
					for (int i = 0; i < 5; i++) {
						if (i != 4) {
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;

				default:
					break;
				}
				// The listener is attached again each time page 4 is selected, replacing the
				// previous one. Pressing start only finishes the activity.
				if (position == 4) {
					btnStart.setVisibility(View.VISIBLE);
					btnStart.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the button's space, so the layout does not
					// shift between pages.
					btnStart.setVisibility(View.INVISIBLE);

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	public class AdapterPager extends PagerAdapter {
		int numberOfPage = 5;
		int[] im = { R.drawable.im_1,//
				R.drawable.im_2,//
				R.drawable.im_3,//
				R.drawable.im_4, //
				R.drawable.im_5 };

		@Override
		public int getCount() {
			return numberOfPage;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Identity comparison works because instantiateItem returns the same LinearLayout it
			// added to the container.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is an image filling a vertical LinearLayout. That layout is both the child
			// added to the pager and the key returned to it.
			ImageView imageView = new ImageView(HelpActivity.this);
			imageView.setImageResource(im[position]);
			ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(imgParams);
			LinearLayout layout = new LinearLayout(HelpActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layout.setLayoutParams(layoutParams);
			layout.addView(imageView);
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the layout that instantiateItem returned for this page, which is the object
			// the pager passes back here.
			LinearLayout layout = (LinearLayout) object;
			container.removeView(layout);
		}

	}
}
