/*
 * Shows an account as two stacked text views. The name is styled by SettingUtility.setTextInfo,
 * and the type is 12sp in the configured text color. invalidateListItem rebinds the texts to
 * another Account without restyling them. The view has no check state of its own.
 */
package com.melnedor.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Account;

public class AccountView extends LinearLayout {
	public Context context;
	public Account account;
	private TextView tvName;
	private TextView tvType;

	public AccountView(Context context, Account account, int width) {
		super(context);
		this.context = context;
		this.account = account;

		tvName = new TextView(context);
		// Both text views get the full given width, so the name and the type line up in one
		// column.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(10, 10, 0, 10);
		tvName.setLayoutParams(param);
		SettingUtility.setTextInfo(tvName, context);
		tvName.setText(account.getAccountName());

		tvType = new TextView(context);
		param.setMargins(0, 10, 0, 10);
		tvType.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvType.setTextSize(12);
		tvType.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvType.setText(account.getAccountType());

		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(tvName);
		this.addView(tvType);
	}

	/**
	 * Only the texts and the stored account change; size and colors stay as the constructor set
	 * them.
	 */
	public void invalidateListItem(Account account) {
		this.account = account;
		tvName.setText(account.getAccountName());
		tvType .setText(account.getAccountType());
	}
}
