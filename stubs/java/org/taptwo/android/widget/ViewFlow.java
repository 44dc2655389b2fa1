/*
 * Stand-in for the ViewFlow widget of the taptwo view-flow library, which is not on Maven Central.
 * Written from its callers: it shows one page of an Adapter at a time, moves to a page on
 * setSelection or on a horizontal swipe, and tells its switch listener and flow indicator.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int selected;
	private View current;
	private ViewSwitchListener switchListener;
	private CircleFlowIndicator indicator;
	private float downX;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		this.adapter = adapter;
		setSelection(initialPosition);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getSelectedItemPosition() {
		return selected;
	}

	/** Shows the page at position (kept within the adapter's range) and reports the switch. */
	public void setSelection(int position) {
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			return;
		}
		selected = Math.max(0, Math.min(position, count - 1));
		removeAllViews();
		current = adapter.getView(selected, null, this);
		addView(current, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (indicator != null) {
			indicator.onSwitched(selected, count);
		}
		if (switchListener != null) {
			switchListener.onSwitched(current, selected);
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		if (adapter != null) {
			indicator.onSwitched(selected, adapter.getCount());
		}
	}

	/** A swipe of more than a quarter of the width moves one page. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4f) {
				setSelection(dx < 0 ? selected + 1 : selected - 1);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
