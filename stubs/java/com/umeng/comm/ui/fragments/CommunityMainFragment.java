// Stand-in for the Umeng community SDK's main screen: says it is the stand-in and who is signed in.
package com.umeng.comm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;

public class CommunityMainFragment extends Fragment {
	private int backButtonVisibility = View.VISIBLE;
	private Button back;
	private TextView text;

	public void setBackButtonVisibility(int visibility) {
		backButtonVisibility = visibility;
		if (back != null) {
			back.setVisibility(visibility);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		back = new Button(getActivity());
		back.setText("返回");
		back.setVisibility(backButtonVisibility);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		text = new TextView(getActivity());
		layout.addView(back);
		layout.addView(text);
		return layout;
	}

	/** Signs in through the app's Loginable when nobody is signed in, then shows the user. */
	@Override
	public void onResume() {
		super.onResume();
		CommConfig config = CommConfig.getConfig();
		if (!isSignedIn(config.loginedUser) && config.loginImpl != null) {
			config.loginImpl.login(getActivity(), new LoginListener() {
				@Override
				public void onComplete(int stCode, CommUser user) {
					if (stCode == 200) {
						CommConfig.getConfig().loginedUser = user;
					}
					showUser();
				}
			});
		}
		showUser();
	}

	private void showUser() {
		CommUser user = CommConfig.getConfig().loginedUser;
		text.setText("Community (stand-in)\n"
				+ (isSignedIn(user) ? "Signed in as: " + user.name : "Not signed in"));
	}

	private static boolean isSignedIn(CommUser user) {
		return user != null && user.id != null;
	}
}
