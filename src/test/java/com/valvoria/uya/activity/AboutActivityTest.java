/*
 * Robolectric test of the about screen: it checks the version text, clicks the blog row, then
 * builds the web page screen from the started intent and checks its title and the URL its WebView
 * last loaded.
 */
package com.valvoria.uya.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvoria.uya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsVersionAndOpensEachPage() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("示例1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		about.findViewById(R.id.relative_boke).performClick();
		// getNextStartedActivity returns the intent that the click started without launching it,
		// so the next screen is built from it by hand.
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(AboutWebViewActivity.class.getName(), page.getComponent().getClassName());

		AboutWebViewActivity web = Robolectric.buildActivity(AboutWebViewActivity.class, page).setup().get();
		assertEquals("博客", ((TextView) web.findViewById(R.id.top_title)).getText().toString());
		assertEquals("http://blog.company.example", shadowOf((WebView) web.findViewById(R.id.mWebViews)).getLastLoadedUrl());
	}
}
