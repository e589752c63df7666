/*
 * Custom View that draws the score ring in onDraw from its own width and height: a filled disc, a
 * full ring painted flat or with a sweep gradient, a round-capped white arc sized by the value,
 * and the truncated value centred as text. setValue and setGradientColors store their input and
 * invalidate, so the next draw uses it.
 */
package com.example.jerry.retail_android.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a 0-100 score: a blue disc, the full ring in the gradient colours, a white arc for
 * the score and the score itself in the middle.
 */
public class CircleProgress extends View {

    /**
     * Score, expected 0-100; 100 maps to a full 360 degree arc.
     */
    private float mValue = 0;
    /**
     * The default is a single colour, so the ring starts flat and translucent.
     */
    private int[] mGradientColors = {Color.parseColor("#26FFFFFF")};

    private Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDiscPaint.setColor(Color.parseColor("#2C93E0"));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * One colour paints the ring flat; two or more sweep around it.
     */
    public void setGradientColors(int[] colors) {
        // The array is kept by reference and read on each draw.
        mGradientColors = colors;
        invalidate();
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    public float getValue() {
        return mValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 240 by 300 view gives size 240, stroke 20 and radius 100, so the ring's
        // stroke spans 90 to 110 from the centre, inside the disc of radius 120.
        float stroke = size / 12;
        float radius = size / 2 - stroke;

        canvas.drawCircle(cx, cy, size / 2, mDiscPaint);

        mRingPaint.setStrokeWidth(stroke);
        if (mGradientColors.length > 1) {
            // Null positions spread the colours evenly around the centre; the shader is rebuilt on
            // each draw, so it follows size changes.
            mRingPaint.setShader(new SweepGradient(cx, cy, mGradientColors, null));
        } else {
            mRingPaint.setShader(null);
            mRingPaint.setColor(mGradientColors[0]);
        }
        canvas.drawCircle(cx, cy, radius, mRingPaint);

        // 分数按 0-100 折算成角度，从顶部顺时针画
        mArcPaint.setStrokeWidth(stroke);
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A start angle of -90 is twelve o'clock; a value of 75 sweeps 270 degrees.
        canvas.drawArc(mRect, -90, mValue * 3.6f, false, mArcPaint);

        mTextPaint.setTextSize(size / 4);
        // The cast truncates, so 87.9 shows 87; moving the baseline by half of descent plus ascent
        // centres the glyphs vertically on cy.
        canvas.drawText(String.valueOf((int) mValue), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
