/*
 * Adapts Volley callbacks to two abstract methods. loadingListener and errorListener each build a
 * listener that forwards to onMySuccess or onMyError, and return it for a request.
 */
package com.example.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley 回调封装: 请求成功回调 onMySuccess, 失败回调 onMyError
 */
public abstract class VolleyInterface {

	public Context mContext;
	/**
	 * These fields are static, so every instance shares them. Each constructor call and each
	 * factory call replaces them.
	 */
	public static Response.Listener<String> mListener;
	public static Response.ErrorListener mErrorListtener;

	public VolleyInterface(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this.mContext = context;
		mListener = listener;
		mErrorListtener = errorListener;
	}

	public abstract void onMySuccess(String result);

	public abstract void onMyError(VolleyError error);

	public Response.Listener<String> loadingListener() {
		mListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onMySuccess(response);
			}
		};
		return mListener;
	}

	public Response.ErrorListener errorListener() {
		mErrorListtener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
			}
		};
		return mErrorListtener;
	}
}
