/*
 * Supplies MailingListView rows for MailingList records, building a view when none is recycled and
 * otherwise rebinding the recycled view to the record at the position.
 */
package com.melnedor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.database.MailingList;
import com.melnedor.view.MailingList.MailingListView;

import java.util.List;

public class MailingListAdapter extends ArrayAdapter<MailingList> {
	private Context context;
	private List<MailingList> ml;
	private int width;
	
	public MailingListAdapter(Context context,List<MailingList> ml,int width){
		super(context,0,ml);
		this.context=context;
		this.width=width;
		this.ml=ml;
	
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = new MailingListView(context,ml.get(position),width);
		} else {
			((MailingListView)convertView).invalidateListItem(ml.get(position));
		}
		return convertView;
	}
}
