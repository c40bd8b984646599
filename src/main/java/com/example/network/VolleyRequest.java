/*
 * Wraps Volley so GET and POST calls build a StringRequest, tag it and add it to the application's
 * shared request queue. Results come back through the listeners of the supplied VolleyInterface.
 */
package com.example.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.activity.MyAppliction;

import java.util.Map;

/**
 * Volley管理类，所有网络请求先走这里再进框架。
 */
public class VolleyRequest {

    /**
     * Both methods overwrite this on every call, so it holds only the most recently created
     * request.
     */
    public static StringRequest stringRequest;
    public static Context mContext;

    public static void RequestGet(Context context, String url, String tag, VolleyInterface vif) {

        // Cancels pending requests with the same tag first, so repeated GETs under one tag leave
        // only the newest. POST does not do this.
        MyAppliction.getHttpQueues().cancelAll(tag);
        stringRequest =
                new StringRequest(Request.Method.GET, url, vif.loadingListener(), vif.errorListener());
        stringRequest.setTag(tag);
        //将请求队列添加到请求列表
        MyAppliction.getHttpQueues().add(stringRequest);
        //重启队列
        MyAppliction.getHttpQueues().start();
    }

    // 始终以 POST 发送, methord 参数不参与请求
    public static void RequestPost(Context context, int methord, String url,
                                   String tag,
                                   final Map<String, String> params, VolleyInterface vif) {
        //初始化
        stringRequest = new StringRequest(Request.Method.POST, url, vif.loadingListener(),
                vif.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                return params;            //提交参数
            }
        };

        stringRequest.setTag(tag);
        //将请求队列添加到请求列表
        MyAppliction.getHttpQueues().add(stringRequest);
        //重启队列
        MyAppliction.getHttpQueues().start();
    }

}
