/*
 * Builds a new LinearLayout on every getView call, never reusing convertView, and fills it with an
 * icon chosen from the group's kind and icon bytes plus a one-line ellipsized name. The mode and
 * width given at construction decide the sizes. Each click handler packs the tapped entry's id,
 * name and position, together with the whole groups list, into an Intent for the activity named
 * after the package.
 */
package com.melnedor.TopPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;

import java.util.ArrayList;

/**
 * Adapter over groups, kana rows or companies on the top page: mode 0 makes list rows, mode 1 grid
 * cells (4 columns, 6 when the width is over 800). A tap opens the contact pager on that entry,
 * with the whole list so that the pager can swipe between them.
 */
public class GroupingAdapter extends ArrayAdapter<Group> {
	private Context context;
	private ArrayList<Group> groups;
	private int width;
	/**
	 * 1 selects grid cells; any other value gives list rows.
	 */
	private int mode;

	public GroupingAdapter(Context context, ArrayList<Group> groups, int width, int mode) {
		// Resource id 0 is never inflated, because the overridden getView builds every view itself
		// and never calls super.
		super(context, 0, groups);
		this.context = context;
		this.groups = groups;
		this.width = width;
		this.mode = mode;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Group group = groups.get(position);
		int dip8 = context.getResources().getDimensionPixelSize(R.dimen.dip8);
		int dip24 = context.getResources().getDimensionPixelSize(R.dimen.dip24);
		int dip48 = context.getResources().getDimensionPixelSize(R.dimen.dip48);

		LinearLayout item = new LinearLayout(context);
		ImageView icon = new ImageView(context);
		TextView name = new TextView(context);
		SettingUtility.setTextInfo(name, context);
		name.setText(group.getName());
		name.setSingleLine();
		name.setEllipsize(TextUtils.TruncateAt.END);
		// Kind 1 always gets the folder icon, even when icon bytes are present; other kinds show
		// the group icon only when there are no icon bytes.
		if (group.getKind() == 1) {
			icon.setImageResource(R.drawable.ic_folder_grey600_24dp);
		} else if (group.getIconData() == null) {
			icon.setImageResource(R.drawable.ic_group_grey600_24dp);
		} else {
			byte[] data = group.getIconData();
			// decodeByteArray returns null for bytes it cannot decode, which leaves the icon
			// empty.
			icon.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		}

		if (mode == 1) {
			// Example: width 1080 is over 800, so cell = 1080 / 6 = 180 px and the icon is 90 px
			// square; width 800 is not over 800, so 800 / 4 = 200. Integer division drops any
			// remainder.
			int cell = width / (width > 800 ? 6 : 4);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
			icon.setLayoutParams(new LinearLayout.LayoutParams(cell / 2, cell / 2));
			name.setGravity(Gravity.CENTER);
		} else {
			item.setOrientation(LinearLayout.HORIZONTAL);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, dip48));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dip24, dip24);
			p.setMargins(dip8, 0, dip8, 0);
			icon.setLayoutParams(p);
		}
		item.addView(icon);
		item.addView(name);
		item.setBackgroundResource(android.R.drawable.list_selector_background);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClassName(context.getPackageName(), context.getPackageName() + ".nextMainActivity");
				// position is captured as final, so the entry is read from groups at click time.
				// The whole list goes in as a Serializable ArrayList, so each Group in it must be
				// Serializable.
				i.putExtra("gId", groups.get(position).getId());
				i.putExtra("gName", groups.get(position).getName());
				i.putExtra("kanaIndex", position);
				i.putExtra("groups", groups);
				context.startActivity(i);
			}
		});
		return item;
	}
}
