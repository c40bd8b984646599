/*
 * Shows withdrawal progress as two tabs, pending and finished, each backed by a fragment placed in
 * the same container. Tapping a tab moves the underline to it and calls selectItem, which hides
 * both fragments and then shows the chosen one, creating and adding it on first use. Fragments are
 * added with the tags "checking" and "finished". onCreate looks them up by those tags, so a
 * recreated activity reuses the fragments the framework restored.
 */
package com.example.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.aaageizistopcar.R;

/**
 * 页面描述：提现进度界面
 */
public class TiMoneyProgressActivity extends BaseActivity implements View.OnClickListener {
	Fragment fragment_TiMoneyProgressChecking;
	Fragment fragment_TiMoneyProgressFinished;
	LinearLayout ll_timoney_progress_checking;
	LinearLayout ll_timoney_progress_finished;
	View view_line_timoney_progress_checking;
	View view_line_timoney_progress_finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timoneyprogress);
		setTitle("提现进度");
		InitView();
		InitEvent();
		view_line_timoney_progress_checking.setVisibility(View.VISIBLE);
		view_line_timoney_progress_finished.setVisibility(View.INVISIBLE);
		// 界面重建时取回框架已恢复的Fragment
		fragment_TiMoneyProgressChecking = getFragmentManager().findFragmentByTag("checking");
		fragment_TiMoneyProgressFinished = getFragmentManager().findFragmentByTag("finished");
		selectItem(0);
	}

	private void InitView() {
		ll_timoney_progress_checking = (LinearLayout) findViewById(R.id.ll_timoney_progress_checking);
		ll_timoney_progress_finished = (LinearLayout) findViewById(R.id.ll_timoney_progress_finished);

		view_line_timoney_progress_checking = (View) findViewById(R.id.view_line_timoney_progress_checking);
		view_line_timoney_progress_finished = (View) findViewById(R.id.view_line_timoney_progress_finished);

	}

	public void InitEvent() {
		ll_timoney_progress_checking.setOnClickListener(this);
		ll_timoney_progress_finished.setOnClickListener(this);

	};

	/**
	 * Hiding every existing fragment first leaves only one visible. A null field means that tab
	 * has not been created yet, so there is nothing to hide.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (fragment_TiMoneyProgressChecking != null) {
			fragmentTransaction.hide(fragment_TiMoneyProgressChecking);
		}

		if (fragment_TiMoneyProgressFinished != null) {
			fragmentTransaction.hide(fragment_TiMoneyProgressFinished);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_timoney_progress_checking:
			view_line_timoney_progress_checking.setVisibility(View.VISIBLE);
			view_line_timoney_progress_finished.setVisibility(View.INVISIBLE);
			selectItem(0);
			break;

		case R.id.ll_timoney_progress_finished:
			view_line_timoney_progress_checking.setVisibility(View.INVISIBLE);
			view_line_timoney_progress_finished.setVisibility(View.VISIBLE);
			selectItem(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Index 0 selects the pending tab and 1 the finished one; any other value only hides both.
	 * Each fragment is constructed once and then toggled with show, so its view and loaded data
	 * survive tab switches.
	 */
	public void selectItem(int index) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();// 开启一个Fragment事务
		hideFragment(transaction);
		switch (index) {
		case 0:
			if (fragment_TiMoneyProgressChecking == null) {
				fragment_TiMoneyProgressChecking = new TiMoneyProgressCheckingFragement();
				transaction.add(R.id.id_content1, fragment_TiMoneyProgressChecking, "checking");
			} else {
				transaction.show(fragment_TiMoneyProgressChecking);
			}
			break;
		case 1:
			if (fragment_TiMoneyProgressFinished == null) {
				fragment_TiMoneyProgressFinished = new TiMoneyProgressFinishedFragement();
				transaction.add(R.id.id_content1, fragment_TiMoneyProgressFinished, "finished");
			} else {
				transaction.show(fragment_TiMoneyProgressFinished);
			}
			break;
		}
		transaction.commit();// 提交一个事务
	}

}
