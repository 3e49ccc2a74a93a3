/*
 * Builds a notification whose tap opens an activity, posts it under the instance's id and cancels
 * it again. Both calls go through the NotificationManager fetched once in the constructor.
 */
package com.valvoria.uya.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows and clears one notification, identified by the id given to the constructor.
 */
public class NotificationUtils {

	private static final String CHANNEL_ID = "message";

	private Context context;
	private int notifyId;
	private NotificationManager manager;

	public NotificationUtils(Context context, int notifyId) {
		this.context = context;
		this.notifyId = notifyId;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Shows ticker, title and content; tapping it starts intent and removes the notification.
	 */
	public void normal_notification(Intent intent, int smallIcon, String ticker, String title, String content) {
		// Added to the caller's own Intent object, so that object keeps this flag after the call.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT: a later call whose intent matches apart from
		// extras reuses the same PendingIntent and replaces its extras with this one's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From Android O on, a channel is required; creating a channel with an existing id again
		// is allowed, so each call repeats it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(smallIcon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		// Posting under the same notifyId replaces the notification already shown instead of
		// adding a second one.
		manager.notify(notifyId, builder.build());
	}

	public void clear() {
		manager.cancel(notifyId);
	}
}
