/*
 * Turns JPush custom messages into a system notification that opens MainActivity. onReceive stores
 * the context and passes the message text to showNotification. That method parses the JSON payload
 * for the display text and an id, then posts the notification.
 */
package com.example.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.example.aaageizistopcar.R;
import com.example.activity.MainActivity;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private NotificationManager manager;
	private Notification notification;
	/**
	 * Set in onReceive before showNotification runs, which needs it.
	 */
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		 mContext = context;
		if(intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)){
			Bundle bundle = intent.getExtras();
			bundle.getString(JPushInterface.EXTRA_TITLE);//获得消息title
			String messages = bundle.getString(JPushInterface.EXTRA_MESSAGE);//获得消息内容
			showNotification(messages);
		}
	}
	public void showNotification(String messages) {

		String title = "";
		String id = "";

		try {
			JSONObject mywelljson = new JSONObject(messages);
			// getString throws on a missing key. Without "code", both title and id stay empty;
			// without "id", only the title is kept. The notification is posted either way.
			mywelljson.getString("code");
			title = mywelljson.getString("result");
			id = mywelljson.getString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		//定义一个PendingIntent
		Intent intent_map = new Intent( mContext, MainActivity.class);
		intent_map.putExtra("isCarpos", true);
		intent_map.putExtra("id", id);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
		// with the latest id. FLAG_IMMUTABLE is added only on API 23 and above.
		PendingIntent pendingIntent =
				PendingIntent.getActivity( mContext, 0, intent_map, PendingIntent.FLAG_UPDATE_CURRENT
						| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
		notification = new Notification.Builder(mContext)
				.setAutoCancel(true)
				.setTicker("有新的通知")
				.setSmallIcon(R.drawable.applogo)
				.setContentTitle("通知" )
				.setContentText(title)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.build();

		//通知id=1,作为消息的区分
		manager.notify(1, notification);
	}
}
