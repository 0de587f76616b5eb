/*
 * A ListView whose rows can be dragged sideways and flung off screen, after which a listener is
 * told which row went and in which direction. dispatchTouchEvent records the touched row and start
 * point on press and decides on move whether the gesture is a horizontal slide. onTouchEvent then
 * drags that row's content with the finger and, on release, picks a direction from fling velocity
 * or drag distance. A Scroller animates the row out, and computeScroll steps it each frame before
 * resetting the row and calling the listener. The ongoing-notification flag keeps rows from moving
 * or animating out.
 */
package com.meltavex.storage.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

public class SwipeToDeleteListView extends ListView {
    /**
     * Fling threshold in pixels per second, matching the 1000 ms unit passed to
     * computeCurrentVelocity.
     */
    private static final int SWIPE_VELOCITY = 600;

    private RemoveDirection mRemoveDirection;
    private RemoveListener mRemoveListener;
    /**
     * To judge if a gesture is a scroll command
     */
    private int mTouchSlop;

    /**
     * Display width read at construction; a row travels this far to leave the screen, and half of
     * it is the drag distance that counts as a swipe.
     */
    private int mScreenWidth;
    private VelocityTracker mVelocityTracker;

    private View mItemView;
    private int mTouchX;
    private int mTouchY;

    private boolean isSlide = false;
    private boolean isOnGoingNotification = false;

    private Scroller mScroller;

    /**
     * Adapter position from the last accepted press, or AdapterView.INVALID_POSITION when the
     * press hit no row.
     */
    private int mSlidePositon;

    public SwipeToDeleteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeToDeleteListView(Context context) {
        this(context, null);
    }

    public SwipeToDeleteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setmRemoveListener(RemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    public void setIsOnGoingNotification(boolean isOnGoingNotification) {
        this.isOnGoingNotification = isOnGoingNotification;
    }

    /**
     * @return the position in the listview for the item that was touched last
     */
    public int getTouchedItemPos() {
        return mSlidePositon;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                addVelocityTracker(ev);
                // While a row is still animating out, a new press is passed on without changing
                // the tracked row, so the running animation keeps its view and position.
                if (!mScroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }

                mTouchX = (int) ev.getX();
                mTouchY = (int) ev.getY();
                mSlidePositon = pointToPosition(mTouchX, mTouchY);
                if (mSlidePositon == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }

                // Child views are indexed from the first visible row, so position 12 with first
                // visible position 10 is child 2.
                mItemView = getChildAt(mSlidePositon - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                // A slide starts on a sideways fling faster than 600 px/s, or when the finger
                // moves more than the touch slop horizontally while staying within it vertically.
                if (Math.abs(getScrollVelocity()) > SWIPE_VELOCITY
                        || (Math.abs(ev.getX() - mTouchX) > mTouchSlop && Math.abs(ev.getY() - mTouchY) < mTouchSlop)) {
                    isSlide = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is recycled only after dispatch, so onTouchEvent can still read the
                // release velocity.
                boolean handled = super.dispatchTouchEvent(ev);
                recycleVelocityTracker();
                return handled;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Scroll a item view to the right
     */
    private void scrollRight() {
        if (isOnGoingNotification) {
            return;
        }
        mRemoveDirection = RemoveDirection.RIGHT;
        // Content scrolled right has a negative scrollX; with width 1080 and scrollX -300,
        // distance is 780, so the row scrolls from -300 to -1080 over 780 ms.
        final int distance = mScreenWidth + mItemView.getScrollX();
        mScroller.startScroll(mItemView.getScrollX(), 0, -distance, 0, Math.abs(distance));
        postInvalidate();
    }

    /**
     * Scroll a item view to the left
     */
    private void scrollLeft() {
        if (isOnGoingNotification) {
            return;
        }
        mRemoveDirection = RemoveDirection.LEFT;
        // Mirrors scrollRight: with width 1080 and scrollX 300, distance is 780, and the row ends
        // at scrollX 1080, one screen width to the left.
        final int distance = mScreenWidth - mItemView.getScrollX();
        mScroller.startScroll(mItemView.getScrollX(), 0, distance, 0, Math.abs(distance));
        postInvalidate();
    }

    private void scrollByDistanceX() {
        // With width 1080 the threshold is 540: a scrollX of 600 finishes to the left, -600
        // finishes to the right, and anything in between snaps back to 0.
        if (mItemView.getScrollX() >= mScreenWidth / 2) {
            scrollLeft();
        } else if (mItemView.getScrollX() <= -mScreenWidth / 2) {
            scrollRight();
        } else {
            mItemView.scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a gesture marked as a slide on a valid row is handled here; every other event gets
        // the plain ListView behaviour.
        if (isSlide && mSlidePositon != AdapterView.INVALID_POSITION) {
            requestDisallowInterceptTouchEvent(true);
            addVelocityTracker(ev);
            final int action = ev.getAction();
            int x = (int) ev.getX();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // A copy of the move, turned into a cancel, is fed back through onTouchEvent,
                    // where it falls to the default case and reaches ListView's own handler,
                    // ending its scrolling or press handling for this gesture.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    onTouchEvent(cancelEvent);

                    // A finger moving right makes deltaX negative, so scrollBy shifts the row's
                    // content right along with the finger.
                    int deltaX = mTouchX - x;
                    mTouchX = x;
                    if (!isOnGoingNotification) {
                        mItemView.scrollBy(deltaX, 0);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    int velocityX = getScrollVelocity();
                    // A positive X velocity means a rightward fling; below the threshold in either
                    // direction, the choice falls back to how far the row was dragged.
                    if (velocityX > SWIPE_VELOCITY) {
                        scrollRight();
                    } else if (velocityX < -SWIPE_VELOCITY) {
                        scrollLeft();
                    } else {
                        scrollByDistanceX();
                    }
                    recycleVelocityTracker();
                    isSlide = false;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called during drawing; each step moves the row to the scroller's current position and
        // asks for another frame until the scroll ends.
        if (mScroller.computeScrollOffset()) {
            mItemView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();

            if (mScroller.isFinished()) {
                // A remove listener must be set before any swipe finishes, or this throws.
                if (null == mRemoveListener) {
                    throw new NullPointerException("RemoveListener is null");
                }

                // The row view is put back at scroll 0 before the listener runs, so it is in its
                // normal place when the listener changes the list.
                mItemView.scrollTo(0, 0);
                mRemoveListener.removeItem(mRemoveDirection, mSlidePositon);
            }
        }
    }

    private void addVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int getScrollVelocity() {
        // A unit of 1000 gives the X velocity in pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getXVelocity();
    }

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    public enum RemoveDirection {
        RIGHT,
        LEFT
    }
}
