/*
 * Animates a view's layout width between zero and the width its layout params had at construction:
 * type 0 expands from zero, any other type collapses to zero. The constructor records that target
 * width and, for an expand, zeroes the width and makes the view visible before the first frame.
 * applyTransformation then rewrites the width each frame and requests a layout. For example, with
 * a width of 200 at time 0.25, an expand sets 50 and a collapse sets 150.
 */
package com.weltavo.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {
    private View mAnimatedView;
    private int mEndWidth;
    private int mType;

    public ExpandCollapseAnimation(View view, int duration, int type) {
        setDuration(duration);
        mAnimatedView = view;
        mEndWidth = mAnimatedView.getLayoutParams().width;
        mType = type;
        if (mType == 0) {
            mAnimatedView.getLayoutParams().width = 0;
            mAnimatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            if (mType == 0) {
                mAnimatedView.getLayoutParams().width = (int) (mEndWidth * interpolatedTime);
            } else {
                mAnimatedView.getLayoutParams().width = mEndWidth - (int) (mEndWidth * interpolatedTime);
            }
            mAnimatedView.requestLayout();
        } else {
            if (mType == 0) {
                mAnimatedView.getLayoutParams().width = mEndWidth;
                mAnimatedView.requestLayout();

            } else {
                mAnimatedView.getLayoutParams().width = 0;
                mAnimatedView.setVisibility(View.GONE);
                mAnimatedView.requestLayout();
                // The target width is written back after hiding, so a later expand built on the
                // same view reads the full width rather than zero.
                mAnimatedView.getLayoutParams().width = mEndWidth;
            }
        }
    }
}
