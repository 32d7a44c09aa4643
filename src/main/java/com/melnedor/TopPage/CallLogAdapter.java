/*
 * Supplies call-log entries to a ListView, with one CallLogView row per entry. Each row is built
 * once with the width, the prefix list, the list view, the shared entry list and the tab type. A
 * recycled row is rebound to a new entry rather than rebuilt.
 */
package com.melnedor.TopPage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnedor.common.data.CallLogData;
import com.melnedor.database.Prefix;

import java.util.List;

public class CallLogAdapter extends ArrayAdapter<CallLogData> {
  private Context context;
  private List<CallLogData> logs;
  private List<Prefix> prefixs;
  private int width;
  private ListView listView;
  private int tabType;

  public CallLogAdapter(Context context, List<CallLogData> logs, int width, List<Prefix> prefixs, ListView listView, int tabType) {
    super(context, 0, logs);
    this.context = context;
    this.logs = logs;
    this.prefixs = prefixs;
    this.width = width;
    this.listView = listView;
    this.tabType = tabType;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;

    // Every view this adapter returns is a CallLogView, so casting a recycled view is valid.
    // Rebinding keeps that view's original tab type.
    if (v == null) {
      v = new CallLogView(this.context, this.logs.get(position), this.width, this.prefixs, listView, logs, tabType);
    } else {
      CallLogView callLogView = (CallLogView) v;
      callLogView.invalidateListItem(this.logs.get(position));
    }

    return v;
  }
}
