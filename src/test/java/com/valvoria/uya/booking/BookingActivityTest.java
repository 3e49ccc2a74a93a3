package com.valvoria.uya.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valvoria.uya.Backend;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.booking.activity.BookingActivity;
import com.valvoria.uya.booking.adapter.CalendarAdapter;
import com.valvoria.uya.booking.utils.DataUtils;
import com.valvoria.uya.domain.SetMyBookedTimeMonth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Seed (stubs/server/seed.json): doctor 1 has slots 3 (booked by 刘洋) and 4 tomorrow, 10 (booked by 赵敏) and 11 in three days, 6 in forty days. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {

	private ActivityController<BookingActivity> controller;
	private BookingActivity activity;
	private final List<Object> held = new ArrayList<Object>();

	@Before
	public void signIn() {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
	}

	@After
	public void close() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	@Test
	public void setTimes() {
		open("设置预约");
		Calendar day = show(3);
		SignIn.await(() -> marked(day));

		tapDay(day);
		assertEquals(String.format("%04d年%02d月%d日", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH)), text(R.id.book_year_month_day));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.book_panel).getVisibility());
		SignIn.await(() -> selected(10) && selected(11));

		tapSlot(11);
		tapSlot(12);
		submit();
		SignIn.await(() -> "[10, 12]".equals(stored(day)));
		assertEquals(View.GONE, activity.findViewById(R.id.book_panel).getVisibility());

		tapDay(day);
		SignIn.await(() -> selected(10) && selected(12) && !selected(11));
		tapSlot(12);
		tapSlot(11);
		activity.findViewById(R.id.quxiao).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.book_panel).getVisibility());
		assertFalse(selected(11));

		tapDay(day);
		SignIn.await(() -> selected(10) && selected(12) && !selected(11));
		assertEquals("[10, 12]", stored(day));
		tapSlot(12);
		tapSlot(11);
		submit();
		SignIn.await(() -> "[10, 11]".equals(stored(day)));
	}

	@Test
	public void viewBooked() {
		open("查看预约");
		Calendar day = show(1);
		tapDay(day);
		SignIn.await(() -> selected(3));
		assertFalse(selected(4));

		tapSlot(3);
		assertEquals("刘洋向我在09:00咨询", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipeMarksOtherMonth() {
		open("查看预约");
		Calendar day = show(40);
		assertEquals(String.format("%04d年%02d月", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1),
				text(R.id.main_year_month));
		SignIn.await(() -> marked(day));
	}

	@Test
	public void slotsShownOnEarlierDaysCanBeSetLater() {
		open("查看预约");
		tapDay(show(1));
		SignIn.await(() -> selected(3));
		activity.findViewById(R.id.back_text).performClick();
		close();

		open("设置预约");
		tapDay(show(3));
		SignIn.await(() -> selected(10));
		activity.findViewById(R.id.quxiao).performClick();
		Calendar day = show(5);
		tapDay(day);
		tapSlot(3);
		tapSlot(10);
		submit();
		SignIn.await(() -> "[3, 10]".equals(stored(day)));

		tapDay(day);
		SignIn.await(() -> selected(3) && selected(10));
		tapSlot(3);
		tapSlot(10);
		submit();
		SignIn.await(() -> "[]".equals(stored(day)));
	}

	@Test
	public void deletingAMonthsLastSlotsClearsItsMarks() {
		open("设置预约");
		Calendar day = show(100); // a month that holds no other slot
		tapDay(day);
		tapSlot(6);
		submit();
		SignIn.await(() -> "[6]".equals(stored(day)));
		close();

		open("设置预约");
		show(100);
		SignIn.await(() -> marked(day));
		tapDay(day);
		SignIn.await(() -> selected(6));
		tapSlot(6);
		submit();
		SignIn.await(() -> "[]".equals(stored(day)));
		Calendar other = (Calendar) day.clone();
		other.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		tapDay(other); // the selection, which hides a mark, leaves the day
		activity.viewPager.setCurrentItem(page(day) + 1, false); // away and back: the month is asked for again
		activity.viewPager.setCurrentItem(page(day), false);
		SignIn.await(() -> !marked(day));
	}

	/**
	 * Starts the screen with the intent that MeFragment's appointment rows build. On a device the month reply
	 * that onCreate asks for is handled only after onStart and the first layout (onCreate to onResume run in one
	 * message, and the first layout holds back the messages behind it). Robolectric runs the looper between
	 * those steps, so the reply is held here and handed on once the screen is laid out (it is waited for: coming
	 * after a swipe, it would clear the new month's marks).
	 */
	private void open(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class);
		intent.putExtra("title", title);
		held.clear();
		EventBus.getDefault().register(this, 1);
		controller = Robolectric.buildActivity(BookingActivity.class, intent).setup();
		SignIn.await(() -> !held.isEmpty());
		EventBus.getDefault().unregister(this);
		activity = controller.get();
		for (Object e : held)
			EventBus.getDefault().post(e);
	}

	public void onEvent(SetMyBookedTimeMonth e) {
		held.add(e);
		EventBus.getDefault().cancelEventDelivery(e);
	}

	/**
	 * the day that lies some days from today, its month swiped to at once: a swipe that settles in time asks for the
	 * month it leaves as well, whose reply could come last and clear the marks, and on a device asks again when it
	 * has settled, which Robolectric's clock never reaches
	 */
	private Calendar show(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		activity.viewPager.setCurrentItem(page(day), false);
		return day;
	}

	private static int page(Calendar day) {
		Calendar now = Calendar.getInstance();
		return 500 + (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
	}

	private GridView month(Calendar day) {
		return (GridView) activity.viewPager.findViewById(page(day));
	}

	private int cell(Calendar day) {
		return DataUtils.getDayFlag(((CalendarAdapter) month(day).getAdapter()).getList(), day.get(Calendar.DAY_OF_MONTH));
	}

	private boolean marked(Calendar day) {
		View v = month(day).getAdapter().getView(cell(day), null, month(day));
		return ((ColorDrawable) v.getBackground()).getColor() == 0xFFFFD79A;
	}

	private void tapDay(Calendar day) {
		month(day).performItemClick(null, cell(day), cell(day));
	}

	private GridView slots() {
		return (GridView) activity.findViewById(R.id.book_gridview);
	}

	private boolean selected(int slot) {
		return ((TextView) slots().getAdapter().getView(slot - 1, null, slots())).getCurrentTextColor() == Color.WHITE;
	}

	private void tapSlot(int slot) {
		slots().performItemClick(null, slot - 1, slot - 1);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** taps the title bar's right button and waits for the code's message */
	private void submit() {
		assertEquals("提交", text(R.id.right_text));
		ShadowToast.reset();
		activity.findViewById(R.id.right_text).performClick();
		SignIn.await(() -> "设置预约成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the slot numbers that the server holds for doctor 1 on that day */
	private static String stored(Calendar day) {
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		List<Integer> slots = new ArrayList<Integer>();
		for (JsonElement e : Backend.json("http://api.booking-service.example/service/v1/appoint/list",
				"doctorId=1&startDate=" + date + "&endDate=" + date).getAsJsonObject("result").getAsJsonArray("result")) {
			slots.add(e.getAsJsonObject().get("timeSlot").getAsInt());
		}
		Collections.sort(slots);
		return slots.toString();
	}
}
