package com.util.list;

import android.widget.CheckBox;

import java.io.File;

/** One video row of the album list: its file, its check state and the check box it is shown with. */
public class ChildHolder {
	public File file;
	public boolean checked;
	/** View.VISIBLE in select mode, View.GONE otherwise. */
	public int checkBoxVisibility = android.view.View.GONE;
	/** The check box of the row this holder was last bound to. */
	public CheckBox checkBox;
}
