package com.melnedor.Activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Adapter.PrefixAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.List;

/**
 * Lists the dial prefixes, with a tab to add one. A row opens the prefix in PrefixEditActivity.
 */
public class PrefixListActivity extends BaseListActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		setTitle(R.string.prefix);

		// 2 is the number of buttons added below: Add and Cancel.
		TopTabView ttv = new TopTabView(this, this.width, this.height, 2, 0, false);
		ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this),
				getString(R.string.mailingListInsert),
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						// The editor is named by a class-name string, so renaming or moving it
						// breaks this only at run time.
						intent.setClassName(PrefixListActivity.this.getPackageName(),
								"com.melnedor.Activity.PrefixEditActivity");
						// A preId of -1 tells the editor to add a new prefix.
						intent.putExtra("preId", -1L);
						PrefixListActivity.this.startActivity(intent);
					}
				});
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),
				getString(android.R.string.cancel), new View.OnClickListener() {
					public void onClick(View v) {
						PrefixListActivity.this.finish();
					}
				});
		LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
		llTab.addView(ttv);
	}

	public void onResume() {
		super.onResume();

		// The list is rebuilt on every resume, so prefixes edited elsewhere show up on return.
		SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
		List<Prefix> prefixs = PrefixUtility.getPrefix(db);
		db.close();
		// A null list clears the adapter rather than leaving the rows from an earlier resume.
		if (prefixs != null) {
			getListView().setAdapter(new PrefixAdapter(this, prefixs, this.width));
		} else {
			getListView().setAdapter(null);
		}
	}

	/**
	 * onCreate looks up llTab after super.onCreate returns, so the view set here has to be in
	 * place by then.
	 */
	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}
}
