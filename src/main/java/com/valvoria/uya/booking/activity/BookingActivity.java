/*
 * Lets a user move through months on a swipeable calendar, see which days have appointments, and
 * view or set bookable time slots for a day; the title extra (设置预约 to set, 查看预约 to view) chooses
 * the mode. A ViewPager of 1000 month pages starts on page 500, the current month, and builds each
 * page with initCalendarView; page changes rewrite the book_year_month_day label and call
 * getBookingTimeInMonth, which reads the year and month back from that label. Server replies
 * arrive in the NetHandler subclasses, are reposted on EventBus as SetMyBookedTimeMonth or
 * SetMyBookedTime, and reach the two onEventMainThread methods, which mark calendar days or time
 * slots. The fields adapter, currentDateString and currentYearMonthString are shared between the
 * request methods and those event handlers, so a handler works with whatever the last request or
 * page change left there. In set mode the submit button sends added slots and removed slots as two
 * separate requests through upload.
 */
package com.valvoria.uya.booking.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.valvoria.uya.R;
import com.valvoria.uya.booking.adapter.BookTimeAdapter;
import com.valvoria.uya.booking.adapter.CalendarAdapter;
import com.valvoria.uya.booking.data.DateBooking;
import com.valvoria.uya.booking.data.DateInfo;
import com.valvoria.uya.booking.utils.DataTimeBooking;
import com.valvoria.uya.booking.utils.DataUtils;
import com.valvoria.uya.booking.utils.TimeUtils;
import com.valvoria.uya.domain.BookSettingTime;
import com.valvoria.uya.domain.BookSettingTimeList;
import com.valvoria.uya.domain.BookedTime;
import com.valvoria.uya.domain.BookedTimeResultBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.SetMyBookedTime;
import com.valvoria.uya.domain.SetMyBookedTimeMonth;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.JsonRequest;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 预约时间
 */
public class BookingActivity extends Activity {

	public MyViewPager viewPager = null;
	public MyPagerAdapter pagerAdapter = null;
	/**
	 * Position of the selected month page; it starts at 500 to match the first page and is also
	 * the view id of that page's GridView, which the idle scroll handler looks up.
	 */
	private int currPager = 500;

	private GridView gridView = null;
	/**
	 * Grid of the day's time slots, backed by bookTimeAdapter over bookItemlist.
	 */
	private MyGridView bookGridView = null;

	/**
	 * Calendar adapter in use: each page built in initCalendarView overwrites it, and
	 * setPrimaryItem and the idle scroll handler point it back at the visible page; the month
	 * event handler places its marks on it.
	 */
	public CalendarAdapter adapter = null;
	private BookTimeAdapter bookTimeAdapter = null;
	private GridView currentView = null;

	/**
	 * currList is the day list of the visible page, set for the start page and whenever scrolling
	 * stops; list is the day list of whichever page was built last.
	 */
	public List<DateInfo> currList = null;
	public List<DateInfo> list = null;
	private List<DateBooking> bookItemlist = new ArrayList<DateBooking>();

	// 选中的天数
	public int lastSelected = 0;

	private RelativeLayout book_panel;
	private Panel panel;

	private TextView top_title;
	private TextView back_text;
	private TextView book_year_month_day;
	private TextView right_text;
	private TextView shader; // 遮罩（阴影）文本

	private TextView quxiaoTextView;

	/**
	 * Each counter goes up when upload sends the matching request, and both go back to zero when a
	 * success toast is shown, so one submit produces one toast.
	 */
	private int[] times = new int[2];// 日历发布完成，索引0为发送，1为删除

