package com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A LoadingButton that can also show a percentage (a download's progress) over its image. */
public class LoadingButton2 extends LoadingButton {
	private final Paint ratioPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int ratio = 0;
	private int ratioVisibility = View.GONE;

	public LoadingButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		ratioPaint.setColor(Color.WHITE);
		ratioPaint.setTextAlign(Paint.Align.CENTER);
		ratioPaint.setTextSize(24);
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
		invalidate();
	}

	/** View.VISIBLE shows the percentage; View.GONE or View.INVISIBLE hides it. */
	public void setRatioVisible(int visibility) {
		ratioVisibility = visibility;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ratioVisibility == View.VISIBLE) {
			canvas.drawText(ratio + "%", getWidth() / 2f, getHeight() / 2f, ratioPaint);
		}
	}
}
