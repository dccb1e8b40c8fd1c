package com.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the SlidingMenu library: a menu panel laid over the activity's window. It stays
 * in the window whatever the activity sets as its content, hidden until toggle() shows it over
 * the screen; the next toggle() hides it.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private int mode = LEFT;
	private int shadowWidth;
	private int shadowDrawable;
	private int behindOffset;

	public SlidingMenu(Activity activity) {
		super(activity);
		setVisibility(GONE);
		// While the menu shows, touches do not reach the screen under it.
		setClickable(true);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** This stand-in opens and closes by toggle() only, not by touch, so the mode has no effect. */
	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** The screen left visible beside the menu is darkened by this share. */
	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb((int) (255 * degree), 0, 0, 0));
	}

	/**
	 * The slide style is ignored here; the library slides the window or the content aside with the
	 * menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		((ViewGroup) activity.getWindow().getDecorView()).addView(this,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu takes the width less the behind offset, on the side that the mode gives. */
	public void setMenu(int layoutResId) {
		LinearLayout panel = new LinearLayout(getContext());
		View shadow = new View(getContext());
		shadow.setBackgroundResource(shadowDrawable);
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, panel, false);
		LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT);
		if (mode == RIGHT) {
			panel.addView(shadow, shadowParams);
			panel.addView(menu, menuParams);
		} else {
			panel.addView(menu, menuParams);
			panel.addView(shadow, shadowParams);
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mode == RIGHT) {
			params.leftMargin = behindOffset;
		} else {
			params.rightMargin = behindOffset;
		}
		addView(panel, params);
	}

	/**
	 * This switches at once, where the library animates the slide.
	 */
	public void toggle() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
