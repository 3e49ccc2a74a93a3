/*
 * Checks the doctor's home page: banners loaded into a list and kept in preferences, a pull-down
 * that rebuilds the page, a banner opening its web page, a sign-up banner whose count the server
 * raises, and the community opening signed in from two places. Before each test the community's
 * signed-in user is cleared, the doctor signs in and MainActivity opens; banners then waits for a
 * list of header, three banners and footer. The rule wraps each test with clearing cached
 * fragments and closing the screens Ui opened.
 */
package com.valvoria.uya.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.ui.activities.CommunityActivity;
import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.UniversalWebView;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.HomePagePicResult;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HomePagerTest {
	private MainActivity main;

	@Rule
	public final TestRule freshPages = EachTest.around(FragmentFactory::clearFragmentFragment, Ui::closeAll);

	@Before
	public void signInAndOpenMain() {
		// Clearing the community user keeps one left by an earlier test from making the community
		// look signed in.
		CommConfig.getConfig().loginedUser = null;
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		main = Ui.open(MainActivity.class, null);
	}

	private XListView banners() {
		// The list appears only once the page is built, and its adapter only once the banners
		// arrive, so each is awaited in turn.
		SignIn.await(() -> Ui.page(FragmentFactory.HomePager).findViewById(R.id.listView) != null);
		XListView list = (XListView) Ui.page(FragmentFactory.HomePager).findViewById(R.id.listView);
		SignIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5); // header, 3 banners, footer
		return list;
	}

	@Test
	public void bannersAreShownKeptAndRefreshed() {
		XListView list = banners();
		// The banner reply is stored in preferences as JSON under homepagePicUrl; parsing it back
		// shows the first banner's page URL was kept.
		CommonResponseBean<HomePagePicResult> kept = GsonUtils.fromJson(SPUtils.get(main, "homepagePicUrl", "").toString(),
				new TypeToken<CommonResponseBean<HomePagePicResult>>() {}.getType());
		assertEquals("http://api.homepage.example/banner/0?u=1", kept.getResult().getInfos().get(0).getPageUrl());

		Screens.pullDown(list);
		// A pull rebuilds the page, so the wait is for a different list view before banners reads
		// it again.
		SignIn.await(() -> Ui.page(FragmentFactory.HomePager).findViewById(R.id.listView) != list);
		XListView again = banners();
		assertNotSame(list, again);
		// Position 1 is the first banner after the header; its page URL goes to the started screen
		// as the extra string.
		again.performItemClick(null, 1, 0);
		assertEquals("http://api.homepage.example/banner/0?u=1",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extra"));
	}

	@Test
	public void bannerOpensItsPageAndSignUpIsReported() throws Exception {
		XListView list = banners();
		// Position 3 is the third banner.
		list.performItemClick(null, 3, 0);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UniversalWebView.class.getName(), page.getComponent().getClassName());
		UniversalWebView web = Ui.open(UniversalWebView.class, page);
		assertEquals("专家服务上线", ((TextView) web.findViewById(R.id.top_title)).getText().toString());
		// The web view loads the banner's page URL and the title bar shows the banner's title.
		assertEquals("http://api.homepage.example/banner/2?u=1", shadowOf((WebView) web.findViewById(R.id.mWebViews)).getLastLoadedUrl());

		// Reading the count first keeps the check relative to whatever earlier runs left.
		int before = signUps();
		// The second banner asks for confirmation in a dialog before signing up.
		list.performItemClick(null, 2, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ok).performClick();
		SignIn.await(() -> signUps() == before + 1);
	}

	/** how many sign-ups the sign-up banner's page counts */
	private static int signUps() {
		// Reads the count from the banner page's text; -1 when the phrase is missing, so the wait
		// keeps polling instead of throwing.
		Matcher m = Pattern.compile("已报名 (\\d+) 人次").matcher(Backend.call("http://api.homepage.example/banner/1", null, null));
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	@Test
	public void communityOpensSignedInFromTheTopIconAndTheCircleTab() {
		banners();
		// The top-right icon opens the community.
		Ui.page(FragmentFactory.HomePager).findViewById(R.id.right_imageview).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CommunityActivity community = Ui.open(CommunityActivity.class, open);
		String shown = Screens.texts(community.getWindow().getDecorView());
		// The real name stored at sign-in is the name the community is expected to show.
		String name = SPUtils.get(main, "realName", "").toString();
		assertTrue(shown, shown.contains("Signed in as: " + name));

		// Clearing the user again means the Circle tab has to sign in by itself instead of reusing
		// the first sign-in.
		CommConfig.getConfig().loginedUser = null;
		((RadioGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick(); // 圈子
		SignIn.await(() -> Ui.page(FragmentFactory.Circle) != null
				&& Screens.texts(Ui.page(FragmentFactory.Circle)).contains("Signed in as: " + name));
	}
}
