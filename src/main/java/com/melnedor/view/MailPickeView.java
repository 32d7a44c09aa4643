/*
 * Builds one list row for choosing a mail recipient: the contact's name and main mail address (or
 * phone number when there is no mail) on the left, then a select checkbox, plus CC and BCC
 * checkboxes when the bulk mail type is 0 or 2. Each checkbox writes its state straight into the
 * bound Contact through the setChecked methods. A list adapter can reuse the row by calling
 * invalidateListItem with another contact.
 */
package com.melnedor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class MailPickeView extends LinearLayout {
	public Context context;
	public Contact contact;
	private TextView tvName;
	private TextView tvMail;
	private CheckBox cb;
	private CheckBox cbCC;// CCチェック
	private CheckBox cbBCC;// BCCチェック
	/**
	 * Read once in the constructor. Values 0 and 2 add the CC and BCC boxes, and any other value
	 * leaves only the select box.
	 */
	private int mailType;// 一括メール形式

	public MailPickeView(Context context, Contact contact, int screenWidth) {
		super(context);
		this.context = context;
		this.contact = contact;
		final int DIP4 = (int) context.getResources().getDimensionPixelSize(R.dimen.dip4);
		final int DIP45 = (int) context.getResources().getDimensionPixelSize(R.dimen.dip45);
		LinearLayout.LayoutParams lp;
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.mailType = SettingElse.getMailIkkatuType(context);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		tvName = new TextView(context);

		// The string "-1L" as main mail address is the no-mail marker used throughout this class.
		// Text width is screen width minus each 45dip box and two 4dip margins: with 720, 90 and 8
		// pixels that is 720-90-16=614 for one box, or 720-270-16=434 for three.
		if (contact.getMainMailAddress().equals("-1L") || (mailType != 0 && mailType != 2)) {// メール無し(電話番号のみ)又はCC・BCC引数無しの場合
			lp = new LinearLayout.LayoutParams(screenWidth - DIP45 - DIP4 - DIP4, LayoutParams.WRAP_CONTENT);
		} else {// CC・BCCチェック有りの場合
			lp = new LinearLayout.LayoutParams(screenWidth - DIP45 * 3 - DIP4 - DIP4, LayoutParams.WRAP_CONTENT);
		}
		lp.setMargins(DIP4, DIP4, DIP4, DIP4);
		tvName.setLayoutParams(lp);
		SettingUtility.setTextInfo(tvName, context);
		tvName.setText(contact.getFullName());
		tvName.setSingleLine();
		tvName.setEllipsize(TextUtils.TruncateAt.END);

		tvMail = new TextView(context);
		lp.setMargins(DIP4, 0, DIP4, DIP4);
		tvMail.setLayoutParams(lp);
		tvMail.setTextSize(12);
		tvMail.setTextColor(SettingUtility.getTextColor(Setting
				.getTextColor(context)));
		if (!contact.getMainMailAddress().equals("-1L")) {
			tvMail.setText(ContactUtility.getTypeName(context,
					contact.getMainMailType(), contact.getMainMailLabel(), 2)
					+ " : "
					+ contact.getMainMailAddress());
		} else {
			// With no mail, the second line shows the phone number instead, so the row stays two
			// lines high.
			tvMail.setText(contact.getMainPhoneNumber());
		}
		tvMail.setSingleLine();
		tvMail.setEllipsize(TextUtils.TruncateAt.END);

		// メール選択チェックボックス
		cb = new CheckBox(context);
		cb.setLayoutParams(new LinearLayout.LayoutParams(DIP45, DIP45));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setChecked(isChecked);
			}
		});
		// The listener is attached first, so the initial state is read from the contact and any
		// change is written straight back to it.
		cb.setChecked(this.contact.getCheck());
		ll.addView(tvName);
		ll.addView(tvMail);
		this.addView(ll);
		this.addView(cb);

		// CC・BCCチェック
		if (!contact.getMainMailAddress().equals("-1L")) {
			// CC and BCC boxes exist only when the first contact has mail and the type allows
			// them, so cbCC and cbBCC may stay null for the row's whole life.
			if (mailType == 0 || mailType == 2) {
				cbCC = new CheckBox(context);
				cbCC.setLayoutParams(new LinearLayout.LayoutParams(DIP45, DIP45));
				cbCC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setCheckedCC(isChecked);
					}
				});
				cbCC.setChecked(this.contact.getCheckCC());
				this.addView(cbCC);

				cbBCC = new CheckBox(context);
				cbBCC.setLayoutParams(new LinearLayout.LayoutParams(DIP45, DIP45));
				cbBCC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setCheckedBCC(isChecked);
					}
				});
				cbBCC.setChecked(this.contact.getCheckBCC());
				this.addView(cbBCC);
			}
		}
	}

	/**
	 * チェック状態セット.
	 * 
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		contact.setCheck(checked);
	}

	/**
	 * チェック状態セット.
	 * 
	 * @param checked
	 */
	public void setCheckedCC(boolean checked) {
		contact.setCheckCC(checked);
	}

	/**
	 * チェック状態セット.
	 * 
	 * @param checked
	 */
	public void setCheckedBCC(boolean checked) {
		contact.setCheckBCC(checked);
	}

	/**
	 * リストビューの更新.
	 * 
	 * @param contact
	 *            　アイテムの中身
	 */
	public void invalidateListItem(Contact contact) {
		this.contact = contact;
		this.tvName.setText(contact.getFullName());
		if (!contact.getMainMailAddress().equals("-1L")) {// メール有り時
			this.tvMail
					.setText(ContactUtility.getTypeName(context,
							contact.getMainMailType(),
							contact.getMainMailLabel(), 2)
							+ " : "
							+ contact.getMainMailAddress());
			// If the first contact had no mail but this one does, cbCC is null here and the CC and
			// BCC boxes are skipped.
			if ((mailType == 0 || mailType == 2) && cbCC != null && cbBCC != null) {
				cbCC.setChecked(this.contact.getCheckCC());
				cbBCC.setChecked(this.contact.getCheckBCC());
			}
		} else {// メールが無い時
			// Boxes already added for CC and BCC stay visible and keep their previous state in
			// this branch.
			this.tvMail.setText(contact.getMainPhoneNumber());
		}
		cb.setChecked(this.contact.getCheck());
	}
}
