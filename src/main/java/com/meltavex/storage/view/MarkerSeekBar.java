package com.meltavex.storage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.meltavex.storage.R;

/**
 * SeekBar that can draw one extra drawable marker at a fractional position along the track,
 * separate from the thumb.
 */
public class MarkerSeekBar extends SeekBar {

    private Drawable mMarker;
    private int mMarkerOffset;
    private float markerPos;
    private int barWidth;
    private int gap;

    public MarkerSeekBar(Context context) {
        super(context);
    }

    public MarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the attribute-set constructor reads the styled marker; the other constructors rely
        // on setMarker being called.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarkerSeekBar);
        mMarker = a.getDrawable(R.styleable.MarkerSeekBar_marker);
        setMarker(mMarker);
        a.recycle();
    }

    public MarkerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MarkerSeekBar(Context context, Drawable marker, float markerPos) {
        super(context);
        this.markerPos = markerPos;
        setMarker(marker);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMarker != null) {
            canvas.save();
            // Translate the padding. For the x, we subtract half the width
            // of the marker so that the center of the marker represents the
            // value's position.
            canvas.translate(getPaddingLeft() - mMarkerOffset, getPaddingTop());
            mMarker.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Sets the marker to the given drawable. The marker starts hidden until
     * it is positioned with {@link #moveMarker(float)}.
     *
     * @param marker The marker
     */
    public void setMarker(Drawable marker) {
        if (marker != null) {
            marker.setCallback(this);
            // Half the marker width, used to shift the drawing left so the marker's centre sits on
            // the value; a 24 px wide marker gives an offset of 12.
            mMarkerOffset = marker.getIntrinsicWidth() / 2;
            // A newly set marker stays invisible until moveMarker places it inside the bar.
            marker.setAlpha(0);
        }
        mMarker = marker;
        invalidate();
    }

    public void moveMarkerToThumb() {
        // Progress as a fraction of max; max of 0 gives NaN or infinity, which moveMarker treats
        // as out of range or leaves hidden.
        float offset = ((float) getProgress()) / getMax();
        moveMarker(offset);
        invalidate();
    }

    /**
     * Move the position that the marker will be drawn at.
     *
     * @param offset The new marker offset as a fraction of the bar; values
     *               outside (0, 1) hide the marker.
     */
    public void moveMarker(float offset) {
        markerPos = offset;
        if (mMarker != null) {
            // Both ends are excluded, so a marker at exactly 0 or 1 is hidden and its bounds are
            // not updated.
            if (offset <= 0f || offset >= 1f) {
                mMarker.setAlpha(0);
                return;
            }
            mMarker.setAlpha(255);
        }
        setMarkerPos(barWidth, mMarker, offset, gap);
    }

    private void setMarkerPos(int width, Drawable marker, float offset, int top) {
        if (marker == null) {
            return;
        }

        int available = width - getPaddingLeft() - getPaddingRight();
        int markerWidth = marker.getIntrinsicWidth();
        int markerHeight = marker.getIntrinsicHeight();
        // Example: width 200, padding 10 each side, marker 24 wide, offset 0.5: available 180, pos
        // = 0.5 * (180 - 24 + 24) = 90.
        int pos = (int) (offset * (available - markerWidth + mMarkerOffset * 2));
        marker.setBounds(pos, top, pos + markerWidth, top + markerHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMarkerPos(w, h);
        // barWidth is stored after updateMarkerPos runs, which already receives w directly, so
        // later moveMarker calls use the new width.
        barWidth = w;
    }

    private void updateMarkerPos(int w, int h) {
        int markerHeight = (mMarker == null) ? 0 : mMarker.getIntrinsicHeight();
        int available = h - getPaddingTop() - getPaddingBottom();
        int thumbHeight = markerHeight;
        // A marker taller than the content height gets gap 0; gap is then left at its previous
        // value.
        if (markerHeight > available && mMarker != null) {
            setMarkerPos(w, mMarker, markerPos, 0);
        } else {
            gap = (available - thumbHeight) / 2;
            setMarkerPos(w, mMarker, markerPos, gap);
        }
    }
}
