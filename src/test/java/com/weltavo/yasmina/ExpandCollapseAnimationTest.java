/*
 * Steps ExpandCollapseAnimation by hand with a linear interpolator and checks the view's layout
 * width and visibility at fixed times, for the expand type 0 and the collapse type 1.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.weltavo.utils.ExpandCollapseAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandCollapseAnimationTest {

	static View view(int visibility) {
		View view = new View(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(200, 50));
		view.setVisibility(visibility);
		return view;
	}

	/**
	 * getTransformation applies the animation at this absolute time; with start time 0 and
	 * duration 100, the linear fraction is time / 100.
	 */
	static void at(ExpandCollapseAnimation animation, long time) {
		animation.getTransformation(time, new Transformation());
	}

	@Test
	public void expandGrowsTheWidthFromZero() {
		View view = view(View.GONE);
		ExpandCollapseAnimation animation = new ExpandCollapseAnimation(view, 100, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setStartTime(0);
		// Building an expand animation already makes a gone view visible at width 0, before any
		// frame runs.
		assertEquals(0, view.getLayoutParams().width);
		assertEquals(View.VISIBLE, view.getVisibility());
		at(animation, 25);
		// At 25 of 100 ms the fraction is 0.25, so the width is 0.25 × 200 = 50; at the end it
		// reaches the full 200.
		assertEquals(50, view.getLayoutParams().width);
		at(animation, 100);
		assertEquals(200, view.getLayoutParams().width);
	}

	@Test
	public void collapseShrinksTheWidthAndEndsGone() {
		View view = view(View.VISIBLE);
		ExpandCollapseAnimation animation = new ExpandCollapseAnimation(view, 100, 1);
		animation.setInterpolator(new LinearInterpolator());
		animation.setStartTime(0);
		at(animation, 25);
		// Collapse takes the fraction away from the full width: 200 − 0.25 × 200 = 150. At the end
		// the view is gone and its width is set back to 200.
		assertEquals(150, view.getLayoutParams().width);
		at(animation, 100);
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(200, view.getLayoutParams().width);
	}
}
