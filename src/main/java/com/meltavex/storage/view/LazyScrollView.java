/*
 * ScrollView that, after a finger is lifted, tells an OnScrollListener whether the content was
 * swiped past its top or bottom edge or only scrolled. Nothing is wired until getView is called
 * with a child already attached; it then installs the touch listener and a Handler. The touch
 * listener records the Y of the first move and of the release and posts message 1. The Handler
 * compares those two values with the scroll position and the child's measured height to choose
 * onTop, onBottom or onScroll.
 */
package com.meltavex.storage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {
    /**
     * Y of the first ACTION_MOVE after a release, not of ACTION_DOWN, so the distance is measured
     * from where movement was first reported.
     */
    private float start;
    private float end;
    private Handler handler;
    private View view;
    private boolean isDown = false;
    private OnScrollListener onScrollListener;
    private final int average = 5;

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        this.setOnTouchListener(this.onTouchListener);
        // A swipe counts only when it covers more than a fifth of the view height.
        this.handler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case 1:
                        // The child is exactly as tall as the view and is not scrolled, so nothing
                        // can scroll and either direction may fire. With a height of 1000 the
                        // threshold is 1000 / 5 = 200; start 800 and end 500 give 300 > 200, so
                        // onBottom is called.
                        if(LazyScrollView.this.view.getMeasuredHeight() == LazyScrollView.this.getHeight() && LazyScrollView.this.getScrollY() == 0) {
                            if(LazyScrollView.this.onScrollListener != null) {
                                if(LazyScrollView.this.start - LazyScrollView.this.end > (float)(LazyScrollView.this.getHeight() / 5)) {
                                    LazyScrollView.this.onScrollListener.onBottom();
                                } else if(LazyScrollView.this.end - LazyScrollView.this.start > (float)(LazyScrollView.this.getHeight() / 5)) {
                                    LazyScrollView.this.onScrollListener.onTop();
                                }
                            }
                        } else if(LazyScrollView.this.view.getMeasuredHeight() <= LazyScrollView.this.getScrollY() + LazyScrollView.this.getHeight()) {
                            if(LazyScrollView.this.onScrollListener != null && LazyScrollView.this.start - LazyScrollView.this.end > (float)(LazyScrollView.this.getHeight() / 5)) {
                                LazyScrollView.this.onScrollListener.onBottom();
                            }
                        } else if(LazyScrollView.this.getScrollY() == 0) {
                            if(LazyScrollView.this.onScrollListener != null && LazyScrollView.this.end - LazyScrollView.this.start > (float)(LazyScrollView.this.getHeight() / 5)) {
                                LazyScrollView.this.onScrollListener.onTop();
                            }
                        } else if(LazyScrollView.this.onScrollListener != null) {
                            LazyScrollView.this.onScrollListener.onScroll();
                        }
                    default:
                }
            }
        };
    }

    public void getView() {
        this.view = this.getChildAt(0);
        if(this.view != null) {
            // Without a child, the touch listener and Handler are never set, so no callbacks fire.
            this.init();
        }

    }

    OnTouchListener onTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_UP:
                    LazyScrollView.this.isDown = false;
                    LazyScrollView.this.end = event.getY();
                    if(LazyScrollView.this.view != null && LazyScrollView.this.onScrollListener != null) {
                        // view is non-null only after init has run, so the Handler exists whenever
                        // this line is reached.
                        LazyScrollView.this.handler.sendMessage(LazyScrollView.this.handler.obtainMessage(1));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(!LazyScrollView.this.isDown) {
                        LazyScrollView.this.start = event.getY();
                        LazyScrollView.this.isDown = true;
                    }
            }

            // Returning false leaves the event to ScrollView, so normal scrolling still happens.
            return false;
        }
    };

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onTop();

        void onBottom();

        void onScroll();
    }
}
