package com.meltavex.common.ui.fastscrolleralphabet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.common.ui.fastscrolleralphabet.models.AlphabetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Alphabet index beside a RecyclerView: touching or dragging over a letter scrolls the list to
 * where that letter starts, and a bubble shows the text the adapter gives for that position.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    private static final int INDEX_TEXT_SIZE_SP = 11;
    private static final int BUBBLE_TEXT_SIZE_SP = 28;

    private final List<AlphabetItem> mAlphabetItems = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView mBubble;
    private LinearLayout mIndexLayout;

    public RecyclerViewFastScroller(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewFastScroller(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewFastScroller(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setClipChildren(false);

        mBubble = new TextView(context);
        mBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, BUBBLE_TEXT_SIZE_SP);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setBackgroundColor(Color.DKGRAY);
        mBubble.setGravity(Gravity.CENTER);
        mBubble.setVisibility(INVISIBLE);
        addView(mBubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mIndexLayout = new LinearLayout(context);
        mIndexLayout.setOrientation(VERTICAL);
        mIndexLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mIndexLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setUpAlphabet(@Nullable List<AlphabetItem> alphabetItems) {
        mAlphabetItems.clear();
        if (alphabetItems != null) {
            mAlphabetItems.addAll(alphabetItems);
        }
        mIndexLayout.removeAllViews();
        for (AlphabetItem item : mAlphabetItems) {
            TextView letter = new TextView(getContext());
            letter.setText(item.word);
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, INDEX_TEXT_SIZE_SP);
            letter.setGravity(Gravity.CENTER);
            letter.setTypeface(null, item.isActive ? Typeface.BOLD : Typeface.NORMAL);
            mIndexLayout.addView(letter, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAlphabetItems.isEmpty() || mRecyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < mIndexLayout.getLeft()) {
                    return false;
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                selectItemAt(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBubble.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectItemAt(float y) {
        int height = mIndexLayout.getHeight();
        if (height <= 0) {
            return;
        }
        int index = (int) (y / height * mAlphabetItems.size());
        index = Math.max(0, Math.min(mAlphabetItems.size() - 1, index));
        for (int i = 0; i < mAlphabetItems.size(); i++) {
            boolean active = i == index;
            mAlphabetItems.get(i).isActive = active;
            View child = mIndexLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        int position = mAlphabetItems.get(index).position;
        scrollTo(position);
        showBubble(position, y);
    }

    private void scrollTo(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    private void showBubble(int position, float y) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        String text = adapter instanceof BubbleTextGetter
                ? ((BubbleTextGetter) adapter).getTextToShowInBubble(position)
                : null;
        if (text == null) {
            mBubble.setVisibility(INVISIBLE);
            return;
        }
        mBubble.setText(text);
        mBubble.setVisibility(VISIBLE);
        float top = y - mBubble.getHeight() / 2f;
        mBubble.setY(Math.max(0, Math.min(getHeight() - mBubble.getHeight(), top)));
    }

    /**
     * Implemented by the list adapter to give the bubble text of a position (null for none).
     */
    public interface BubbleTextGetter {

        String getTextToShowInBubble(int pos);
    }
}
