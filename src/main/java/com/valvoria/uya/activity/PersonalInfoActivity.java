/*
 * Shows the signed-in user's profile from values kept through SPUtils and saves edits one field at
 * a time. Name, hospital and position are committed when their EditText loses focus, or in onStop
 * if one still has focus. Each committed change is posted to the server, stored back through
 * SPUtils and announced through MyApplication.updateListener. Birthday is chosen in a bottom popup
 * of three NumberPickers and is posted and saved when its button is pressed. Sex and introduction
 * are edited in other activities and only update this screen when their results come back.
 */
package com.valvoria.uya.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lyg.asynchttp.AsyncHttpHandlerDefaultImpl;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.valvoria.uya.R;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.custom.MyLoginImpl;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.httprequest.CommonRequest;
import com.valvoria.uya.httprequest.HospitalBean;
import com.valvoria.uya.httprequest.PersonalInfoUpdateRequest;
import com.valvoria.uya.utils.KeyboardUtils;
import com.valvoria.uya.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both context and activity hold this activity, for use inside anonymous listeners and for
	 * KeyboardUtils.
	 */
	private Context context;
	private Activity activity;
	private EditText ed_id, ed_name, ed_hospital, ed_sex, ed_birthday, ed_position;
	private TextView tv_introduction;
	private RelativeLayout relative_introduction;
	private Button button;
	private RelativeLayout picker_relative;
	public View titleView;
	public ImageView back_btn;
	public TextView top_title;
	public TextView back_text;

	private PopupWindow pop = null;
	private NumberPicker np_day, np_month, np_years;

	/**
	 * Snapshot taken in IninViewData; the update methods skip posting when the trimmed text equals
	 * the matching snapshot value.
	 */
	private String idString, name, hospital, office, position, birthday, introduction;
	private int sex;

	/**
	 * Request codes that doActivityResult uses to tell the two returning screens apart.
	 */
	private static final int REQUEST_SEX = 3;
	private static final int REQUEST_INTRODUCTION = 8;
	// 社区首次登录的回调：把用户资料交给社区
	private LoginListener cLoginListener = new LoginListener() {
		@Override
		public void onComplete(int stCode, CommUser user) {
			// Hands the user returned by the community login to the community SDK's profile
			// update, with no callback.
			CommunityFactory.getCommSDK(context).updateUserProfile(user, null);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		context = this;
		activity = this;
		// InitTitle and InitFindView look views up by id before ViewUtils.inject, and InitFindView
		// also fills the fields and attaches listeners, so the views must be found first.
		InitTitle();
		InitFindView();
		ViewUtils.inject(this);
	}

	private void InitTitle() {
		titleView = findViewById(R.id.titleView);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		top_title = (TextView) findView(R.id.top_title);
		back_text = (TextView) findView(R.id.back_text);
		top_title.setText("个人资料");
		back_text.setText("我");
	}

	private void InitFindView() {
		ed_id = (EditText) findViewById(R.id.ed_id);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_hospital = (EditText) findViewById(R.id.ed_hospital);
		ed_sex = (EditText) findViewById(R.id.ed_sex);
		ed_birthday = (EditText) findViewById(R.id.ed_birthday);
		ed_position = (EditText) findViewById(R.id.ed_position);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		relative_introduction = (RelativeLayout) findViewById(R.id.relative_introduction);

		IninViewData();
		InintListener();
	}

	private void InintListener() {
		back_text.setOnClickListener(this);
		ed_name.setOnClickListener(this);
		ed_hospital.setOnClickListener(this);
		ed_sex.setOnClickListener(this);
		ed_birthday.setOnClickListener(this);
		ed_position.setOnClickListener(this);
		tv_introduction.setOnClickListener(this);
		relative_introduction.setOnClickListener(this);

		ed_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The text is read on every focus change, but an update is attempted only when
				// focus is lost.
				String user_name = ed_name.getText().toString().trim();
				if (!hasFocus) {
					updataName(user_name);
				}
			}
		});
		ed_hospital.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String hospitals = ed_hospital.getText().toString().trim();
				if (!hasFocus) {
					updataHospital(hospitals);
				}
			}
		});
		ed_position.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String positions = ed_position.getText().toString().trim();
				if (!hasFocus) {
					if (!positions.equals(position)) {
						updataPosition(positions);
					}
				}
			}
		});

	}
		private void updataName(String user_name) {
			// The server key is "realname" while the SP key is "realName"; after saving,
			// MyLoginImpl.login runs with cLoginListener, whose onComplete passes the returned
			// user to the community profile update.
			if (!user_name.equals(name)) {
				PostAndSavaData("realname", user_name,"realName");
				//修改name
				MyApplication.updateListener.Update(user_name, "realName");
				MyLoginImpl cl = new MyLoginImpl();
				cl.login(context, cLoginListener);
			}
		}
		private void updataHospital(final String hospitals) {
			// The hospital is not posted directly: a "save hospital" request runs first, and only
			// when errcode parses as the Integer 0 are result.hospitalId posted, the name stored
			// under "hospitalName" and listeners told. Any other errcode or a parse failure
			// changes nothing locally, and exceptions are only printed.
			if (!hospitals.equals(hospital)) {
				HospitalBean data = new HospitalBean();
				data.setHospitalName(hospitals);
				String method = "save hospital";
				CommonRequestBean<HospitalBean> bean = new CommonRequestBean<HospitalBean>(method);
				bean.setData(data);
				CommonRequest.post(
						MyApplication.mContext, 
						"http://api.clinic.example/service", 
						bean,
						new AsyncHttpHandlerDefaultImpl(){
					@Override
					public void doOnSuccess(Header[] headers, String content) {
						super.doOnSuccess(headers, content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.get("errcode").equals(0)) {
								Integer hospitalid = ((JSONObject)jsonObject.get("result")).getInt("hospitalId");
								PersonalInfoUpdateRequest.post("hospitalId", hospitalid);
								SPUtils.put(context, "hospitalName", hospitals);
								//修改hospital
								MyApplication.updateListener.Update(hospitals, "hospitalName");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		private void updataPosition(String positions) {
			if (!positions.equals(position)) {
				PostAndSavaData("position", positions,"position");
				//修改position
				MyApplication.updateListener.Update(positions, "position");
			}
		}
		private void updataOffice(String offices) {
			if (!offices.equals(office)) {
				PostAndSavaData("office", offices,"office");
				//修改office
				MyApplication.updateListener.Update(offices, "office");
			}
		}
		/**
		 * key is the server field name and keys the SP key; they differ only for the name, as
		 * "realname" versus "realName".
		 */
		private void PostAndSavaData(String key,Object value,String keys) {
			// 向服务器POST修改后的数据
			PersonalInfoUpdateRequest.post(key, value);
			// 保存修改后的数据到SP
			SPUtils.put(context, keys, value);
		}

		private void IninViewData() {
			// userId is stored as a number, so it is turned into text for the read-only id field.
			idString = SPUtils.get(context, "userId", 0).toString();
			name = (String) SPUtils.get(context, "realName", "");
			hospital = (String) SPUtils.get(context, "hospitalName", "");
			office = (String) SPUtils.get(context, "office", "");
			position = (String) SPUtils.get(context, "position", "");
			sex = (Integer) SPUtils.get(context, "gender", 1);
			birthday = (String) SPUtils.get(context, "birthday", "");
			introduction = (String) SPUtils.get(context, "introduction", "");
			ed_id.setText(idString);
			ed_name.setText(name);

			if (!TextUtils.isEmpty(hospital)) {
				ed_hospital.setText(hospital);
			}
			if (!TextUtils.isEmpty(position)) {
				ed_position.setText(position);
			}
			// Gender 1 shows 男 and 2 shows 女; any other value leaves the field as laid out.
			if (sex == 1) {
				ed_sex.setText("男");
			} else if (sex == 2) {
				ed_sex.setText("女");
			}
			if (!TextUtils.isEmpty(birthday)) {
				ed_birthday.setText(birthday);
			}
			if (!TextUtils.isEmpty(introduction)) {
				tv_introduction.setText(introduction);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button:
				int month = np_month.getValue();
				int day = np_day.getValue();
				String monthStr, dayStr;
				// Month and day are zero-padded to two digits; year 1980, month 3, day 7 gives
				// "1980-03-07".
				if (month > 0 && month < 10) {
					monthStr = "0" + month;
				} else {
					monthStr = month + "";
				}
				if (day > 0 && day < 10) {
					dayStr = "0" + day;
				} else {
					dayStr = day + "";
				}

				String birthdays = np_years.getValue() + "-" + monthStr + "-" + dayStr;
				ed_birthday.setText(birthdays);
				// The popup closes before the post so the screen reflects the choice straight
				// away.
				dismiss();
				// 向服务器POST修改的数据
				PersonalInfoUpdateRequest.post("birthday", birthdays);
				SPUtils.put(this, "birthday", birthdays);
				break;
			case R.id.picker_relative:
				// Tapping the picker's background closes it without saving anything.
				dismiss();
				break;
			case R.id.ed_sex:
				Intent intent = new Intent(this, SelectSexActivity.class);
				// The current gender code goes along so the picker can show it; the answer comes
				// back under REQUEST_SEX.
				intent.putExtra("sex", sex);
				startActivityForResult(intent, REQUEST_SEX);
				break;
			case R.id.ed_birthday:
				showPopupwindow(v);
				break;
			case R.id.tv_introduction:
				Intent intent1 = new Intent(this, UpdateIntroductionActivity.class);
				intent1.putExtra("extra", tv_introduction.getText().toString().trim());
				startActivityForResult(intent1, REQUEST_INTRODUCTION);
				break;
			case R.id.back_text:
				finish();
				break;
			}
		}

		private void showPopupwindow(View v) {
			// The popup and its pickers are built only on the first tap and then reused, so later
			// taps show the last picked values.
			if (pop == null) {
				pop = new PopupWindow(this);
				View view = getLayoutInflater().inflate(R.layout.activity_numberpicker_time, null);
				// 设置弹出窗体的宽高
				pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				// 设置弹出窗体的背景
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				// 设置弹出窗体动画效果
				pop.setAnimationStyle(R.style.AnimBottom);
				pop.setContentView(view);

				np_day = (NumberPicker) view.findViewById(R.id.np_day);
				np_month = (NumberPicker) view.findViewById(R.id.np_month);
				np_years = (NumberPicker) view.findViewById(R.id.np_years);
				button = (Button) view.findViewById(R.id.button);
				picker_relative = (RelativeLayout) view.findViewById(R.id.picker_relative);

				button.setOnClickListener(this);
				picker_relative.setOnClickListener(this);

				np_day.setMaxValue(31);
				np_day.setMinValue(1);
				np_month.setMaxValue(12);
				np_month.setMinValue(1);
				// The maximum is set before the value so 1980 fits the range, and raising the
				// minimum to 1900 afterwards keeps 1980 valid.
				np_years.setMaxValue(2999);
				np_years.setValue(1980);
				np_years.setMinValue(1900);
				np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Months 8, 10, 12 and odd months get 31 days, except 9 and 11 which get
						// 30; month 2 gets 29 when the year is divisible by 4 (1980) and 28
						// otherwise (1981); 4 and 6 get 30.
						if (newVal == 8 || newVal == 10 || newVal == 12 || newVal % 2 != 0) {
							if (newVal == 9 || newVal == 11) {
								np_day.setMaxValue(30);
							} else {
								np_day.setMaxValue(31);
							}

						} else {
							if (newVal == 2) {
								if (np_years.getValue() % 4 == 0) {
									np_day.setMaxValue(29);
								} else {
									np_day.setMaxValue(28);
								}
							} else {
								np_day.setMaxValue(30);
							}
						}
					}
				});
				/**
				 * 监听年份
				 */
				np_years.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Changing the year only matters for February, where it switches the day
						// maximum between 29 and 28.
						if (np_month.getValue() == 2) {
							if (newVal % 4 == 0) {
								np_day.setMaxValue(29);
							} else {
								np_day.setMaxValue(28);
							}
						}
					}
				});
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			} else {
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		}

		private void dismiss() {
			// pop is null until the birthday field is first tapped, so the picker's button and
			// background can only call this after it exists.
			if (pop != null) {
				pop.dismiss();
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only RESULT_OK results are handled, and the superclass is called in both cases.
			if (resultCode == Activity.RESULT_OK) {
				doActivityResult(requestCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		private void doActivityResult(int requestCode, Intent data) {
			String str;
			switch (requestCode) {
			case REQUEST_SEX:
				if (data != null) {
					str = data.getStringExtra("sex");
					ed_sex.setText(str);
					// Any returned text other than 男 is stored as gender 2; the choice is shown
					// but not posted or saved here.
					if (str.equals("男")) {
						sex = 1;
					} else {
						sex = 2;
					}
				}
				break;
			case REQUEST_INTRODUCTION://修改介绍
				if (data != null) {
					str = data.getStringExtra("introduction");
					// The new introduction is only displayed; it is neither posted nor stored
					// here.
					tv_introduction.setText(str);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * 当页面关闭时提交更新
		 */
		@Override
		protected void onStop() {
			// Leaving the screen does not take focus away from the field, so the focus listeners
			// would not fire; only one of the three can hold focus, so at most one update runs.
			if (ed_name.hasFocus()) {
				updataName(ed_name.getText().toString().trim());
			}else if (ed_hospital.hasFocus()) {
				updataHospital(ed_hospital.getText().toString().trim());
			}else if (ed_position.hasFocus()) {
				updataPosition(ed_position.getText().toString().trim());
			}
			super.onStop();
		}
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// KeyboardUtils.dissJP runs on every touch before normal dispatch, including touches
			// that land on child views.
			KeyboardUtils.dissJP(activity);
			return super.dispatchTouchEvent(ev);
		}


}
