/*
 * On any broadcast it brings up the main screen and initialises the chat SDK helper. It then
 * starts the SDK's client service if that service is not already among the running services.
 */
package com.valvoria.uya.net;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvoria.uya.activity.MainActivity;
import com.ytx.core.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECClientService;

public class YTXBroadcastReceiver extends BroadcastReceiver {
	
	public Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
            Intent mainIntent = new Intent(context,
					MainActivity.class);
			// A receiver's context is not an Activity, so starting an activity from it needs the
			// new-task flag.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		SDKCoreHelper.init(context);

		
		
	      boolean isServiceRunning = false;
	        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
	        // Integer.MAX_VALUE asks for every running service; a match on the fully qualified
	        // class name sets the flag.
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if ("com.yuntongxun.ecsdk.ECClientService".equals(service.service.getClassName())) 
	                isServiceRunning = true; 
	            
	        }
	        if(!isServiceRunning){
	            Intent i = new Intent(context, ECClientService.class); 
	            context.startService(i);
	        }
	}

}