	// 月份
	public int currentMonth;
	public int currentYear;
	// 显示月份
	public TextView showYearMonth = null;
	// 当前查询的日期
	private String currentDateString = "";
	/**
	 * currentDateString holds a yyyy-MM-dd string and currentYearMonthString a yyyy-MM prefix;
	 * every request method rewrites them, and the event handlers compare server dates against
	 * them.
	 */
	private String currentYearMonthString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		// initData must run first because initView formats currentYear and currentMonth into the
		// labels and hands bookItemlist to the slot adapter; initView must come before
		// getBookingTimeInMonth, which parses the label that initView sets.
		initData();
		initView();
		initListener();
		getBookingTimeInMonth();

	}

	private void initListener() {

		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookingActivity.this.finish();
			}
		});

		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only set mode submits; upload reads the current selection, so it must run before
				// the lists are cleared below, and the month is queried again so the calendar
				// marks follow the change.
				if (top_title.getText().equals("设置预约")) {
					upload();
					getBookingTimeInMonth(); // 这里重新获取
				}
				// Hides the slot panel and the button and brings back the calendar panel.
				book_panel.setVisibility(View.GONE);
				right_text.setVisibility(View.INVISIBLE);
				panel.setVisibility(View.VISIBLE);

				// After submit or cancel, every slot goes back to status 1 and the selection,
				// delete and reserved lists are cleared. The next day or month therefore starts
				// from a clean grid.
				List<DateBooking> lists = bookTimeAdapter.getList();
				if (lists != null && lists.size() > 0) {
					for (DateBooking booking : lists) {
						booking.setStatus(1);
					}
				}
				bookTimeAdapter.clearSelectedBookTime();
				bookTimeAdapter.clearDeletePositionList();
				bookTimeAdapter.clearReservedSelectedPositionList();
				bookTimeAdapter.notifyDataSetChanged();

			}
		});

		// Cancel leaves the slot panel in the same state as submit but sends nothing to the
		// server.
		quxiaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				book_panel.setVisibility(View.GONE);
				right_text.setVisibility(View.INVISIBLE);
				panel.setVisibility(View.VISIBLE);

				bookTimeAdapter.clearSelectedBookTime();
				bookTimeAdapter.clearDeletePositionList();
				bookTimeAdapter.clearReservedSelectedPositionList();
				List<DateBooking> lists = bookTimeAdapter.getList();
				if (lists != null && lists.size() > 0) {
					for (DateBooking booking : lists) {
						booking.setStatus(1);
					}
				}
				bookTimeAdapter.notifyDataSetChanged();
			}
		});

	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		back_text = (TextView) findViewById(R.id.back_text);
		right_text = (TextView) findViewById(R.id.right_text);

		// The intent must carry a title extra because equals is called on it; its value decides
		// the button text, whether cancel is shown, and which branch the SetMyBookedTime handler
		// takes later.
		String titleName = getIntent().getStringExtra("title");
		top_title.setText(titleName);
		back_text.setText("我");

		quxiaoTextView = (TextView) findViewById(R.id.quxiao);
		if (titleName.equals("设置预约")) {
			right_text.setText("提交");
			quxiaoTextView.setVisibility(View.VISIBLE);
		} else if (titleName.equals("查看预约")) {
			right_text.setText("其它时间");
		}
		// Hidden at start; both click handlers here hide it again after use.
		right_text.setVisibility(View.INVISIBLE);

		book_year_month_day = (TextView) findViewById(R.id.book_year_month_day);

		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		shader = (TextView) findViewById(R.id.main_frame_shader);
		panel = (Panel) findViewById(R.id.panel);
		book_panel = (RelativeLayout) findViewById(R.id.book_panel);
		bookGridView = (MyGridView) findViewById(R.id.book_gridview);

		bookTimeAdapter = new BookTimeAdapter(this, bookItemlist);
		bookGridView.setAdapter(bookTimeAdapter);
		bookGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// OnBookItemClickListenerImpl handles slot taps at first; in view mode the SetMyBookedTime
		// handler can replace it.
		bookGridView
				.setOnItemClickListener(new OnBookItemClickListenerImpl(
						bookTimeAdapter, this));

		panel.setOpen(true, false);
		shader.setVisibility(View.GONE);

		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Page 500 of 1000 is the current month, which leaves 500 pages back and 499 forward;
		// initCalendarView and onPageSelected turn a position into a year and month with
		// TimeUtils.getTimeByPosition, relative to currentYear and currentMonth.
		viewPager.setCurrentItem(500);
		viewPager.setPageMargin(0);

		showYearMonth = (TextView) findViewById(R.id.main_year_month);
		// Both labels use %04d年%02d月, so month 3 prints as 03; upload, getBookingTime and
		// getBookingTimeInMonth split book_year_month_day on 年 and 月, so its text must keep this
		// shape.
		showYearMonth.setText(String.format("%04d年%02d月", currentYear,
				currentMonth));
		book_year_month_day.setText(String.format("%04d年%02d月", currentYear,
				currentMonth));
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// Dragging shows the shader overlay, and onPageSelected fills it with the new
				// month label.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					shader.setText("");
					shader.setVisibility(View.VISIBLE);
				}
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// The page's GridView is found by id because instantiateItem gives each page
					// an id equal to its position; the position that DataUtils.getDayFlag returns
					// for lastSelected is then selected, so the same day number stays marked on
					// the new month.
					currentView = (GridView) viewPager.findViewById(currPager);
					if (currentView != null) {
						adapter = (CalendarAdapter) currentView.getAdapter();
						currList = adapter.getList();
						int pos = DataUtils
								.getDayFlag(currList, lastSelected);
						adapter.setSelectedPosition(pos);
						adapter.notifyDataSetInvalidated();
					}

					shader.setVisibility(View.GONE);
				}

				// This runs on every scroll state change, not only idle, and onPageSelected
				// queries as well, so one swipe can send several month queries; each reply redraws
				// the marks on the current adapter.
				getBookingTimeInMonth();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Both labels are updated before the query because getBookingTimeInMonth takes the
				// year and month from book_year_month_day, not from the position.
				int year = TimeUtils.getTimeByPosition(position, currentYear,
						currentMonth, "year");
				int month = TimeUtils.getTimeByPosition(position, currentYear,
						currentMonth, "month");
				showYearMonth.setText(String.format("%04d年%02d月", year, month));
				book_year_month_day.setText(String.format("%04d年%02d月", year,
						month));
				currPager = position;
				shader.setText(showYearMonth.getText());

				getBookingTimeInMonth();
			}
		});

	}

	private void initData() {

		currentYear = TimeUtils.getCurrentYear(); // 得到当前的年份
		currentMonth = TimeUtils.getCurrentMonth(); // 得到本月(int类型)
		lastSelected = TimeUtils.getCurrentDay(); // 得到当前日期(int)是几号
		String formatDate = TimeUtils
				.getFormatDate(currentYear, currentMonth);
		try {
			list = TimeUtils.initCalendar(formatDate, currentMonth);
		} catch (Exception e) {
			finish();
		}

		// The list holds the same DateBooking objects as DataTimeBooking.bookingDataReserved.
		// Status changes made through the adapter therefore show up in that array too, and
		// statuses left by an earlier screen are reset here.
		for (int i = 0; i < DataTimeBooking.bookingDataReserved.length; i++) {
			DataTimeBooking.bookingDataReserved[i].setStatus(1);
			bookItemlist.add(DataTimeBooking.bookingDataReserved[i]);
		}

	}

	// 构建指定页对应月份的日历视图
	private GridView initCalendarView(int position) {
		int year = TimeUtils.getTimeByPosition(position, currentYear,
				currentMonth, "year");
		int month = TimeUtils.getTimeByPosition(position, currentYear,
				currentMonth, "month");
		String formatDate = TimeUtils.getFormatDate(year, month);

		try {
			list = TimeUtils.initCalendar(formatDate, month);
		} catch (Exception e) {
			finish();
		}

		// Because the adapter field is assigned here, the last page built, often a neighbour of
		// the visible one, holds it until setPrimaryItem or the idle scroll handler points it back
		// at the visible page.
		gridView = new GridView(this);
		adapter = new CalendarAdapter(this, list);
		// Only the start page gets its selection at creation; other pages get it when scrolling
		// stops on them.
		if (position == 500) {
			currList = list;
			int pos = DataUtils.getDayFlag(list, lastSelected);
			adapter.setSelectedPosition(pos);
		}
		gridView.setAdapter(adapter);
		// Seven columns, one per weekday.
		gridView.setNumColumns(7);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 把GridView的selector设置成透明的
		gridView.setGravity(Gravity.CENTER);// 居中显示
		gridView.setOnItemClickListener(new OnItemClickListenerImpl(adapter,
				this));

		return gridView;
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// ViewPager calls this for the page it shows, so the month handler marks days on that
			// page.
			currentView = (GridView) object;
			adapter = (CalendarAdapter) currentView.getAdapter();

		}

		@Override
		public int getCount() {
			// A fixed count of 1000 gives a wide scroll range without building every page, since
			// ViewPager creates pages only around the current one.
			return 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			GridView gv = initCalendarView(position);
			// The id equals the position so the idle scroll handler can find this page with
			// findViewById(currPager).
			gv.setId(position);
			container.addView(gv);

			return gv;
		}
	}

	// 提交按钮发送设置预约信息到服务端
	private void upload() {
		// The stored userId defaults to 0 when absent, and its string form must parse as a long.
		long doctorId = Long.parseLong(SPUtils.get(BookingActivity.this, "userId",0).toString());
		String url = "https://api.booking-service.example/service/v1/appoint/saveSchedule";
		// 年月日
		String dateString = book_year_month_day.getText().toString();
		// The label must read year 年 month 月 day 日 here: splitting on 年, then 月, then 日 yields the
		// three parts, and a one-digit day is padded, so a day of 8 becomes 08.
		String[] namesStrings = dateString.split("年");
		String year = namesStrings[0];
		String[] monthDay = namesStrings[1].split("月");
		String month = monthDay[0];
		String day = monthDay[1].split("日")[0];
		if (day.length() == 1) {
			day = "0" + day;
		}

		currentDateString = year + "-" + month + "-" + day;

		List<DateBooking> selectedBookedTimes = bookTimeAdapter
				.getSelectedPositionList();// 选中的item
		List<DateBooking> reservedBookedTimes = bookTimeAdapter
				.getReservedSelectedPositionList();// 被预定并选中的Item
		// A selected slot is sent only if it is not in the reserved list, which is filled from the
		// server's slots for this day, and its status is still 1; the slot's type string, parsed
		// as an int, becomes the period number.
		if (selectedBookedTimes.size() > 0) {
			// The counter goes up even if every selected slot is filtered out, in which case the
			// posted periods list is empty.
			times[0] = times[0] + 1;

			BookSettingTimeList bookSettingTimeList = new BookSettingTimeList();
			List<BookSettingTime> list = new ArrayList<BookSettingTime>();

			for (DateBooking item : selectedBookedTimes) {
				if (!reservedBookedTimes.contains(item)
						&& item.getStatus() == 1) {
					BookSettingTime settingTime = new BookSettingTime();
					settingTime.setDate(currentDateString);
					settingTime.setPeriod(Integer.parseInt(item.getType()));
					// 把选好的预约时间加入列表，准备提交
					list.add(settingTime);
				}
			}

			bookSettingTimeList.setDoctorId(doctorId);
			bookSettingTimeList.setPeriods(list);

			Type type = new TypeToken<CommonResponseBean<String>>() {
			}.getType();
			JsonRequest.post(url, bookSettingTimeList, new MySelectedHandler(
					type));
		}

		String urlDelete = "https://api.booking-service.example/service/v1/appoint/delete";
		List<DateBooking> deletedBookedTimes = bookTimeAdapter
				.getDeletePositionList();// 删除的item
		List<BookSettingTime> deleteList = new ArrayList<BookSettingTime>();
		// Removed slots go to the delete endpoint as a second, separate request with the same date
		// and period format.
		if (deletedBookedTimes.size() > 0) {
			times[1] = times[1] + 1;

			for (DateBooking item : deletedBookedTimes) {
				BookSettingTime settingTime = new BookSettingTime();
				settingTime.setDate(currentDateString);
				settingTime.setPeriod(Integer.parseInt(item.getType()));
				// 准备删除的
				deleteList.add(settingTime);
			}

			BookSettingTimeList bookSettingTimeList = new BookSettingTimeList();
			bookSettingTimeList.setDoctorId(doctorId);
			bookSettingTimeList.setPeriods(deleteList);

			Type type = new TypeToken<CommonResponseBean<String>>() {
			}.getType();
			JsonRequest.post(urlDelete, bookSettingTimeList,
					new MyDeletedHandler(type));
		}
	}

	// 查询当月的预约
	public void getBookingTimeInMonth() {

		// Queries the whole month shown in book_year_month_day: startDate is the 1st and endDate
		// is always day 31, whatever the month's length, so month 02 gives yyyy-02-01 to
		// yyyy-02-31.
		String doctorId = SPUtils.get(BookingActivity.this, "userId", 0)
				.toString();
		String url = "https://api.booking-service.example/service/v1/appoint/list";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("doctorId", doctorId));

		// 年月日
		String dateString = book_year_month_day.getText().toString();
		String[] namesStrings = dateString.split("年");
		String year = namesStrings[0];
		String month = namesStrings[1].split("月")[0];
		String day = Integer.toString(1);
		String endDay = Integer.toString(31);// 一个月的最后一天
		if (day.length() == 1) {
			day = "0" + day;
		}

		// This overwrites currentDateString with the 1st of the month, and the SetMyBookedTime
		// handler later matches slot dates against it; currentYearMonthString is the yyyy-MM
		// prefix that the month handler matches.
		currentDateString = year + "-" + month + "-" + day;
		String endDayString = year + "-" + month + "-" + endDay;
		currentYearMonthString = year + "-" + month;

		parameters.add(new BasicNameValuePair("startDate", currentDateString));
		parameters.add(new BasicNameValuePair("endDate", endDayString));

		Type type = new TypeToken<CommonResponseBean<BookedTimeResultBean>>() {
		}.getType();

		// The reply arrives in MyAppointMeantMonthHandler and is forwarded over EventBus to
		// onEventMainThread(SetMyBookedTimeMonth).
		FormRequest.post(BookingActivity.this, url, parameters,
				new MyAppointMeantMonthHandler(type));

	}

	// 查看预约
	public void getBookingTime() {

		// Queries a single day: startDate and endDate are both the day parsed from
		// book_year_month_day, which must include a day part as in upload; the reply reaches
		// onEventMainThread(SetMyBookedTime).
		String doctorId = SPUtils.get(BookingActivity.this, "userId", 0)
				.toString();
		String url = "https://api.booking-service.example/service/v1/appoint/list";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("doctorId", doctorId));

		// 年月日
		String dateString = book_year_month_day.getText().toString();
		String[] namesStrings = dateString.split("年");
		String year = namesStrings[0];
		String[] monthDay = namesStrings[1].split("月");
		String month = monthDay[0];
		String day = monthDay[1].split("日")[0];
		if (day.length() == 1) {
			day = "0" + day;
		}

		currentDateString = year + "-" + month + "-" + day;
		currentYearMonthString = year + "-" + month;

		parameters.add(new BasicNameValuePair("startDate", currentDateString));
		parameters.add(new BasicNameValuePair("endDate", currentDateString));

		Type type = new TypeToken<CommonResponseBean<BookedTimeResultBean>>() {
		}.getType();

		FormRequest.post(BookingActivity.this, url, parameters,
				new MyAppointMeantHandler(type));
	}

	/**
	 * Forwards a day result with a non-null payload over EventBus as SetMyBookedTime; the matching
	 * onEventMainThread runs on the main thread, and only while this activity is registered
	 * between onStart and onStop.
	 */
	private class MyAppointMeantHandler extends
			NetHandler<BookedTimeResultBean> {

		private Type type;

		public MyAppointMeantHandler(Type type) {
			super(type);
			this.type = type;
		}

		@Override
		public void doOnSuccess(
				CommonResponseBean<BookedTimeResultBean> bean) {
			super.doOnSuccess(bean);

			BookedTimeResultBean qRbean = bean.getResult();
			if (qRbean != null) {
				SetMyBookedTime detail = new SetMyBookedTime();
				detail.bean = bean;
				EventBus.getDefault().post(detail);
			}
		}
	}

	/**
	 * Same as MyAppointMeantHandler, but wraps the month result in SetMyBookedTimeMonth.
	 */
	private class MyAppointMeantMonthHandler extends
			NetHandler<BookedTimeResultBean> {

		private Type type;

		public MyAppointMeantMonthHandler(Type type) {
			super(type);
			this.type = type;
		}

		@Override
		public void doOnSuccess(
				CommonResponseBean<BookedTimeResultBean> bean) {
			super.doOnSuccess(bean);

			BookedTimeResultBean qRbean = bean.getResult();
			if (qRbean != null) {
				SetMyBookedTimeMonth detail = new SetMyBookedTimeMonth();
				detail.bean = bean;
				EventBus.getDefault().post(detail);
			}
		}
	}

	// 往服务端发送提交的预约时间请求
	private class MySelectedHandler extends NetHandler<String> {

		private Type type;

		public MySelectedHandler(Type type) {
			super(type);
			this.type = type;
		}

		@Override
		public void doOnSuccess(CommonResponseBean<String> bean) {
			super.doOnSuccess(bean);

			// Toasts only for a lone add request. If add and delete were both sent, times is
			// {1,1}: this check fails, and the delete handler sees times[1] == 1, toasts and
			// resets both. If the delete reply comes first, it resets to {0,0} and this check
			// fails later, so exactly one toast appears either way.
			if (times[0] == 1 && times[1] == 0) {
				Toast.makeText(BookingActivity.this, "设置预约成功",
						Toast.LENGTH_SHORT).show();
				times[0] = 0;
				times[1] = 0;
			}

			 // The selection is cleared after every success, even when no toast was shown.
			 bookTimeAdapter.clearSelectedBookTime();
			 bookTimeAdapter.notifyDataSetChanged();

			 String result = bean.getResult();

		}
	}

	// 服务端关于所有设置过的预约时间的回调
	public void onEventMainThread(SetMyBookedTime detail) {
		CommonResponseBean<BookedTimeResultBean> bean = detail.bean;

		if (bean != null && bean.getResult() != null) {
			BookedTimeResultBean result = bean.getResult();

			List<BookedTime> bookedTimes = result.getResult();
			// An empty result leaves the slot grid and its click listener unchanged.
			if (bookedTimes.size() > 0) {

				// View mode marks only booked slots (status 2) and stores the booker's name for
				// the tap toast below.
				if (top_title.getText().equals("查看预约")) {
					if (bookTimeAdapter.getSelectedPositionList().size() > 0) {
						bookTimeAdapter.clearSelectedBookTime();
					}
					for (BookedTime item : bookedTimes) {
						if (currentDateString.equals(item.getAppointDate())
								&& item.getStatus() == 2) {
							// The server's timeSlot is 1-based, so timeSlot 3 maps to item 2 of
							// bookTimeAdapter; the date match uses currentDateString as the last
							// request left it.
							bookTimeAdapter.setSelectedPosition(item.getTimeSlot() - 1); // 选中
							bookTimeAdapter
									.getItem(item.getTimeSlot() - 1)
									.setBookedNameString(item.getRealname() + "");

							bookTimeAdapter.getItem(item.getTimeSlot() - 1).setStatus(
									item.getStatus());
						}
					}

					// Replaces the slot click listener from here on: tapping a booked slot shows
					// who booked it and when, and other taps do nothing.
					bookGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									DateBooking dateTime = bookTimeAdapter
											.getItem(position);
									if (dateTime != null) {
										if (dateTime.getStatus() == 2) {
											Toast
													.makeText(
															BookingActivity.this,
															dateTime.getBookedNameString()
																	+ "向我在"
																	+ dateTime
																			.getBookDate()
																	+ "咨询",
															Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							});

				} else if (top_title.getText().equals("设置预约")) {
					// Set mode rebuilds the reserved list from scratch: each slot the server lists
					// for the day with status 1 or 2 is selected, takes the server status and
					// joins the reserved list, which upload then leaves out of the add request.
					if (bookTimeAdapter.getSelectedPositionList().size() > 0) {
						bookTimeAdapter.clearSelectedBookTime();
					}
					if (bookTimeAdapter.getReservedSelectedPositionList().size() > 0) {
						bookTimeAdapter.clearReservedSelectedPositionList();
					}

					for (BookedTime item : bookedTimes) {
						if (currentDateString.equals(item.getAppointDate())
								&& (item.getStatus() == 1 || item
										.getStatus() == 2)) {

							int position = item.getTimeSlot() - 1;
							DateBooking dateBooking = bookTimeAdapter.getItem(position);
							dateBooking.setStatus(item.getStatus());
							dateBooking.setSelected(false);
							bookTimeAdapter.setSelectedPosition(position); // 选中
							bookTimeAdapter.getReservedSelectedPositionList().add(
									dateBooking);

						}
					}
				}

				bookTimeAdapter.notifyDataSetChanged();

			}

		} else {
			LogUtils.d("图片bean为null");
		}
	}

	// 在日历上标记当前月份中有预约的日期
	public void onEventMainThread(SetMyBookedTimeMonth detail) {

		int position;
		CommonResponseBean<BookedTimeResultBean> bean = detail.bean;

		if (bean != null && bean.getResult() != null) {
			BookedTimeResultBean result = bean.getResult();

			List<BookedTime> bookedTimes = result.getResult();
			// Runs when there is something to draw or something to erase; an empty result with no
			// earlier marks redraws nothing.
			if (bookedTimes.size() > 0 || adapter.getBookedTimes().size() > 0) {
				// Marks from the previous result are cleared, also when this result is empty.
				if (adapter.getBookedTimes().size() > 0) {
					adapter.clearBookedListMonth();
				}

				for (BookedTime item : bookedTimes) {
					String[] datesStrings = item.getAppointDate().split("-");
					// Only dates containing the yyyy-MM of the last month query are marked; the
					// cell is the adapter's first-day offset plus the day minus one, so
					// getFirstDay() of 3 and day 10 put the mark at position 12.
					if (item.getAppointDate().indexOf(currentYearMonthString) != -1) {
						position = adapter.getFirstDay();
						adapter.setBookedPosition(position
								+ (Integer.parseInt(datesStrings[2]) - 1));
					}

				}
				adapter.notifyDataSetChanged();
			}

		} else {
			LogUtils.d("图片bean为null");
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// Between onStop and onStart this activity is not registered, so replies that arrive then
		// reach neither onEventMainThread method and their results are not shown.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Registering here pairs with the unregister in onStop; both onEventMainThread methods
		// receive events only while the activity is registered.
		EventBus.getDefault().register(this);
	}

	// 往服务端发送提交的删除预约时间请求
	private class MyDeletedHandler extends NetHandler<String> {

		private Type type;

		public MyDeletedHandler(Type type) {
			super(type);
			this.type = type;
		}

		@Override
		public void doOnSuccess(CommonResponseBean<String> bean) {
			super.doOnSuccess(bean);

			// Toasts when exactly one delete request was counted, whatever times[0] holds, then
			// resets both counters; the order of the two replies is traced in MySelectedHandler.
			if (times[1] == 1) {
				Toast.makeText(BookingActivity.this, "设置预约成功",
						Toast.LENGTH_SHORT).show();
				times[0] = 0;
				times[1] = 0;
			}

			// The removal list is cleared after success, so a later submit starts with no
			// removals.
			bookTimeAdapter.clearDeletePositionList();
			bookTimeAdapter.notifyDataSetChanged();

			String result = bean.getResult();

		}
	}

}
