/*
 * Backs a popup list with one text row per string, reusing each inflated row through a holder kept
 * in the view's tag. Every time a row is bound, the adapter reads the click listener from the
 * popup window, so the listener must be set on the window before rows are drawn. A row click
 * records the position, closes the window and then calls that listener with the position.
 */
package com.welterix.technolog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welterix.technolog.activity.DroneSelectActivity;
import com.welterix.technolog.util.customview.MyPopupWindowbpd;
import com.welterix.technology.gx_panorama.R;

import java.util.List;

/**
 * Backs the popup list. The row whose position equals DroneSelectActivity.variantPosition is drawn in
 * the highlight colour, and every other row in the normal colour.
 */
public class MyListAdapterbpd extends BaseAdapter {
    private DroneSelectActivity mActivity;
    private List<String> mItems;
    private onItemClickListenerbpd mListener;
    private MyPopupWindowbpd mWindow;

    /**
     * The click listener is not passed in here; getView reads it from the window each time a row
     * is bound.
     */
    public MyListAdapterbpd(MyPopupWindowbpd window,
                            DroneSelectActivity activity, List<String> items) {

        this.mActivity = activity;
        this.mItems = items;
        this.mWindow = window;
    }
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed only by position: no item object or id is exposed, and getItemId
        // returns 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private int mPosition;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reading the listener again on each bind means a listener replaced on the window reaches
        // rows bound after the change.
        mListener = mWindow.getListener();
        View view;

        // A fresh row gets a new holder stored as its tag, while a recycled row already carries
        // one, so the tag lookup after this block works on both paths.
        if (convertView == null) {
            view = View.inflate(mActivity, R.layout.myspinner_list_itembpd, null);
            ViewHolder holder = new ViewHolder();
            holder.text = view.findViewById(R.id.tv_textbpd);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.text.setText(mItems.get(position));

        // Both branches must set a colour because a recycled row keeps the colour of the row it
        // last showed; with variantPosition 2, only the third row gets colorhuangse.
        if (DroneSelectActivity.variantPosition == position){
            holder.text.setTextColor(mActivity.getResources()
                    .getColor(R.color.colorhuangse));
        }else {
            holder.text.setTextColor(mActivity.getResources()
                    .getColor(R.color.colorheise));
        }

        // A new click listener is attached on every bind, so a recycled row reports the position
        // it shows now, not the one it held before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = position;
                mWindow.close();
                mListener.click(mPosition, convertView);
            }
        });

        return view;
    }

    private class ViewHolder {
        public TextView text;
    }

    public interface onItemClickListenerbpd {
        void click(int position, View view);
    }
}
