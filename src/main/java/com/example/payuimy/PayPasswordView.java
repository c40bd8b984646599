/*
 * Builds the pay-password panel: it shows the given amount and sends every key, delete, confirm
 * and cancel click to one handler. Typed digits collect in mList, capped at six. Each digit or
 * delete click redraws the six boxes as dots. Confirm passes the six joined digits to onSurePay or
 * shows a toast if fewer are typed, and cancel calls onCancelPay.
 */
package com.example.payuimy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aaageizistopcar.R;

import java.util.ArrayList;

/**
 * 输入六位支付密码的视图: 六个密码框和数字键盘
 */
public class PayPasswordView implements View.OnClickListener {

	private View mView;
	private OnPayListener listener;
	private Context mContext;
	private ArrayList<String> mList = new ArrayList<String>();

	private TextView[] boxes = new TextView[6];

	private static final int[] BOX_IDS = { R.id.pay_box1, R.id.pay_box2,
			R.id.pay_box3, R.id.pay_box4, R.id.pay_box5, R.id.pay_box6 };
	// 按键 id, 下标即该键的数字
	private static final int[] KEY_IDS = { R.id.pay_keyboard_zero,
			R.id.pay_keyboard_one, R.id.pay_keyboard_two,
			R.id.pay_keyboard_three, R.id.pay_keyboard_four,
			R.id.pay_keyboard_five, R.id.pay_keyboard_sex,
			R.id.pay_keyboard_seven, R.id.pay_keyboard_eight,
			R.id.pay_keyboard_nine };

	public static PayPasswordView getInstance(String monney, Context context,
			OnPayListener listener) {
		return new PayPasswordView(monney, context, listener);
	}

	public PayPasswordView(String monney, Context context, OnPayListener listener) {
		this.mContext = context;
		this.listener = listener;
		mView = LayoutInflater.from(context).inflate(R.layout.item_paypassword, null);

		TextView pay_content = (TextView) mView.findViewById(R.id.pay_content);
		pay_content.setText(monney);

		for (int i = 0; i < 6; i++) {
			boxes[i] = (TextView) mView.findViewById(BOX_IDS[i]);
		}
		for (int i = 0; i < KEY_IDS.length; i++) {
			mView.findViewById(KEY_IDS[i]).setOnClickListener(this);
		}
		mView.findViewById(R.id.pay_keyboard_del).setOnClickListener(this);
		mView.findViewById(R.id.pay_sure).setOnClickListener(this);
		mView.findViewById(R.id.pay_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pay_cancel) {
			listener.onCancelPay();
			return;
		}
		if (id == R.id.pay_sure) {
			if (mList.size() < 6) {
				Toast.makeText(mContext, "请输入六位支付密码", Toast.LENGTH_SHORT).show();
				return;
			}
			StringBuilder password = new StringBuilder();
			for (String s : mList) {
				password.append(s);
			}
			listener.onSurePay(password.toString());
			return;
		}
		if (id == R.id.pay_keyboard_del) {
			// Delete on an empty entry removes nothing but still redraws.
			if (mList.size() > 0) {
				mList.remove(mList.size() - 1);
			}
		} else {
			// A key's index in KEY_IDS is its digit, so pay_keyboard_sex at index 6 appends "6". A
			// seventh digit is ignored.
			for (int i = 0; i < KEY_IDS.length; i++) {
				if (id == KEY_IDS[i] && mList.size() < 6) {
					mList.add(String.valueOf(i));
				}
			}
		}
		updateUi();
	}

	// 已输入的位显示圆点
	private void updateUi() {
		for (int i = 0; i < 6; i++) {
			// With three digits typed, boxes 0 to 2 show a dot and boxes 3 to 5 are blank.
			boxes[i].setText(i < mList.size() ? "●" : "");
		}
	}

	public View getView() {
		return mView;
	}

	public interface OnPayListener {
		void onCancelPay();

		void onSurePay(String password);
	}
}
