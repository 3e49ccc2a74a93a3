/*
 * Edits each field of doctor 2's personal info from the Me tab and checks the result on the
 * screen, in preferences, in the community user and on the server. Text fields save when focus
 * leaves them; sex and introduction come back as activity results from their own screens, and the
 * birthday from a popup picker. The @After method writes the seeded profile back so later tests
 * see the same data.
 */
package com.valvoria.uya.profile;

import static com.valvoria.uya.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.valvoria.uya.Backend;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.PersonalInfoActivity;
import com.valvoria.uya.activity.SelectSexActivity;
import com.valvoria.uya.activity.UpdateIntroductionActivity;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	@Before
	public void freshFragments() {
		// Clears cached fragments so openMeTab builds the Me page for this test's main screen.
		FragmentFactory.clearFragmentFragment();
	}

	@After
	public void seededProfile() {
		// JUnit runs this after each test even when it fails, so the seeded values return either
		// way.
		Backend.modify(Backend.DOCTOR2, "realname", "李华");
		Backend.modify(Backend.DOCTOR2, "position", "住院医师");
		Backend.modify(Backend.DOCTOR2, "hospitalId", 2);
		Backend.modify(Backend.DOCTOR2, "gender", 2);
		Backend.modify(Backend.DOCTOR2, "birthday", "1988-11-03");
		Backend.modify(Backend.DOCTOR2, "introduction", "");
	}

	@Test
	public void eachFieldIsSavedKeptAndShown() {
		SignIn.as(Backend.DOCTOR2_MOBILE, Backend.DOCTOR2_CODE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = MeTabTest.openMeTab(main);
		me.findViewById(R.id.doctorData_data).performClick();
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// The ID field shows doctor 2's id.
		assertEquals("2", text(info, R.id.ed_id));

		type(info, R.id.ed_name, "李华明");
		type(info, R.id.ed_position, "主治医师");
		type(info, R.id.ed_hospital, "示例第三口腔医院");

		info.findViewById(R.id.ed_sex).performClick();
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		// The sex screen is built from the recorded intent and its result handed back to the info
		// screen by hand.
		SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class, pick.intent).setup().get();
		sex.findViewById(R.id.male).performClick();
		shadowOf(info).receiveResult(pick.intent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());

		info.findViewById(R.id.ed_birthday).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) picker.findViewById(R.id.np_years)).setValue(1987);
		((NumberPicker) picker.findViewById(R.id.np_month)).setValue(6);
		((NumberPicker) picker.findViewById(R.id.np_day)).setValue(5);
		// The pickers' values are set directly and the button confirms them; month 6 and day 5
		// show zero-padded, as 1987-06-05.
		picker.findViewById(R.id.button).performClick();

		info.findViewById(R.id.tv_introduction).performClick();
		pick = shadowOf(info).getNextStartedActivityForResult();
		UpdateIntroductionActivity intro = Robolectric.buildActivity(UpdateIntroductionActivity.class, pick.intent).setup().get();
		((EditText) intro.findViewById(R.id.ed_introduction)).setText("擅长牙周治疗。");
		intro.findViewById(R.id.save).performClick();
		// The introduction screen saves and its result is handed back the same way.
		shadowOf(info).receiveResult(pick.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());

		assertEquals("男", text(info, R.id.ed_sex));
		assertEquals("1987-06-05", text(info, R.id.ed_birthday));
		assertEquals("擅长牙周治疗。", text(info, R.id.tv_introduction));
		// the Me tab and the community profile follow the new name and position
		assertEquals("李华明", text(me, R.id.doctor_name));
		assertEquals("主治医师", text(me, R.id.doctor_professional));
		assertEquals("李华明", CommConfig.getConfig().loginedUser.name);
		assertEquals(CommUser.Gender.FEMALE, CommConfig.getConfig().loginedUser.gender);
		// The new hospital name is also stored in preferences under hospitalName.
		assertEquals("示例第三口腔医院", SPUtils.get(null, "hospitalName", ""));

		// The server is polled until the introduction and hospital name arrive; the other fields
		// are then checked once on a fresh read.
		SignIn.await(() -> "擅长牙周治疗。".equals(server().get("introduction").getAsString())
				&& "示例第三口腔医院".equals(server().getAsJsonObject("hospital").get("hospitalName").getAsString()));
		JsonObject p = server();
		assertEquals("李华明", p.get("realname").getAsString());
		assertEquals("主治医师", p.get("position").getAsString());
		// Gender 1 on the server follows the pick; the seed uses 2.
		assertEquals(1, p.get("gender").getAsInt());
		assertEquals("1987-06-05", p.get("birthday").getAsString());
	}

	private static JsonObject server() {
		return Backend.profile(Backend.DOCTOR2_MOBILE, Backend.DOCTOR2_CODE);
	}

	/** Types into the field, then leaves it, which saves it. */
	private static void type(Activity a, int id, String text) {
		EditText field = a.findViewById(id);
		// Focus is taken before the text is set and dropped after it, because the save runs when
		// the field loses focus.
		field.requestFocus();
		field.setText(text);
		field.clearFocus();
	}
}
