/*
 * Robolectric tests of the help pager and the feedback screen. The help test pages through the
 * ViewPager and checks which dot drawable each page indicator was created from, and when the start
 * button shows. The feedback test picks rating options and checks which intent Send starts: none
 * without a choice, a mail chooser for option2 and a store view for option5.
 */
package com.galverix.gps.note;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {

	static int dot(Activity a, int id) {
		// Reports the drawable resource id the indicator's image was created from, so enabled and
		// disabled dots can be compared by id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static View button(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
		// get(0) throws if nothing matches.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void helpPagesDotsAndStart() {
		HelpActivity h = Robolectric.setupActivity(HelpActivity.class);
		// Opening help stores 1 under "Constants.PREES_START".
		assertEquals(1, h.getSharedPreferences("Person", Context.MODE_PRIVATE).getInt("Constants.PREES_START", 0));
		ViewPager pager = (ViewPager) h.findViewById(R.id.view_pager);
		View start = h.findViewById(R.id.btn_start);
		// There are five pages; the start button stays invisible until the last page, index 4.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(R.drawable.dot_enable, dot(h, R.id.im_page_1));
		assertEquals(View.INVISIBLE, start.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(R.drawable.dot_enable, dot(h, R.id.im_page_3));
		assertEquals(R.drawable.dot_disable, dot(h, R.id.im_page_1));
		assertEquals(View.INVISIBLE, start.getVisibility());
		pager.setCurrentItem(4);
		assertEquals(R.drawable.dot_enable, dot(h, R.id.im_page_5));
		assertEquals(R.drawable.dot_disable, dot(h, R.id.im_page_3));
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void feedbackMailsLowRatesAndOpensStoreForHighOnes() {
		FeedbackActivity f = Robolectric.setupActivity(FeedbackActivity.class);
		View send = button(f, "Send");
		send.performClick();
		// Send without a chosen option starts nothing.
		assertNull(shadowOf(f).getNextStartedActivity());
		f.findViewById(R.id.option2).performClick();
		send.performClick();
		Intent chooser = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail intent carries one recipient address in EXTRA_EMAIL.
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		f.findViewById(R.id.option5).performClick();
		send.performClick();
		Intent store = shadowOf(f).getNextStartedActivity();
		// The higher option opens the app's store page instead of mail.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.galverix.gps.note", store.getDataString());
		button(f, "Cancel").performClick();
		assertTrue(f.isFinishing());
	}
}
