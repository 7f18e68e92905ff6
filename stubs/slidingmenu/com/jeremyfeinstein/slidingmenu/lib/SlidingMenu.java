/*
 * Stand-in for the sliding-menu library's SlidingMenu (com.jeremyfeinstein.slidingmenu), which no
 * registry serves here. Written from the app's callers: it holds the content view and the menu
 * ("behind") view in one layout; opening shows the menu beside the part of the content that the
 * behind offset leaves in view, closing hides it, and the four listeners hear both.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mContent;
	private final FrameLayout mBehind;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;
	private OnCloseListener mCloseListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the view shown above the menu. */
	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/** Puts (or replaces) the view shown as the menu. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setMode(int mode) {
		mMode = mode;
		placeBehind();
	}

	/** The width in pixels of the content that stays in view while the menu is open. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		placeBehind();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (isMenuShowing())
			return;
		if (mOpenListener != null)
			mOpenListener.onOpen();
		mBehind.setVisibility(View.VISIBLE);
		if (mOpenedListener != null)
			mOpenedListener.onOpened();
	}

	/** Closes the menu, if it is open, and shows the content alone. */
	public void showContent() {
		if (!isMenuShowing())
			return;
		if (mCloseListener != null)
			mCloseListener.onClose();
		mBehind.setVisibility(View.GONE);
		if (mClosedListener != null)
			mClosedListener.onClosed();
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	/** The menu opens from the mode's side and leaves the behind offset of the content in view. */
	private void placeBehind() {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		params.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		params.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		params.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mBehind.setLayoutParams(params);
	}
}
