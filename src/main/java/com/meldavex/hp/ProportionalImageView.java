/*
 * Sizes an image view so that its height follows its width in the proportions of its picture, and
 * falls back to normal ImageView measuring when there is no picture of known width.
 */
package com.meldavex.hp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width times its picture's aspect ratio.
 */
public class ProportionalImageView extends ImageView {

	public ProportionalImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// getIntrinsicWidth is -1 for drawables without a size, and zero would divide by zero, so
		// both cases take the default measure.
		if (d != null && d.getIntrinsicWidth() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The multiplication comes before the integer division, so a 400-wide view with a
			// 120×90 picture gets 400*90/120 = 300; only the size of the width spec is used, not
			// its mode.
			int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
