/*
 * Drives the contacts screens of both roles against the test backend. For the doctor it covers the
 * patient tab with its fixed rows, letter sidebar, search and QR code, and removing a patient. It
 * also covers the doctor's experts and the expert's customers and doctors tab, each searched and
 * opened into a chat. Further tests check that nameless users are grouped under # and that the
 * group list opens a group. Helpers sign in, open screens through Ui, wait for a named row, and
 * take started intents from Robolectric's shadow application. The rule clears FragmentFactory's
 * cached fragments before each test and closes screens after, so every page is built afresh.
 */
package com.valvoria.uya.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.MainForExpertActivity;
import com.valvoria.uya.activity.MyDoctorActivity;
import com.valvoria.uya.activity.MyExpertActivity;
import com.valvoria.uya.activity.PersonalInfoCasesActivity;
import com.valvoria.uya.activity.QRCodeActivity;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.fragment.GroupFragment;
import com.valvoria.uya.view.LettersSideBar;
import com.valvoria.uya.view.xlistview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Rule
	public final TestRule freshPages = EachTest.around(FragmentFactory::clearFragmentFragment, Ui::closeAll);

	/** the list of a contacts screen once it shows a row named name */
	private static XListView listShowing(View screen, String name) {
		// Waits for both the list view and a row text containing name, since rows appear only once
		// loaded.
		SignIn.await(() -> screen.findViewById(R.id.listView) != null
				&& Screens.rowTexts((ListView) screen.findViewById(R.id.listView)).contains(name));
		return (XListView) screen.findViewById(R.id.listView);
	}

	/** lays a view out on a phone-sized screen */
	private static void layout(View v) {
		// Exact 480 by 800 specs, then a layout at the origin, give the views real sizes. Touch
		// positions and child lookups below depend on this.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	private static void search(View screen, String text) {
		((EditText) screen.findViewById(R.id.search)).setText(text);
	}

	/** the screen started last (forgetting those started before) */
	private static Intent started() {
		// Takes every pending started intent off the queue and returns the first of them, or null
		// if there is none. The queue is empty afterwards, so a call whose result is ignored
		// discards earlier starts.
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = last == null ? i : last;
		}
		return last;
	}

	/** the list position of the row that shows name */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each adapter row's view afresh and matches the name followed by a newline. A
			// name that is only the start of a longer row text therefore does not match. Header
			// and footer count as positions too.
			if (Screens.texts(list.getAdapter().getView(i, null, list)).contains(name + "\n")) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static void tap(ListView list, String name) {
		int i = position(list, name);
		// Clicks with a freshly built view; position and id are both the adapter index.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private View doctorsContacts(String mobile, String code) {
		SignIn.as(mobile, code);
		MainActivity main = Ui.open(MainActivity.class, null);
		((RadioGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick(); // 通讯录
		// Waits for the contacts page and its first-use cover; the cover has to be dismissed
		// before the list underneath can be used.
		SignIn.await(() -> Ui.page(FragmentFactory.Contactor) != null && Ui.page(FragmentFactory.Contactor).findViewById(R.id.cover) != null);
		View screen = Ui.page(FragmentFactory.Contactor);
		screen.findViewById(R.id.cover).performClick(); // the first-use guide
		return screen;
	}

	@Test
	public void patientsWithFixedRowsLettersSearchAndQrCode() {
		View screen = doctorsContacts(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		XListView list = listShowing(screen, "赵敏");
		// Tapping the cover must hide it completely, not just make it invisible.
		assertEquals(View.GONE, screen.findViewById(R.id.cover).getVisibility());
		String rows = Screens.rowTexts(list);
		// The fixed entry rows come before the patients, and each letter header sits on its own
		// line above its first patient.
		assertTrue(rows, rows.contains("我的专家\n\n我的客户\n\n我的病例\nL\n刘洋\n"));
		assertTrue(rows, rows.indexOf("刘洋") < rows.indexOf("Z\n赵敏"));

		layout(screen);
		LettersSideBar bar = (LettersSideBar) screen.findViewById(R.id.sidebar);
		long t = SystemClock.uptimeMillis();
		// Touches the sidebar at 25.5/27 of its height, the middle of the 26th of 27 equal slots,
		// which must select Z. If the bar were 810 pixels tall, that would be y 765.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
		assertEquals("Z", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());

		search(screen, "zhao");
		assertEquals(3, list.getAdapter().getCount()); // header, 赵敏, footer
		tap(list, "赵敏");
		// Takes the patient screen's intent, which carries the tapped Patient as a serializable
		// extra.
		Intent patient = started();
		assertEquals(PersonalInfoCasesActivity.class.getName(), patient.getComponent().getClassName());
		assertEquals("赵敏", ((Patient) patient.getSerializableExtra("patient")).getPremark());

		// The right-hand image opens the QR code screen, which is told to label its back button
		// 通讯录.
		screen.findViewById(R.id.right_imageview).performClick();
		Intent qr = started();
		assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("通讯录", qr.getStringExtra("backText"));
	}

	@Test
	public void touchingALetterBringsItsFirstPatientToTheTop() {
		View screen = doctorsContacts(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		XListView list = listShowing(screen, "孙丽");
		layout(screen);
		LettersSideBar bar = (LettersSideBar) screen.findViewById(R.id.sidebar);
		long t = SystemClock.uptimeMillis();
		// 18.5/27 of the bar's height is the middle of the 19th slot.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 27, 0)); // S
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100); // a list too short for every row, so that it can scroll
		// After this shorter layout, the first visible position must be the row of the first
		// patient under S.
		assertEquals(position(list, "孙丽"), list.getFirstVisiblePosition());
	}

	@Test
	public void removingAPatient() {
		View screen = doctorsContacts("13800000002", "222222"); // 李华, whose patient 周强 no other test uses
		XListView list = listShowing(screen, "周强");
		layout(list);
		// The list alone is laid out to get child views; the long press must be handled and open
		// an AlertDialog menu.
		assertTrue(list.getChildAt(position(list, "周强")).performLongClick());
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		tap(menu, "删除联系人");
		// The row leaves the list at once, before the server's success toast shows.
		assertFalse(Screens.rowTexts(list).contains("周强"));
		SignIn.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The backend's patient list for user 2 must no longer hold the patient either.
		assertFalse(Backend.rpc("get doc pats", new JsonObject(), 2).toString().contains("周强"));
	}

	@Test
	public void myExpertsFromTheFixedRowSearchAndChat() {
		View contacts = doctorsContacts(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		tap(listShowing(contacts, "我的专家"), "我的专家");
		Intent open = started();
		assertEquals(MyExpertActivity.class.getName(), open.getComponent().getClassName());
		// The started intent is replayed into a real MyExpertActivity so its screen can be read.
		Activity experts = Ui.open(MyExpertActivity.class, open);
		View screen = experts.getWindow().getDecorView();
		XListView list = listShowing(screen, "张建国");
		assertEquals("我的专家", ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
		search(screen, "zhang");
		// Three adapter entries: the list header, the matching expert and the footer.
		assertEquals(3, list.getAdapter().getCount());
		tap(list, "张建国");
		// Peeks without consuming until a ChatActivity intent is next, since the tap starts the
		// chat only after a wait.
		SignIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				&& ChatActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
		// fromId is the id of the user being chatted with, here expert user 3.
		assertEquals(3, started().getIntExtra("fromId", 0));
	}

	@Test
	public void myCustomersSortedSearchAndChat() {
		SignIn.as(SignIn.EXPERT_MOBILE, SignIn.EXPERT_CODE);
		Activity customers = Ui.open(MyDoctorActivity.class, null);
		View screen = customers.getWindow().getDecorView();
		XListView list = listShowing(screen, "王明");
		assertEquals("我的客户", ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
		assertTrue(Screens.rowTexts(list).contains("W\n王明\n"));
		search(screen, "wang");
		assertEquals(3, list.getAdapter().getCount());
		// Discards starts left over from opening the screen, so the next intent taken is the one
		// the tap causes.
		started();
		tap(list, "王明");
		SignIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chat = started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The customer chat is with user 1.
		assertEquals(1, chat.getIntExtra("fromId", 0));
	}

	/** the server holds no name for the user while the check runs; then the seeded name again */
	private static void nameless(int userId, String seeded, Runnable check) {
		// The finally restores the seeded name even when the check fails, so later tests still
		// find it.
		Backend.modify(userId, "realname", "");
		try {
			check.run();
		} finally {
			Backend.modify(userId, "realname", seeded);
		}
	}

	@Test
	public void aCustomerWithoutANameIsListedUnderHash() {
		SignIn.as(SignIn.EXPERT_MOBILE, SignIn.EXPERT_CODE);
		// The wait is the whole check: it passes only once a row shows the # header.
		nameless(1, "王明", () -> listShowing(Ui.open(MyDoctorActivity.class, null).getWindow().getDecorView(), "#\n"));
	}

	@Test
	public void anExpertWithoutANameIsListedUnderHash() {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		nameless(3, "张建国", () -> listShowing(Ui.open(MyExpertActivity.class, null).getWindow().getDecorView(), "#\n"));
	}

	@Test
	public void expertsDoctorsTabSearchAndChat() {
		SignIn.as(SignIn.EXPERT_MOBILE, SignIn.EXPERT_CODE);
		Activity main = Ui.open(MainForExpertActivity.class, null);
		((RadioGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick(); // 家庭医生
		// The expert's contact page is read from FragmentFactory's cache once the tab has created
		// it.
		SignIn.await(() -> Ui.page(FragmentFactory.ContactorForExpert) != null);
		View screen = Ui.page(FragmentFactory.ContactorForExpert);
		XListView list = listShowing(screen, "王明");
		search(screen, "wang");
		assertEquals(3, list.getAdapter().getCount());
		started();
		tap(list, "王明");
		SignIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(1, started().getIntExtra("fromId", 0));
	}

	@Test
	public void groupsLoadWhenHosted() {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		FragmentActivity host = Ui.open(FragmentActivity.class, null);
		GroupFragment groups = new GroupFragment();
		// Adds a bare GroupFragment to a plain FragmentActivity. The pending transaction runs at
		// once so the fragment's view exists before show is called.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, groups).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		groups.show();
		// A group row shows its members' names joined by a comma.
		XListView list = listShowing(groups.getView(), "刘洋,赵敏");
		started();
		tap(list, "刘洋,赵敏");
		// The tapped group's id goes to the started screen in the extra named "extra".
		assertEquals("group-1-1", started().getStringExtra("extra"));
	}
}
