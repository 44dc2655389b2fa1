/*
 * Draws a finger path and animates a dot along it. Both path setters keep a copy of the path.
 * startTrackBallAnimation also measures the path and drives a ValueAnimator whose updates move the
 * dot. clear cancels the animation and drops the path and the dot, so onDraw draws nothing.
 */
package com.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/** Draws the path a finger traced in track mode, and a ball running along it. */
public class TrackControlPaintView extends View {

	/** How fast the ball runs: ms per path unit. */
	public enum TrackControlGrade {
		/**
		 * startTrackBallAnimation uses this value as milliseconds per ten path units of the ball's
		 * run.
		 */
		CONTROL_RANGE_GRADE1(30);

		private final int value;

		TrackControlGrade(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path trackPath;
	private float[] ball;
	private ValueAnimator ballAnimator;

	public TrackControlPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setColor(Color.CYAN);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(6);
		ballPaint.setColor(Color.RED);
	}

	public void clear() {
		if (ballAnimator != null) {
			ballAnimator.cancel();
		}
		trackPath = null;
		ball = null;
		invalidate();
	}

	public void refreshTrackPath(Path path) {
		trackPath = new Path(path);
		invalidate();
	}

	public void startTrackBallAnimation(Path path, TrackControlGrade grade) {
		trackPath = new Path(path);
		final PathMeasure pm = new PathMeasure(trackPath, false);
		final float length = pm.getLength();
		if (ballAnimator != null) {
			ballAnimator.cancel();
		}
		ball = new float[2];
		ballAnimator = ValueAnimator.ofFloat(0f, 1f);
		// The cast truncates length / 10 before multiplying: 505 units at 30 give 50 × 30 = 1500
		// ms, and a path shorter than 10 units gets a duration of 0.
		ballAnimator.setDuration((long) (length / 10) * grade.getValue());
		ballAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated fraction times the length gives the distance along the path.
				// getPosTan writes that point's x and y into ball and skips the tangent.
				pm.getPosTan(length * (Float) animation.getAnimatedValue(), ball, null);
				invalidate();
			}
		});
		ballAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (trackPath != null) {
			canvas.drawPath(trackPath, pathPaint);
		}
		if (ball != null) {
			canvas.drawCircle(ball[0], ball[1], 12, ballPaint);
		}
	}
}
