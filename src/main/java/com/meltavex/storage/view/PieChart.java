/*
 * Draws the storage quota as a pie of three wedges, placed one after another from -60 degrees:
 * used space, mirror use, then what is left free. setQuota stores the QuotaVO and requests a
 * redraw; with no quota nothing is drawn.
 */
package com.meltavex.storage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.QuotaVO;

public class PieChart extends View {

    private Paint mBgPaints = new Paint();
    private static final int PIE_PADDING = 15;
    private static final float START_ANGLE = -60;
    private static final float DR = 0f;
    private int mSize;
    private QuotaVO quota;

    public PieChart(Context context) {
        super(context);
        init();
    }
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBgPaints.setAntiAlias(true);
        mBgPaints.setStyle(Paint.Style.FILL);
    }

    public void setQuota(QuotaVO quota) {
        this.quota = quota;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() > getHeight()) {
            // The pie fits the shorter side less 15 px of padding, so it is always a circle inside
            // a square rectangle centred in the view.
            mSize = getHeight() - PIE_PADDING + 0;
        } else {
            mSize = getWidth() - PIE_PADDING + 0;
        }
        if (quota != null) {
            RectF rectF = new RectF(getWidth() / 2 - mSize / 2,
                    getHeight() / 2 - mSize / 2, getWidth() / 2
                    + mSize / 2, getHeight() / 2 + mSize / 2);

            // Each share of total becomes degrees of 360. With total 100, used 25 and mirrorUsed
            // 25, the wedges are 90, 90 and 180 degrees: used spans -60 to 30, mirror 30 to 120,
            // and free 120 to 300.
            float useAngle = (quota.used * 360f) / quota.total;
            float mirrorAngle = (quota.mirrorUsed * 360f / quota.total);
            float freeAngle = (360f * (quota.total - quota.used - quota.mirrorUsed)) / quota.total;

            mBgPaints.setColor(getResources().getColor(R.color.general_orange));
            canvas.drawArc(rectF, START_ANGLE, useAngle, true, mBgPaints);

            mBgPaints.setColor(getResources().getColor(R.color.general_transparent_orange));
            canvas.drawArc(rectF, START_ANGLE + useAngle, mirrorAngle, true, mBgPaints);

            // The free wedge is offset by (DR·cos, DR·sin) of an angle taken from the end of the
            // used wedge; with DR at 0 that offset is (0, 0).
            double drX = START_ANGLE +  useAngle;
            float drX2 = (float) (DR * Math.cos((drX / 2 - 180) * Math.PI / 360));
            float drY2 = (float) (DR * Math.sin((drX / 2 - 180) * Math.PI / 360));

            canvas.translate(drX2, drY2);

            mBgPaints.setColor(getResources().getColor(R.color.quota_free_cl));
            canvas.drawArc(rectF, START_ANGLE + mirrorAngle + useAngle, freeAngle, true, mBgPaints);
        }
    }
}
