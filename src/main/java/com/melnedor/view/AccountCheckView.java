/*
 * Builds one list row for an account entirely in code. The row holds an icon, the account name and
 * type stacked in a column, and a check box. The check box writes its state straight into the
 * Account through setChecked, and a tap anywhere on the row toggles the box, which updates the
 * Account in the same way. invalidateListItem rebinds the same views to another Account.
 */
package com.melnedor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Account;
import com.melnedor.lib.R;

public class AccountCheckView extends LinearLayout {
	public Context context;
	public Account account;
	private ImageView iv;
	private TextView tvName;
	private TextView tvType;
	private CheckBox cb;

	public AccountCheckView(Context context, Account account, int width) {
		super(context);
		this.context = context;
		this.account = account;
		// Each dimension resource is converted to whole pixels for the current screen density.
		int imagePadding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
		int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
		int checkBoxSize = context.getResources().getDimensionPixelSize(R.dimen.dip48);
        int marginLeft = context.getResources().getDimensionPixelSize(R.dimen.dip32);
        int checkBoxAreaSize = context.getResources().getDimensionPixelSize(R.dimen.dip72);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);

		// アカウントアイコンの設定
		iv = new ImageView(context);
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(imageSize, imageSize);
		imgParam.setMargins(0, imagePadding, marginLeft, imagePadding);
		iv.setLayoutParams(imgParam);

		// Falls back to the setting icon when the account has no drawable of its own.
		if (account.getIconDrawable() != null) {
			iv.setImageDrawable(account.getIconDrawable());
		} else {
			iv.setImageResource(IconUtil.getSettingIcon());
		}

		LinearLayout nameLayout = new LinearLayout(context);
		// The text column width is the row width minus the 72dp area and the 48dp box. For
		// example, a 1080px row at 3x density gives 1080 - 216 - 144 = 720px.
		nameLayout.setLayoutParams(new LinearLayout.LayoutParams(width - checkBoxAreaSize - checkBoxSize, LinearLayout.LayoutParams.WRAP_CONTENT));
		nameLayout.setOrientation(LinearLayout.VERTICAL);

		tvName = new TextView(context);
		tvName.setLayoutParams(new LinearLayout.LayoutParams(width - checkBoxAreaSize - checkBoxSize, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvName.setTextSize(18);
		tvName.setSingleLine();
		tvName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvName.setText(account.getAccountName());

		tvType = new TextView(context);
		tvType.setLayoutParams(new LinearLayout.LayoutParams(width - checkBoxAreaSize - checkBoxSize, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvType.setTextSize(14);
		tvType.setSingleLine();
		tvType.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvType.setText(account.getAccountType());

		nameLayout.addView(tvName);
		nameLayout.addView(tvType);

		cb = new CheckBox(context);
		cb.setLayoutParams(new LinearLayout.LayoutParams(checkBoxSize, checkBoxSize));
		// The listener is attached before the initial setChecked. That call therefore writes the
		// Account's own value back into it and changes nothing.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,
					boolean isChecked) {
				setChecked(isChecked);
			}
		});
		cb.setChecked(account.getChecked());

		this.addView(iv);
		this.addView(nameLayout);
		this.addView(cb);

		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Changing the box here fires its listener, so the Account is updated as well as
				// the view.
				if (cb.isChecked()) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			}
		});

		this.setBackgroundResource(android.R.drawable.list_selector_background);
	}

	/**
	 * Updates only the Account model; it does not change the check box.
	 */
	public void setChecked(boolean checked) {
		account.setChecked(checked);
	}

	public void invalidateListItem(Account account) {
		// The account field is replaced before cb.setChecked. The listener fired by that call
		// therefore writes into the new Account, not into the previously bound one.
		this.account = account;
		tvName.setText(account.getAccountName());
		tvType.setText(account.getAccountType());
		cb.setChecked(account.getChecked());

		if (account.getIconDrawable() != null) {
			iv.setImageDrawable(account.getIconDrawable());
		} else {
			iv.setImageResource(IconUtil.getSettingIcon());
		}
	}
}
