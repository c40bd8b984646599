/*
 * Turns a horizontal scroll view into a two-pane sliding menu. The constructor fixes the menu
 * width as screen width minus the rightPadding attribute, which defaults to 50 dp. The first
 * measure pass applies that width to the menu and the screen width to the content. Layout changes
 * restore the offset matching isOpen, and a touch release snaps open or closed, with openMenu and
 * closeMenu keeping isOpen in step.
 */
package com.example.myutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.aaageizistopcar.R;

/**
 * 侧滑菜单: 内部一个横向 LinearLayout, 第一个子视图为菜单, 第二个为内容.
 * 滚动到菜单宽度处为关闭, 滚动到 0 为打开.
 */
public class SlidingMenu extends HorizontalScrollView {

	private int mScreenWidth;
	private int mMenuRightPadding;
	private int mMenuWidth;
	private boolean once = false;

	public boolean isOpen = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						context.getResources().getDisplayMetrics()));
		a.recycle();
		// On a 1080 px screen at density 3, the default padding is 150 px, giving a 930 px menu.
		mMenuWidth = mScreenWidth - mMenuRightPadding;
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Widths are written into the children's layout params once, before the superclass
		// measures them.
		if (!once) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			View menu = wrapper.getChildAt(0);
			View content = wrapper.getChildAt(1);
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 保持当前开关状态
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On release, an offset of at least half the menu width (465 of 930) closes the menu, and
		// anything less opens it. Returning true keeps the up event from the superclass.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 菜单露出一半以上则打开, 否则关闭
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		scrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		scrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
