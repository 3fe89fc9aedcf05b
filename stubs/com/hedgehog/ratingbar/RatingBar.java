/*
 * Stand-in for the hedgehog RatingBar library (com.hedgehog.ratingbar:RatingBar), which no reachable
 * package registry serves. It keeps the library's class name and the members the app calls: halfStar(boolean)
 * and setOnRatingChangeListener(OnRatingChangeListener). Five stars drawn as shapes; tapping the n-th star
 * sets n stars (n - 0.5 on its left half when half stars are on) and reports the rating.
 */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    static final int STAR_COUNT = 5;

    OnRatingChangeListener onRatingChangeListener;
    boolean halfStar;
    float touchX;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // Always five stars of a fixed size; the library's XML attributes such as starCount are
        // not read here.
        for (int i = 0; i < STAR_COUNT; i++) {
            final ImageView star = new ImageView(context);
            star.setImageDrawable(starDrawable(size));
            star.setPadding(size / 8, 0, size / 8, 0);
            star.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchX = event.getX();
                    return false;
                }
            });
            final int n = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    float rating = halfStar && touchX < v.getWidth() / 2f ? n - 0.5f : n;
                    setStar(rating);
                    if (onRatingChangeListener != null)
                        onRatingChangeListener.onRatingChange(rating);
                }
            });
            addView(star, new LayoutParams(size + size / 4, size));
        }
    }

    /** A grey star with a yellow star on top, clipped from the left by the drawable's level. */
    static Drawable starDrawable(int size) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? size / 2.0 : size / 5.0;
            double a = Math.PI * i / 5 - Math.PI / 2;
            float x = (float) (size / 2.0 + r * Math.cos(a));
            float y = (float) (size / 2.0 + r * Math.sin(a));
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        path.close();
        ShapeDrawable empty = new ShapeDrawable(new PathShape(path, size, size));
        empty.getPaint().setColor(Color.rgb(216, 216, 216));
        // ImageView draws nothing for a drawable without an intrinsic size
        empty.setIntrinsicWidth(size);
        empty.setIntrinsicHeight(size);
        ShapeDrawable fill = new ShapeDrawable(new PathShape(path, size, size));
        fill.getPaint().setColor(Color.rgb(255, 185, 15));
        return new LayerDrawable(new Drawable[]{empty, new ClipDrawable(fill, Gravity.LEFT, ClipDrawable.HORIZONTAL)});
    }

    void setStar(float rating) {
        for (int i = 0; i < getChildCount(); i++) {
            float part = Math.max(0, Math.min(1, rating - i));
            ((ImageView) getChildAt(i)).setImageLevel((int) (part * 10000));
        }
    }

    public void halfStar(boolean halfStar) {
        this.halfStar = halfStar;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
}
