package com.meltavex.storage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds an image-only button (first child) and the word over it (second child): the word takes the
 * button's size and shows only while the button does.
 */
public class ButtonWordLayout extends FrameLayout {

    public ButtonWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        followButton();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View button = getChildAt(0);
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(button.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(button.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        followButton();
        super.dispatchDraw(canvas);
    }

    private void followButton() {
        getChildAt(1).setVisibility(getChildAt(0).getVisibility());
    }
}
