package com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** An image button that shows it is busy: while loading it is dimmed and takes no clicks. */
public class LoadingButton extends ImageView {

	public interface ClickListener {
		void onClick();
	}

	private ClickListener mClickListener;
	private boolean loading = false;

	public LoadingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading && mClickListener != null) {
					mClickListener.onClick();
				}
			}
		});
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		setAlpha(loading ? 0.4f : 1f);
	}
}
