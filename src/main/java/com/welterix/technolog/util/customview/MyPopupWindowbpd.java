/*
 * A PopupWindow whose only content is a ListView built in the constructor. The adapter is handed
 * this popup, which gives it access to getListener and close. The listener is null until
 * setOnItemClickListener is called after construction.
 */
package com.welterix.technolog.util.customview;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welterix.technolog.activity.DroneSelectActivity;
import com.welterix.technolog.adapter.MyListAdapterbpd;

import java.util.List;

/** Drop-down list of model variants under the home screen's title bar. */
public class MyPopupWindowbpd extends PopupWindow {
    private MyListAdapterbpd.onItemClickListenerbpd listener;

    public MyPopupWindowbpd(DroneSelectActivity activity, int width, List<String> items) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(new MyListAdapterbpd(this, activity, items));
        setContentView(listView);
        setWidth(width);
        // Width is the caller's pixel value; height follows the list's content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because a background is set, together with setOutsideTouchable and setFocusable, a tap
        // outside the popup or the back key dismisses it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnItemClickListener(MyListAdapterbpd.onItemClickListenerbpd listener) {
        this.listener = listener;
    }

    public MyListAdapterbpd.onItemClickListenerbpd getListener() {
        return listener;
    }

    public void close() {
        dismiss();
    }
}
