// Stand-in for the Yuntongxun IM SDK's background service; the stand-in keeps no connection, so it only exists.
package com.yuntongxun.ecsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ECClientService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
