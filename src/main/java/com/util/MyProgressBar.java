/*
 * A horizontal progress bar that turns each progress value it is given into a percentage label and
 * draws that label centred over the bar.
 */
package com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Horizontal progress bar of the photo grid that writes its percentage over the bar. */
public class MyProgressBar extends ProgressBar {
	private String text = "0%";
	private Paint paint;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getResources().getDisplayMetrics().density * 14);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The percentage is an integer: progress 37 with a max of 50 gives 3700 / 50 = 74%, and a
		// max of 0 gives 0% instead of dividing by zero.
		text = (getMax() > 0 ? progress * 100 / getMax() : 0) + "%";
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// drawText takes a baseline, so adding half the text height to the middle line centres the
		// glyphs vertically.
		canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, paint);
	}
}
