/*
 * Drives the doctor's expert tab against the test backend: the expert list and its pull-down
 * reload, the pager of expert titles, an expert's details screen, upvoting, and buying advice.
 * expertTab signs in, opens MainActivity, taps the expert tab and waits for a list of header, two
 * experts and footer. openExpert clicks a row, starts the details screen from the recorded intent,
 * and counts profile and services events through the two onEvent methods while registered on
 * EventBus. The rule wraps each test with FragmentFactory.clearFragmentFragment and Ui.closeAll,
 * and tests that change server data either put it back or check against the value they read first.
 */
package com.valvoria.uya.experts;

import static com.valvoria.uya.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pingplusplus.libone.PayActivity;
import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ExpertDetailsWebViewActivity;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.MainForExpertActivity;
import com.valvoria.uya.activity.NewPersonalInfoCaseActivity;
import com.valvoria.uya.activity.PatientsCasesActivity;
import com.valvoria.uya.domain.SetExpertDetail;
import com.valvoria.uya.domain.SetExpertService;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.view.xlistview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {
	/**
	 * Set by expertTab; the pager test reads the expert radio button's label from this screen.
	 */
	private MainActivity main;
	/**
	 * Number of profile and services events received while openExpert is registered; reset to zero
	 * before each registration.
	 */
	private int replies;

	/**
	 * Clearing the fragment cache and closing opened screens lets Ui.page find pages built for
	 * this test rather than for an earlier one.
	 */
	@Rule
	public final TestRule freshPages = EachTest.around(FragmentFactory::clearFragmentFragment, Ui::closeAll);

	/** signs in and opens the expert tab of the main screen; returns its expert list */
	private XListView expertTab(String mobile, String code) {
		// Signing in first makes MainActivity start as the chosen account.
		SignIn.as(mobile, code);
		main = Ui.open(MainActivity.class, null);
		((RadioGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		// The tapped radio child at index 1 is the expert tab; its page and list view are built
		// later, so both lookups are awaited before the cast.
		SignIn.await(() -> Ui.page(FragmentFactory.Expert) != null && Ui.page(FragmentFactory.Expert).findViewById(R.id.expert_listView) != null);
		XListView list = (XListView) Ui.page(FragmentFactory.Expert).findViewById(R.id.expert_listView);
		SignIn.await(() -> list.getAdapter().getCount() == 4); // header, 2 experts, footer
		return list;
	}

	/** Opens an expert's details and waits for his profile and services, both from the device's store and from the server. */
	private ExpertDetailsWebViewActivity openExpert(XListView list, int row) {
		// The click only records an intent; it is taken from the application's shadow and the
		// screen is started by hand with Ui.open, so Ui.closeAll can close it.
		list.performItemClick(null, row, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		replies = 0;
		// Registering before the screen starts means the replies to its own first requests are
		// counted too.
		EventBus.getDefault().register(this);
		ExpertDetailsWebViewActivity details = Ui.open(ExpertDetailsWebViewActivity.class, open);
		SignIn.await(() -> replies >= 4); // else a late server reply would reach the details screen opened next
		EventBus.getDefault().unregister(this);
		// Events counted does not mean views filled, so the name and advice texts are awaited
		// separately.
		SignIn.await(() -> text(details, R.id.name).length() > 0 && text(details, R.id.advice).length() > 0);
		return details;
	}

	/**
	 * Greenrobot EventBus calls methods named onEvent by their parameter type; each profile event
	 * adds one.
	 */
	public void onEvent(SetExpertDetail profile) {
		replies++;
	}

	/**
	 * Each services event adds one; with the profile events, four are awaited.
	 */
	public void onEvent(SetExpertService services) {
		replies++;
	}

	@Test
	public void expertListPagesAndPagerWithTitles() {
		XListView list = expertTab(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		View page = Ui.page(FragmentFactory.Expert);
		// A row's text joins its views with newlines: name, title and field, hospital, then the
		// two prices.
		assertTrue(Screens.texts(list).contains("张建国\n口腔种植科主任医师 口腔种植\n示例大学附属口腔医院\n99元/次 299元/次"));
		assertEquals("专家", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

		Backend.modify(4, "office", "正畸科"); // 陈静's row on the first page changes on the server
		// The finally block restores the office even when an assertion fails, so later tests see
		// the seeded row.
		try {
			Screens.pullDown(list); // reloads the first page in place of the rows shown
			View loading = list.findViewById(R.id.xlistview_header_progressbar);
			// The header's progress bar is visible right after the pull and becomes invisible when
			// the reload ends.
			assertEquals(View.VISIBLE, loading.getVisibility());
			SignIn.await(() -> loading.getVisibility() == View.INVISIBLE);
		} finally {
			Backend.modify(4, "office", "口腔正畸科");
		}
		// Still four items: the reload replaced the rows instead of appending a second page.
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Screens.rowTexts(list).contains("陈静\n正畸科副主任医师 口腔正畸\n"));

		// Tapping the toggle swaps the list for a pager with one page per expert, two here.
		page.findViewById(R.id.expertlist).performClick();
		ViewPager pager = (ViewPager) page.findViewById(R.id.expert_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		// The page title and the main screen's expert tab label both follow the current page's
		// title and field.
		SignIn.await(() -> "主任医师 口腔种植".equals(((TextView) page.findViewById(R.id.title_text)).getText().toString()));
		assertEquals("主任医师 口腔种植", ((RadioButton) main.findViewById(R.id.expert)).getText().toString());
		// Moving to the second page changes the title to that expert's.
		pager.setCurrentItem(1);
		SignIn.await(() -> "副主任医师 口腔正畸".equals(((TextView) page.findViewById(R.id.title_text)).getText().toString()));

		// A second tap on the toggle brings back the list and hides the pager.
		page.findViewById(R.id.expertlist).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.list_myexpert).getVisibility());
		assertEquals(View.GONE, pager.getVisibility());
	}

	@Test
	public void anExpertsPagerHoldsHisOwnPageOnly() {
		// An expert account uses MainForExpertActivity, whose tab shows the expert version of the
		// page.
		SignIn.as(SignIn.EXPERT_MOBILE, SignIn.EXPERT_CODE);
		Activity expertMain = Ui.open(MainForExpertActivity.class, null);
		((RadioGroup) expertMain.findViewById(R.id.tabs)).getChildAt(1).performClick();
		SignIn.await(() -> Ui.page(FragmentFactory.ExpertForExpert) != null
				&& Ui.page(FragmentFactory.ExpertForExpert).findViewById(R.id.expert_pager) != null);
		// This pager holds a single page, against two for a doctor.
		assertEquals(1, ((ViewPager) Ui.page(FragmentFactory.ExpertForExpert).findViewById(R.id.expert_pager)).getAdapter().getCount());
	}

	@Test
	public void detailsShowProfileServicesSoldOutAndCases() {
		XListView list = expertTab(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		// Row 0 is the header, so row 1 is the first expert.
		ExpertDetailsWebViewActivity details = openExpert(list, 1);
		assertEquals("张建国", text(details, R.id.name));
		assertEquals("示例大学附属口腔医院", text(details, R.id.company));
		assertEquals("牙种植、骨增量手术", text(details, R.id.specialty));
		assertEquals("种植方案咨询建议", text(details, R.id.advice));
		// The advice shows a discounted price with the old price beside it; the diagnosis has no
		// old price, so that field stays empty.
		assertEquals("￥99", text(details, R.id.advicePrice));
		assertEquals("原价￥199", text(details, R.id.adviceOldPrice));
		assertEquals("299元/次", text(details, R.id.diagnosis_price_tv));
		assertEquals("", text(details, R.id.diagnosisOldPrice));

		details.findViewById(R.id.anli).performClick();
		Intent cases = shadowOf(details).getNextStartedActivity();
		assertEquals(PatientsCasesActivity.class.getName(), cases.getComponent().getClassName());
		// The cases screen gets a URL carrying the expert's id, 3, in two parameters.
		assertEquals("http://api.app.example/expert/cases?expertId=3&v=1&toId=3", cases.getStringExtra("casesUrl"));

		Ui.close(details); // its services reply may still be on its way, and it reaches every open details screen
		ExpertDetailsWebViewActivity other = openExpert(list, 2); // 陈静: her advice is sold out
		assertEquals("号已抢光", text(other, R.id.buyAdvice));
		// Draining every intent started so far lets the null check after the tap see only what the
		// tap starts.
		while (shadowOf(other).getNextStartedActivity() != null) {
			// the screens started before
		}
		// With the advice sold out, the tap shows a toast and starts no payment screen.
		other.findViewById(R.id.buyAdvice).performClick();
		assertEquals("号已抢光，明天早点来", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void upvoteFollowsAndServerKeepsCount() throws Exception {
		ExpertDetailsWebViewActivity details = openExpert(expertTab(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE), 1);
		// The starting count and upvote state come from the server, since earlier runs may leave
		// expert 3 upvoted; one tap toggles it, so the count drops by one if already upvoted and
		// rises by one otherwise.
		int before = Integer.parseInt(text(details, R.id.zanNum));
		boolean upvoted = details3Upvoted();
		details.findViewById(R.id.zanNum).performClick();
		int after = Integer.parseInt(text(details, R.id.zanNum));
		assertEquals(upvoted ? before - 1 : before + 1, after);
		// The icon switches to the other drawable at the same time as the count.
		assertEquals(upvoted ? R.drawable.zan : R.drawable.yizan,
				shadowOf(((TextView) details.findViewById(R.id.zanNum)).getCompoundDrawables()[0]).getCreatedFromResId());
		// The server is polled until its count and state match the tap.
		SignIn.await(() -> details3Count() == after && details3Upvoted() != upvoted);

		// A second tap undoes the first, leaving the server as it was found.
		details.findViewById(R.id.zanNum).performClick();
		assertEquals(before, Integer.parseInt(text(details, R.id.zanNum)));
		SignIn.await(() -> details3Count() == before && details3Upvoted() == upvoted);
	}

	private static String details3() {
		// Reads expert 3's details as doctor 1 sees them; both helpers below parse this raw JSON
		// text.
		return Backend.call("http://api.app.example/service/v1/expert/details", "expertId=3&doctorId=1", null);
	}

	private static int details3Count() {
		// Takes the first count field in the reply; the test fails if there is none.
		Matcher m = Pattern.compile("\"count\":(\\d+)").matcher(details3());
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	private static boolean details3Upvoted() {
		return details3().contains("\"upvoted\":true");
	}

	@Test
	public void buyingUnpaidThenPaidOpensANewCaseForTheExpert() throws Exception {
		// A second doctor account is used; its order history and experts are read below as doctor
		// 2.
		ExpertDetailsWebViewActivity details = openExpert(expertTab("13800000002", "222222"), 1);
		String orderNo = buy(details);
		Intent pay = shadowOf(details).peekNextStartedActivityForResult().intent;
		// Running the payment screen as built yields its unpaid result, which is then handed back
		// to the details screen.
		Activity unpaid = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		shadowOf(details).receiveResult(pay, shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
		assertEquals("pay_failed", ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());
		// The unpaid order is still listed in the doctor's order history, marked unpaid.
		assertTrue(Backend.call("http://api.clinic-app.example/page/d_o_history?doctorId=2", null, null).matches("(?s).*" + orderNo + ".*未支付.*"));

		// Marking the second order paid on the server takes one off the advice's remaining count
		// and adds expert 3 to the doctor's experts.
		int remain = remainOfAdvice3();
		String paidNo = buy(details);
		Backend.paid(paidNo);
		assertEquals(remain - 1, remainOfAdvice3());
		assertTrue(Backend.rpc("get doc exps", new JsonObject(), 2).toString().contains("\"expertId\":3"));
		pay = shadowOf(details).peekNextStartedActivityForResult().intent;
		shadowOf(details).receiveResult(pay, 101, new Intent().putExtra("result", "pay_successed")); // the billing screen's paid answer
		// A paid result starts a new case screen with caseId 0 and finishes the details screen.
		Intent newCase = shadowOf(details).getNextStartedActivity();
		assertEquals(NewPersonalInfoCaseActivity.class.getName(), newCase.getComponent().getClassName());
		assertEquals(0, newCase.getIntExtra("caseId", -1));
		assertTrue(details.isFinishing());
	}

	/** taps the advice's buy button; returns the order number of the bill handed to the payment screen */
	private static String buy(ExpertDetailsWebViewActivity details) {
		// Draining earlier for-result starts lets the wait below see only the one this tap makes.
		while (shadowOf(details).getNextStartedActivityForResult() != null) {
			// the screens started before
		}
		details.findViewById(R.id.buyAdvice).performClick();
		SignIn.await(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
		// The bill extra is text with single-quoted fields; the order number is captured from its
		// order_no field.
		Matcher m = Pattern.compile("'order_no':'([^']+)'").matcher(shadowOf(details).peekNextStartedActivityForResult().intent.getStringExtra("bill"));
		assertTrue(m.find());
		assertNotEquals("", m.group(1));
		return m.group(1);
	}

	private static int remainOfAdvice3() throws Exception {
		// Matches within product 1's JSON object, so productId must come before remainNum with no
		// closing brace between; for example "productId":1,...,"remainNum":5 gives 5.
		Matcher m = Pattern.compile("\"productId\":1,[^}]*\"remainNum\":(\\d+)")
				.matcher(Backend.call("http://api.app.example/service/v1/expert/products/list", "expertId=3", null));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}
}
