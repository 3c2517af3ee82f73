/*
 * Builds accelerating 350 ms horizontal TranslateAnimations measured in parent widths and pairs
 * them for a ViewFlipper. Forward brings the new child in from the right while the old one leaves
 * to the left, and back mirrors this. Every call creates new Animation objects, so two flippers
 * never share an instance.
 */
package com.torrovo.mismar.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Horizontal slides for ViewFlipper children. The flipper methods only set the animations; the
 * caller switches the child.
 */
public class SlideAnimation {
	private static final long DURATION = 350;

	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	private static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	private static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	public static void flipperNextAnimation(ViewFlipper flipper) {
		flipper.setInAnimation(inFromRightAnimation());
		flipper.setOutAnimation(outToLeftAnimation());
	}

	public static void flipperBackAnimation(ViewFlipper flipper) {
		flipper.setInAnimation(inFromLeftAnimation());
		flipper.setOutAnimation(outToRightAnimation());
	}

	/**
	 * fromX and toX are fractions of the parent's width.
	 */
	private static Animation slide(float fromX, float toX) {
		// Y stays at 0 throughout. For example, inFromRight moves from x = 1.0, one full parent
		// width to the right, to 0, its resting place.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
