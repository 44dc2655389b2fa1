package com.util.list;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welterix.technology.gx_panorama.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Day groups (the group names) of video rows (ChildHolder). A row's check box follows its holder and
 * broadcasts every change as CHECKED_AMOUNT_CHANGED_ACTION; a row's gallery button copies its video
 * into the gallery folder.
 */
public class FileAdapter extends BaseExpandableListAdapter {
	public static final String CHECKED_AMOUNT_CHANGED_ACTION = "CHECKED_AMOUNT_CHANGED_ACTION";

	/** Progress of a copy into the gallery; the calls come from the copying thread. */
	public interface AddToGalleryListener {
		void onAddStart();

		void onAdding();

		void onAddFinish(boolean success, String dstPath);
	}

	private Context context;
	private List<String> group;
	private List<List<ChildHolder>> child;
	private AddToGalleryListener addToGalleryListener;

	/** type: the kind of the listed files as the caller names it (2: videos); the rows are the same for all. */
	public FileAdapter(Context context, List<String> group, List<List<ChildHolder>> child, int type) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	public void setAddToGalleryListener(AddToGalleryListener listener) {
		addToGalleryListener = listener;
	}

	/** The (live) list of rows of a group. */
	public List<ChildHolder> getChildList(int groupPosition) {
		return child.get(groupPosition);
	}

	/** Row index of a list view made by this adapter, -1 for a group view. */
	public int Lw_Get_Child(View view) {
		Object tag = view.getTag(R.id.file_list_child);
		return tag == null ? -1 : (Integer) tag;
	}

	/** Group index of a list view made by this adapter. */
	public int Lw_Get_Group(View view) {
		Object tag = view.getTag(R.id.file_list_group);
		return tag == null ? -1 : (Integer) tag;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.file_list_group_item, null);
		}
		convertView.setTag(R.id.file_list_group, groupPosition);
		convertView.setTag(R.id.file_list_child, null);
		((TextView) convertView.findViewById(R.id.file_group_name)).setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.file_list_child_item, null);
		}
		convertView.setTag(R.id.file_list_group, groupPosition);
		convertView.setTag(R.id.file_list_child, childPosition);
		final ChildHolder holder = child.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.file_name)).setText(holder.file.getName());

		CheckBox checkBox = convertView.findViewById(R.id.file_check);
		// The listener goes after the state, so binding a row broadcasts nothing.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(holder.checked);
		checkBox.setVisibility(holder.checkBoxVisibility);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				holder.checked = isChecked;
				Intent intent = new Intent(CHECKED_AMOUNT_CHANGED_ACTION);
				intent.putExtra("ITEM_TYPE", "MEDIA_TYPE");
				intent.putExtra("CHECKED_CHANGED", isChecked);
				context.sendBroadcast(intent);
			}
		});
		holder.checkBox = checkBox;

		View addToGallery = convertView.findViewById(R.id.file_add_to_gallery);
		addToGallery.setVisibility(holder.checkBoxVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
		addToGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToGallery(holder.file);
			}
		});
		return convertView;
	}

	/** Copies the video into DCIM/Camera on a thread of its own and has the media scanner add it. */
	private void addToGallery(final File file) {
		new Thread() {
			@Override
			public void run() {
				if (addToGalleryListener != null)
					addToGalleryListener.onAddStart();
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
				File dst = new File(dir, file.getName());
				boolean ok = false;
				dir.mkdirs();
				try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(dst)) {
					byte[] buffer = new byte[64 * 1024];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						if (addToGalleryListener != null)
							addToGalleryListener.onAdding();
					}
					ok = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (ok)
					MediaScannerConnection.scanFile(context, new String[]{dst.getPath()}, null, null);
				if (addToGalleryListener != null)
					addToGalleryListener.onAddFinish(ok, dst.getPath());
			}
		}.start();
	}
}
