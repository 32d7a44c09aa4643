/*
 * Shows the saved mailing lists, read from the "phoneBook" SQLite database, with a tab bar to add
 * a new list or close the screen. onCreate makes sure the table exists and builds the tabs.
 * onResume reloads the list each time, so lists saved in MailingListEditActivity appear on return,
 * and onStop drops the adapter.
 */
package com.melnedor.Activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Adapter.MailingListAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.List;

public class MailingListActivity extends BaseListActivity {
	private List<MailingList> ml;

	public void onCreate(Bundle savedInstanceState) {
		// The extra false argument goes to BaseListActivity's two-argument onCreate, unlike the
		// picker.
		super.onCreate(savedInstanceState, false);
		setTitle(R.string.mailingList);

		SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
		MailingListUtility.createTable(db);
		db.close();

		TopTabView ttv = new TopTabView(this, this.width, this.height, 2, 0, false);

		ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this),
				getString(R.string.mailingListInsert),
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClassName(
								MailingListActivity.this.getPackageName(),
								"com.melnedor.Activity.MailingListEditActivity");
						// -1 is the mlId that the edit screen receives when a new list is being
						// inserted.
						intent.putExtra("mlId", -1L);
						MailingListActivity.this.startActivity(intent);
					}
				});
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),
				getString(android.R.string.cancel), new View.OnClickListener() {
					public void onClick(View v) {
						MailingListActivity.this.finish();
					}
				});
		LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
		llTab.addView(ttv);
	}

	public void onResume() {
		super.onResume();

		setView();
	}

	/**
	 * Dropping the adapter here is harmless because onResume builds a new one.
	 */
	public void onStop() {
		super.onStop();

		if (getListView() != null) {
			getListView().setAdapter(null);
		}
	}

	/**
	 * createTable is called again before reading, so the query also runs when this is reached
	 * without onCreate's setup. A null result clears the list and shows the no-lists message.
	 * Errors are only printed.
	 */
	public void setView() {
		try {
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
			MailingListUtility.createTable(db);
			this.ml = MailingListUtility.getMailingList(db);
			db.close();

			if (this.ml != null) {
				MailingListAdapter fAdp = new MailingListAdapter(this,
						this.ml, this.width);

				getListView().setAdapter(fAdp);
			} else {
				getListView().setAdapter(null);
				Utility.showDialog(this,
						getString(R.string.mailingListNoneList));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Supplies the layout holding llTab, which onCreate fills with the tab bar.
	 */
	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}
}
