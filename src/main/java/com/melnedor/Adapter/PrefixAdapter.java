/*
 * Supplies PrefixListView rows for Prefix records, building a view when none is recycled and
 * otherwise rebinding the recycled view to the record at the position.
 */
package com.melnedor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.database.Prefix;
import com.melnedor.view.PrefixListView;

import java.util.List;

public class PrefixAdapter extends ArrayAdapter<Prefix> {
	private Context context;
	private List<Prefix> prefixs;
	private int width;

	public PrefixAdapter(Context context, List<Prefix> prefixs, int width) {
		super(context, 0, prefixs);
		this.context = context;
		this.width = width;
		this.prefixs = prefixs;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new PrefixListView(context, prefixs.get(position), width);
		} else {
			((PrefixListView) convertView).invalidateListItem(prefixs.get(position));
		}
		return convertView;
	}
}
