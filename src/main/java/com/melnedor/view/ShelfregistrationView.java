/*
 * Shows a contact's name next to a check box for bulk registration. The check state is written
 * straight into the Contact, so whoever holds the contacts list can read the choices afterwards.
 * Tapping anywhere on the row toggles the box.
 */
package com.melnedor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

/**
 * 一括登録のチェックボックス付きView
 * 
 */
public class ShelfregistrationView extends LinearLayout {
	/**
	 * コンテキスト
	 */
	public Context context;

	/**
	 * 連絡先情報
	 */
	public Contact contact;

	/**
	 * チェックボックス
	 */
	private CheckBox checkBox;

	/**
	 * テキスト
	 */
	private TextView tvName;

	/**
	 *コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param contact
	 *            連絡先情報
	 * @param textWidth
	 *            テキストの幅
	 */
	public ShelfregistrationView(final Context context, Contact contact,
			int textWidth) {
		super(context);
		this.context = context;
		this.contact = contact;

		// Row height, side margin and check-box size are dimension resources in pixels.
		int viewHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int textWMargin = this.context.getResources().getDimensionPixelSize(R.dimen.dip4);
		int checkSize = this.context.getResources().getDimensionPixelSize(R.dimen.dip45);

		setBackgroundResource(android.R.drawable.list_selector_background);
		setOrientation(HORIZONTAL);

		tvName = new TextView(context);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				textWidth - checkSize - textWMargin - textWMargin, viewHeight);
		tvParams.setMargins(textWMargin, 0, textWMargin, 0);
		tvName.setLayoutParams(tvParams);
		SettingUtility.setTextInfo(tvName, context);
		tvName.setText(contact.getFullName());

		tvName.setSingleLine();
		tvName.setEllipsize(TextUtils.TruncateAt.END);

		checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new LinearLayout.LayoutParams(checkSize, checkSize));
		checkBox.setChecked(contact.getCheck());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Every change of the box, whether from the user, a row tap or a refresh, is
				// stored in the current contact.
				setChecked(isChecked);
			}
		});

		addView(tvName);
		addView(checkBox);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the box here fires the change listener, which updates the contact.
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
			}
		});
	}

	/**
	 * 連絡先のチェック状態を設定する
	 * 
	 * @param check
	 *            チェックフラグ
	 */
	public void setChecked(boolean check) {
		// Writes only to the contact; the check box is not changed here.
		contact.setCheck(check);
	}

	/**
	 * 描画を行う
	 * 
	 * @param contact
	 *            連絡先情報
	 */
	public void invalidateListItem(Contact contact) {
		// Assigned first so that the listener fired by setChecked below writes to the new contact,
		// not the previous one.
		this.contact = contact;
		tvName.setText(contact.getFullName());
		checkBox.setChecked(this.contact.getCheck());
	}
}
