/*
 * Posts and clears the app's download and storage notifications. Each public notify method picks a
 * message and a target activity and passes them to the private notify, which builds the
 * notification and posts it with the flag value as its id, so a later post with the same flag
 * replaces the earlier one. cancel takes an OR of flags and removes the matching download
 * notifications.
 */
package com.dravinor.book.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dravinor.book.R;
import com.dravinor.book.ui.MineCartoonDownActivity;
import com.dravinor.book.ui.MineNovelDownActivity;
import com.dravinor.book.ui.SettingHomeActivity;

public final class AppNotificationMgr{
	

	/**
	 * Each flag is a distinct bit, so it can serve as a notification id and be OR-ed with others
	 * when passed to cancel.
	 */
	public static final int NOTIFICATION_FLAG_CARTOONB_DOWNLOAD = 0X01;
	public static final int NOTIFICATION_FLAG_NOVEL_DOWNLOAD = 0X02;
	public static final int NOTIFICATION_FLAG_FLAG_STORAGE_NO_MORE_SPACE = 0X04;
	
	
	/**
	 * A null comment falls back to the same default message the novel variant uses; the result is
	 * whatever the private notify returns.
	 */
	public static int notifyCartoonDownLoad(Context context, String comment) {
		if (null == comment) {
			comment = context.getString(R.string.notifycation_mobile_connected);
		}
		return AppNotificationMgr.notify(context,
				AppNotificationMgr.NOTIFICATION_FLAG_CARTOONB_DOWNLOAD,
				MineCartoonDownActivity.class, comment);
	}

	public static int notifyNovelDownLoad(Context context, String comment) {
		if (null == comment) {
			comment = context.getString(R.string.notifycation_mobile_connected);
		}
		return AppNotificationMgr.notify(context,
				AppNotificationMgr.NOTIFICATION_FLAG_NOVEL_DOWNLOAD,MineNovelDownActivity.class,comment);
	}
	


	/**
	 * Tapping this notification opens the settings screen, not a download list.
	 */
	public static int notifyStorageFull(Context context) {
		String comment = context.getString(R.string.notifycation_storage_full);

		return AppNotificationMgr
				.notify(context,
						AppNotificationMgr.NOTIFICATION_FLAG_FLAG_STORAGE_NO_MORE_SPACE,SettingHomeActivity.class,
						comment);
	}

	private static int notify(Context context, int flag,
			Class<? extends Activity> cls, String comment) {

		// FLAG_ACTIVITY_CLEAR_TOP makes a click return to an existing instance of the target
		// activity and close the activities above it, instead of stacking a new one.
		Intent intentClick = new Intent(context, cls);
		intentClick.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intentClick, 0);

		// get the notification manager
		NotificationManager notificationMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// create a new Notification
		
		Notification notification=null;
		Notification.Builder mBuilder = new Notification.Builder(context);

		mBuilder.setContentTitle("动漫之家");

		mBuilder.setContentText(comment);

		// Default vibration is requested and then an explicit pattern is set: wait 0 ms, vibrate
		// 100 ms, pause 200 ms, vibrate 300 ms.
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

		mBuilder.setVibrate(new long[] { 0, 100, 200, 300 });

		mBuilder.setWhen(System.currentTimeMillis());

		mBuilder.setContentIntent(pendingIntent);

		mBuilder.setSmallIcon(R.drawable.ic_launcher);

		
		// Builder.build() needs API 16. Below that the builder's getNotification() is used, and
		// auto-cancel is set only on that path.
		if(android.os.Build.VERSION.SDK_INT>=16)
		{
			notification = mBuilder.build();
		}
		else
		{
			notification = mBuilder.getNotification();
			notification.number=1;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}		
        // Because the flag is the id, the cartoon, novel and storage notifications each hold one
        // slot and replace themselves on repeat posts.
        notificationMgr.notify(flag, notification);

		// Always returns 1.
		return 1;
	}

	/**
	 * Each download bit in which_flag is tested on its own, so 0x03 clears both download
	 * notifications. The storage bit 0x04 is not checked here, so passing it alone clears nothing.
	 */
	public static void cancel(Context context, int which_flag) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (AppNotificationMgr.NOTIFICATION_FLAG_CARTOONB_DOWNLOAD == (NOTIFICATION_FLAG_CARTOONB_DOWNLOAD & which_flag)) {
			mNotificationManager
					.cancel(AppNotificationMgr.NOTIFICATION_FLAG_CARTOONB_DOWNLOAD);
		}
		
		if (AppNotificationMgr.NOTIFICATION_FLAG_NOVEL_DOWNLOAD == (NOTIFICATION_FLAG_NOVEL_DOWNLOAD & which_flag)) {
			mNotificationManager
					.cancel(AppNotificationMgr.NOTIFICATION_FLAG_NOVEL_DOWNLOAD);
		}		
	}
}
