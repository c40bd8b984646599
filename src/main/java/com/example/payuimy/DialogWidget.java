/*
 * Shows a given view in a MyDialog-styled dialog. The dialog sits at the bottom at full width and
 * content height, and touches outside it do not close it.
 */
package com.example.payuimy;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.aaageizistopcar.R;

/**
 * 从底部弹出, 显示给定视图的对话框 (样式 MyDialog)
 */
public class DialogWidget extends Dialog {

	public DialogWidget(Activity activity, View view) {
		super(activity, R.style.MyDialog);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
