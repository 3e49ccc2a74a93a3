// Stand-in for the Umeng community SDK: the signed-in user's profile and the community screen.
package com.umeng.comm.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.ui.activities.CommunityActivity;

public class CommunitySDK {

	/** The stand-in needs no set-up. */
	public void initSDK(Context context) {
	}

	/** Makes user the signed-in user, with its new profile. */
	public void updateUserProfile(CommUser user, Listeners.CommListener listener) {
		CommConfig.getConfig().loginedUser = user;
		if (listener != null) {
			listener.onComplete(200);
		}
	}

	public void openCommunity(Context context) {
		Intent intent = new Intent(context, CommunityActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
