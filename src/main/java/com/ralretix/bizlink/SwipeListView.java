package com.ralretix.bizlink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose rows have a front view (layout_terminal_front_row) over a back view
 * (layout_terminal_back_row). A tap on a row's front calls onClickFrontView. A left swipe slides
 * the front left until only offsetLeft pixels of it stay in view, which shows the back and its
 * buttons; a right swipe slides it back. One row is open at a time.
 */
public class SwipeListView extends ListView {

    private BaseSwipeListViewListener swipeListViewListener = new BaseSwipeListViewListener();
    private int swipeActionLeft;
    private int offsetLeft;
    private long animationTime;
    private final int touchSlop;

    private int openPosition = INVALID_POSITION;
    private int downPosition = INVALID_POSITION;
    private View downFront;
    private View slidingFront;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        swipeListViewListener = listener;
    }

    /** Rows open by a left swipe only, so the mode and the right-swipe settings below change nothing. */
    public void setSwipeMode(int swipeMode) {
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setSwipeActionRight(int swipeActionRight) {
    }

    /** Pixels of the front view that stay in view while a row is open. */
    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(int offsetRight) {
    }

    /** Duration of the slide, in milliseconds. */
    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    /** A long press does not open a row. */
    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        openPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openPosition = INVALID_POSITION;
                    swipeListViewListener.onListChanged();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                downPosition = pointToPosition((int) downX, (int) downY);
                downFront = frontView(downPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                boolean open = downPosition == openPosition;
                if (downFront != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (open ? dx > 0 : dx < 0)) {
                    swiping = true;
                    if (open) {
                        swipeListViewListener.onStartClose(downPosition, true);
                    } else {
                        swipeListViewListener.onStartOpen(downPosition, swipeActionLeft, false);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downFront != null && Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
                    if (!contains(downFront, ev.getX(), ev.getY())) {
                        // The open row's back: its own buttons take the tap.
                        swipeListViewListener.onClickBackView(downPosition);
                    } else if (!onClickableChild((ViewGroup) downFront, ev.getX(), ev.getY())) {
                        swipeListViewListener.onClickFrontView(downPosition);
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        float start = downPosition == openPosition ? openedX(downFront) : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float x = Math.max(openedX(downFront), Math.min(0, start + dx));
                downFront.setTranslationX(x);
                swipeListViewListener.onMove(downPosition, x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                slide(downFront, downPosition, dx < 0);
                break;
        }
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows are recycled, so each front is put back where its position's state says.
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(R.id.layout_terminal_front_row);
            if (front != null && front != slidingFront) {
                front.setTranslationX(getFirstVisiblePosition() + i == openPosition ? openedX(front) : 0);
            }
        }
    }

    private void slide(final View front, final int position, final boolean open) {
        if (open && openPosition != INVALID_POSITION && openPosition != position) {
            View previous = frontView(openPosition);
            if (previous != null) {
                previous.setTranslationX(0);
            }
        }
        openPosition = open ? position : INVALID_POSITION;
        slidingFront = front;
        front.animate().translationX(open ? openedX(front) : 0).setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slidingFront = null;
                        if (open) {
                            swipeListViewListener.onOpened(position, false);
                        } else {
                            swipeListViewListener.onClosed(position, true);
                        }
                    }
                });
    }

    private float openedX(View front) {
        return Math.min(0, offsetLeft - front.getWidth());
    }

    /** The shown front view of the row at position, or null (heading rows hide theirs). */
    private View frontView(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (position == INVALID_POSITION || row == null) {
            return null;
        }
        View front = row.findViewById(R.id.layout_terminal_front_row);
        return front != null && front.isShown() ? front : null;
    }

    /** Whether the point, in this list's coordinates, lies on the view as it is drawn. */
    private boolean contains(View view, float x, float y) {
        float left = 0;
        float top = 0;
        for (View v = view; v != this; v = (View) v.getParent()) {
            left += v.getLeft() + v.getTranslationX();
            top += v.getTop() + v.getTranslationY();
        }
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }

    private boolean onClickableChild(ViewGroup front, float x, float y) {
        for (int i = 0; i < front.getChildCount(); i++) {
            View child = front.getChildAt(i);
            if (child.isShown() && child.isClickable() && contains(child, x, y)) {
                return true;
            }
        }
        return false;
    }
}
