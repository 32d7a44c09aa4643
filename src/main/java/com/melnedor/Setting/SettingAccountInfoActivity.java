/*
 * Lets the user choose which device accounts to use and saves the choice as one string under
 * "keyAccount" in "gphonepref". onResume fills the list from Utility.getAccounts and pre-checks
 * the accounts the stored string names. The save button, the all-accounts button, or a first
 * onStop stores the result. Saving writes comma-joined "type____name" entries, while the
 * all-accounts button writes "-1". saveFlag keeps onStop from saving once a button has been
 * pressed.
 */
package com.melnedor.Setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.BaseListActivity;
import com.melnedor.Adapter.AccountAdapter;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Account;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class SettingAccountInfoActivity extends BaseListActivity {
	/**
	 * False after onCreate. Either button or the first onStop sets it to true, and after that
	 * onStop no longer saves.
	 */
	private boolean saveFlag;
	/**
	 * Filled by setView. Its order matches the adapter's items, which saveAccount relies on to
	 * pair each type from here with a name from the adapter.
	 */
	private List<Account> lAccount = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopTabView mTab = new TopTabView(this, width, height,
				2, 0, false);
		mTab.addPanelTextButtonView(IconUtil.getSaveIconForTab(this),
				getString(R.string.save), new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Set before saving so that an onStop following finish() does not save a
						// second time.
						saveFlag = true;
						saveAccount();
					}
				});
		mTab.addPanelTextButtonView(IconUtil.getSaveIconForTab(this),
				getString(R.string.allAccount), new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Keeps onStop from replacing the "-1" that all() writes with the checked
						// items.
						saveFlag = true;
						all();
					}
				});
		LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
		llTab.addView(mTab);
		saveFlag = false;
	}

	@Override
	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, rebuilding the list and its check marks from the stored string.
		setView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving without pressing a button saves the checked accounts. If none is checked,
		// saveAccount only shows the error dialog.
		if (!saveFlag) {
			saveFlag = true;
			saveAccount();
		}
	}

	private void all() {
		SharedPreferences preference = getSharedPreferences("gphonepref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// "-1" stands for all accounts, and setView then checks no item.
		editor.putString("keyAccount", "-1");
		editor.commit();
		Utility.showDialog(SettingAccountInfoActivity.this,
				getString(R.string.success));
		finish();
	}

	// アカウント保存
	private void saveAccount() {
		AccountAdapter adapter = (AccountAdapter) getListView().getAdapter();
		// With no adapter set, for example when no accounts were found, nothing is saved.
		if (adapter == null) {
			return;
		}
		List<String> aLAccount = new ArrayList<String>();
		// Turns true on the first checked item; if it stays false, no account was checked.
		Boolean errorFlag = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).getChecked()) {
				errorFlag = true;
				// Joins the type from lAccount with the name of the adapter item at the same
				// index; type t1 and name n1 give "t1____n1".
				aLAccount.add(lAccount.get(i).getAccountType() + "____"
						+ adapter.getItem(i).getAccountName());
			}
		}
		// When nothing is checked, the preference is left untouched and the screen stays open.
		if (!errorFlag) {
			Utility.showDialog(SettingAccountInfoActivity.this,
					getString(R.string.errorAccountMsg));
		} else {
			String sAccountName = "";
			// Comma-joins the entries without a trailing comma: ["t1____n1", "t2____n2"] gives
			// "t1____n1,t2____n2".
			for (int i = 0; i < aLAccount.size(); i++) {
				sAccountName += aLAccount.get(i);
				if (i != aLAccount.size() - 1) {
					sAccountName += ",";
				}
			}
			SharedPreferences preference = getSharedPreferences("gphonepref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("keyAccount", sAccountName);
			editor.commit();
			Utility.showDialog(SettingAccountInfoActivity.this,
					getString(R.string.success));
			finish();
		}
	}

	// 利用可能アカウント名の表示
	public void setView() {
		try {
			lAccount = Utility.getAccounts(SettingAccountInfoActivity.this);
			if (lAccount != null) {
				// When the stored value is "-1", every item stays unchecked.
				if (!Setting.getAccountNameList(SettingAccountInfoActivity.this)
						.equals("-1")) {
					String[] tmp = Setting.getAccountNameList(
							SettingAccountInfoActivity.this).split(",");
					// The first entry decides the format for all entries. If it contains "____",
					// entries are matched on type and name; otherwise they are matched on name
					// alone.
					if (tmp[0].split("____").length > 1) {
						for (int i = 0; i < lAccount.size(); i++) {
							for (int j = 0; j < tmp.length; j++) {
								// tmpDouble[0] is the type and tmpDouble[1] is the name, the order
								// in which saveAccount writes them.
								String[] tmpDouble = tmp[j].split("____");
								if (lAccount.get(i).getAccountName().equals(
										tmpDouble[1])
										&& lAccount.get(i).getAccountType()
												.equals(tmpDouble[0])) {
									lAccount.get(i).setChecked(true);
								}
							}
						}
					} else {
						// Matching on name alone checks every account with that name, whatever its
						// type.
						for (int i = 0; i < lAccount.size(); i++) {
							for (int j = 0; j < tmp.length; j++) {
								if (lAccount.get(i).getAccountName().equals(
										tmp[j])) {
									lAccount.get(i).setChecked(true);
								}
							}
						}
					}
				}
				// Built after the check marks are set, so the list opens showing the saved
				// selection.
				AccountAdapter adapter = new AccountAdapter(
						SettingAccountInfoActivity.this, lAccount, width);
				getListView().setAdapter(adapter);
			} else {
				// With no accounts the list is cleared; a later saveAccount then stores nothing
				// for the null adapter.
				getListView().setAdapter(null);
			}
		} catch(Exception e) {
			// The exception is printed, and the list keeps whatever adapter it had before.
			e.printStackTrace();
		}
	}
}
