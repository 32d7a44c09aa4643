/*
 * Shows a list of IndexData entries as centred, clickable words, with one row view per entry. The
 * adapter keeps the list it is given, and getView reads each row's word and listeners from it. New
 * rows build an IndexWordView, and recycled rows are refilled in place. Text colour and row width
 * are fixed when the adapter is built and shared by every row it creates.
 */
package com.melnedor.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.common.data.IndexData;
import com.melnedor.lib.R;

import java.util.List;

public class IndexDataAdapter extends ArrayAdapter<IndexData> {
    private List<IndexData> indexDataList;

    private Context context;
    private int textColor;
    private int width;

    public IndexDataAdapter(Context context, List<IndexData> l) {
        super(context, 0, l);

        this.indexDataList = l;
        this.context = context;
        this.textColor = Color.WHITE;
        // Default width is five times the dip5 dimension; each row's text view later takes one
        // dip5 off this, leaving four.
        this.width = context.getResources().getDimensionPixelSize(R.dimen.dip5) * 5;
    }

    public IndexDataAdapter(Context context, List<IndexData> l, int textColor) {
        super(context, 0, l);

        this.indexDataList = l;
        this.context = context;
        this.textColor = textColor;
        this.width = context.getResources().getDimensionPixelSize(R.dimen.dip5) * 5;
    }

    public IndexDataAdapter(Context context, List<IndexData> l,  int textColor,
                            int w) {
        super(context, 0, l);

        this.indexDataList = l;
        this.context = context;
        this.textColor = textColor;
        // w is taken as pixels and used as is, as the full row width before the dip5 padding is
        // subtracted.
        this.width = w;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to IndexWordView, so every view passed back here must be one
        // this adapter made; only its word and listeners are refreshed, since colour and size were
        // set when it was built.
        if (convertView == null) {
            convertView = new IndexWordView(context, indexDataList.get(position));
        }
        else {
            ((IndexWordView)convertView).invalidateListItem(indexDataList.get(position));
        }

        return convertView;
    }

    class IndexWordView extends LinearLayout {
        TextView textView;

        public IndexWordView(Context context, IndexData data) {
            super(context);

            this.textView = new TextView(context);
            this.textView.setText(data.getWord());
            this.textView.setTextSize(16);
            this.textView.setTextColor(textColor);
            this.textView.setGravity(Gravity.CENTER);

            int padding = context.getResources().getDimensionPixelSize(
                    R.dimen.dip5);

            // Text area is width minus one dip5 wide and four dip5 tall; with the default width
            // both sides come to four dip5, a square cell.
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    width - padding, padding * 4);

            this.textView.setLayoutParams(layoutParams);
            this.addView(this.textView);

            this.setOnClickListener(data.getOnClickListener());
            this.setOnTouchListener(data.getOnTouchListener());

            this.setBackgroundResource(android.R.drawable.list_selector_background);
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        public void invalidateListItem(IndexData data) {
            textView.setText(data.getWord());
            this.setOnClickListener(data.getOnClickListener());
            this.setOnTouchListener(data.getOnTouchListener());
        }
    }
}
