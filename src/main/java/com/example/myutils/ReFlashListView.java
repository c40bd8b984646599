/*
 * Extends ListView with a pull-down header and a load-more footer. The header is measured up front
 * and hidden by a negative top padding equal to its height. Touch events move a four-value state,
 * and every change goes through reflashViewByState, which sets the arrow, spinner, tip and
 * padding. Releasing past the threshold calls IReflashListener, and the header stays open until
 * reflashComplete. Separately, scroll callbacks track the visible range and call ILoadListener
 * once when the list stops at its end, until loadComplete.
 */
package com.example.myutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aaageizistopcar.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新, 上拉加载更多的 ListView.
 * 头部 lv_header_layout 占第 0 行, 所以点击位置要减 1.
 */
public class ReFlashListView extends ListView implements AbsListView.OnScrollListener {

	View header;          // 顶部布局
	int headerHeight;     // 顶部布局高度
	int firstVisibleItem; // 当前第一个可见的位置
	int scrollState;      // 当前滚动状态
	/**
	 * Set only when a touch starts while row 0, the header, is first visible. onMove ignores drags
	 * without it.
	 */
	boolean isRemark;     // 是否在第一行按下
	int startY;           // 按下时的 Y 值

	int state;                      // 当前状态
	final int NONE = 0;             // 正常
	final int PULL = 1;             // 下拉中
	final int RELESE = 2;           // 松开可刷新
	final int REFLASHING = 3;       // 刷新中

	IReflashListener iReflashListener;

	View footer;          // 底部布局
	int totalItemCount;
	int lastVisibleItem;
	boolean isLoading;    // 是否正在加载
	ILoadListener iLoadListener;

	public ReFlashListView(Context context) {
		super(context);
		initView(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Runs from each constructor. It hides the header, starts the footer's loading area as gone,
	 * and makes the list listen to its own scrolling.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.lv_header_layout, null);
		// The header has no parent yet, so it is measured by hand. Its measured height drives both
		// the hiding padding and the release threshold.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		topPadding(-headerHeight);
		addHeaderView(header);

		footer = inflater.inflate(R.layout.lv_footer_layout, null);
		footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
		addFooterView(footer);

		setOnScrollListener(this);
	}

	// 通知父布局占多大地方
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		if (p.height > 0) {
			height = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	// 设置 header 的上边距
	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding,
				header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// Both counts include the header and footer rows. With 10 data rows (12 in all), first 5
		// and 7 visible give lastVisibleItem 12, equal to the total.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// 滑到最后一行并停下, 加载更多
		if (totalItemCount == lastVisibleItem
				&& scrollState == SCROLL_STATE_IDLE) {
			// isLoading stays true until loadComplete, so later idle stops at the end do not call
			// onLoad again.
			if (!isLoading) {
				isLoading = true;
				footer.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
				if (iLoadListener != null) {
					iLoadListener.onLoad();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0) {
				isRemark = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
			// Lifting in RELESE starts a refresh, and lifting in PULL slides the header back out
			// of sight. In REFLASHING nothing changes here.
			if (state == RELESE) {
				state = REFLASHING;
				reflashViewByState();
				if (iReflashListener != null) {
					iReflashListener.onReflash();
				}
			} else if (state == PULL) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 下拉过程中改变状态
	private void onMove(MotionEvent ev) {
		if (!isRemark) {
			return;
		}
		int tempY = (int) ev.getY();
		int space = tempY - startY;
		// The header padding follows the finger. With headerHeight 80, a 50 px drag gives -30,
		// which shows the header's lower 50 px.
		int topPadding = space - headerHeight;
		switch (state) {
		case NONE:
			if (space > 0) {
				state = PULL;
				reflashViewByState();
			}
			break;
		case PULL:
			topPadding(topPadding);
			// A release is armed only by dragging 30 px past the full header height, so with
			// headerHeight 80 the drag must exceed 110 px.
			if (space > headerHeight + 30) {
				state = RELESE;
				reflashViewByState();
			}
			break;
		case RELESE:
			topPadding(topPadding);
			if (space <= 0) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			} else if (space < headerHeight + 30) {
				state = PULL;
				reflashViewByState();
			}
			break;
		}
	}

	// 根据当前状态改变头部显示
	private void reflashViewByState() {
		TextView tip = (TextView) header.findViewById(R.id.tip);
		View arrow = header.findViewById(R.id.arrow);
		View progress = header.findViewById(R.id.progress);
		switch (state) {
		case NONE:
			// Only NONE hides the header again. PULL and RELESE leave the padding to onMove, and
			// REFLASHING pins it fully open at 0.
			topPadding(-headerHeight);
			break;
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			arrow.setRotation(0);
			tip.setText("下拉可以刷新");
			break;
		case RELESE:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			arrow.setRotation(180);
			tip.setText("松开可以刷新");
			break;
		case REFLASHING:
			topPadding(0);
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			tip.setText("正在刷新...");
			break;
		}
	}

	// 刷新数据完毕
	public void reflashComplete() {
		// The caller must invoke this once the refreshed data is ready. Until then the state stays
		// REFLASHING and the header stays open.
		state = NONE;
		isRemark = false;
		reflashViewByState();
		TextView lastupdatetime = (TextView) header.findViewById(R.id.lastupdate_time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		lastupdatetime.setText(format.format(new Date(System.currentTimeMillis())));
	}

	// 加载数据完毕
	public void loadComplete() {
		isLoading = false;
		footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
	}

	public void setInterface(IReflashListener iReflashListener) {
		this.iReflashListener = iReflashListener;
	}

	public void setInterface_footer(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	/** 刷新数据接口 */
	public interface IReflashListener {
		public void onReflash();
	}

	/** 加载更多数据接口 */
	public interface ILoadListener {
		public void onLoad();
	}
}
