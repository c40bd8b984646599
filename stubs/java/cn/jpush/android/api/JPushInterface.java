// Stand-in for the JPush client: no push service here. A push reaches the app as the broadcast
// ACTION_MESSAGE_RECEIVED with extras EXTRA_TITLE and EXTRA_MESSAGE (a test sends it the way the
// client would); setAlias records the alias (readable as lastAlias) and reports success.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	// 最近一次设置的别名（null：清除别名）
	public static volatile String lastAlias;

	/**
	 * This stub always reports success (0), while the real client can report failure codes.
	 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		lastAlias = alias;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, null);
				}
			});
		}
	}
}
