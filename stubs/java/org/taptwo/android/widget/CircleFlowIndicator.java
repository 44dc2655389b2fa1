/*
 * Stand-in for the CircleFlowIndicator widget of the taptwo view-flow library, which is not on
 * Maven Central. Written from its callers: one dot per page of its ViewFlow, the current page's
 * dot in the active colour and the others in the inactive colour.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int position;
	private int count;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setColor(0x44FFFFFF);
	}

	public void setActiveColor(int color) {
		activePaint.setColor(color);
		invalidate();
	}

	public void setInactiveColor(int color) {
		inactivePaint.setColor(color);
		invalidate();
	}

	/** Called by the ViewFlow when it shows another page. */
	void onSwitched(int position, int count) {
		this.position = position;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float left = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == position ? activePaint : inactivePaint);
		}
	}
}
