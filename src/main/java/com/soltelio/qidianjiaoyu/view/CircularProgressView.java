/*
 * Draws a grey full ring with a blue arc over it whose sweep follows mProgress. setProgress
 * animates mProgress toward a clamped target and redraws on each frame, and onDraw fits the ring
 * into the largest centred square inside the padding.
 */
package com.soltelio.qidianjiaoyu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring showing a progress of 0-100, filled clockwise from the top. */
public class CircularProgressView extends View {

    Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mProgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF mRect = new RectF();
    float mProgress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use an 8dp stroke, so at density 2 they are 16px wide.
        float width = 8 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(width);
        mBackPaint.setColor(Color.rgb(230, 230, 230));
        mProgPaint.setStyle(Paint.Style.STROKE);
        mProgPaint.setStrokeWidth(width);
        mProgPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgPaint.setColor(Color.rgb(61, 147, 251));
    }

    /** Animates the ring to progress (0-100) over animTime milliseconds. */
    public void setProgress(int progress, long animTime) {
        // The animation starts from the value currently shown; a target of 150 is clamped to 100,
        // and -5 to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress, Math.max(0, Math.min(100, progress)));
        animator.setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The rect is inset by half the stroke so the ring stays inside the square: width 200,
        // height 100, no padding and stroke 16 give size 100, left 50 and rect (58, 8, 142, 92).
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        // Starting at -90 degrees puts the start of the arc at the top; progress 25 sweeps 90
        // degrees.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100, false, mProgPaint);
    }
}
