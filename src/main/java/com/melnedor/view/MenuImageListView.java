/*
 * A menu list that appends rows of PrefixText and AlbumText views to the inherited container.
 */
package com.melnedor.view;

import android.content.Context;
import android.view.View;

import com.melnedor.Data.Album;
import com.melnedor.database.Prefix;

public class MenuImageListView extends com.melnedor.common.view.MenuImageListView {

	public MenuImageListView(Context context) {
		super(context);
	}

	public void addPrefixList(Prefix child, View.OnClickListener listener) {
		// A divider goes before each new row, so rows stay separated in the order they are added.
		setDividerLine();
		llParent.addView(new PrefixText(context, child, listener));
	}

	public void addList(String name, Album album, View.OnClickListener listener) {
		setDividerLine();
		llParent.addView(new AlbumText(context, name, album, listener));
	}
}
