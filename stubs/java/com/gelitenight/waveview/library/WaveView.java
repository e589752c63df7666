/*
 * Stand-in for the WaveView library (com.gelitenight.waveview, not served here). This is NOT the
 * real library: the app only names the class (HomePage, DetectionActivity, WaveHelper), so this is a
 * plain View that draws a still wave of water filling its lower half.
 */
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x8029B6F6);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float level = height / 2f;
        float amplitude = height / 20f;
        mPath.reset();
        mPath.moveTo(0, level);
        for (int x = 0; x <= width; x += 4) {
            mPath.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * x / Math.max(1, width))));
        }
        mPath.lineTo(width, height);
        mPath.lineTo(0, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
