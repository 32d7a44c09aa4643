/*
 * Builds one list row for a contact with a selection box: the full name and the phonetic name are
 * stacked beside a check box. The box writes straight into the Contact through setCheck, and a tap
 * on the row toggles the box. invalidateListItem rebinds the row to another Contact.
 */
package com.melnedor.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Contact;

public class BatchView extends LinearLayout {
	public Context context;
	public Contact contact;
	TextView tvName;
	TextView tvPhonetic;
	CheckBox cb;

	public BatchView(Context context, Contact contact, int width) {
		super(context);
		this.context = context;
		this.contact = contact;

        // Integer division gives a seventh of the row width. Each text column is the width minus
        // that and a quarter of it: for 1080px, panelSize is 154, and 1080 - 154 - 38 = 888px.
        int panelSize = width / 7;

		this.setBackgroundResource(android.R.drawable.list_selector_background);

		LinearLayout.LayoutParams divideLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10);
		divideLayout.setMargins(10, 0, 10, 0);

		LinearLayout nameHolder = new LinearLayout(context);
		nameHolder.setOrientation(LinearLayout.VERTICAL);

		tvName = new TextView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width - panelSize - panelSize / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(10, 0, 0, 0);
		tvName.setLayoutParams(param);
		SettingUtility.setTextInfo(tvName, context);
		tvName.setText(contact.getFullName());

		param = new LinearLayout.LayoutParams(width - panelSize - panelSize / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(10, 0, 0, 0);
		tvPhonetic = new TextView(context);
		tvPhonetic.setLayoutParams(param);
		tvPhonetic.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		tvPhonetic.setTextSize(12);
		tvPhonetic.setText(contact.getPhoneticFullName());

		cb = new CheckBox(context);
		// The box is set before its listener is attached, so this initial value does not call
		// setChecked.
		cb.setChecked(contact.getCheck());
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,
					boolean isChecked) {
				setChecked(isChecked);
			}
		});

		nameHolder.addView(tvName);
		nameHolder.addView(tvPhonetic);

		this.addView(nameHolder);
		this.addView(cb);

		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling the box fires its listener, which records the new state on the Contact.
				if (cb.isChecked()) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			}
		});
	}

	public void setChecked(boolean isChecked) {
		contact.setCheck(isChecked);
	}

	public void invalidateListItem(Contact contact) {
		// The contact field is replaced before cb.setChecked. The listener fired by that call
		// therefore updates the new Contact.
		this.contact = contact;
		tvName.setText(contact.getFullName());
		tvPhonetic.setText(contact.getPhoneticFullName());
		cb.setChecked(this.contact.getCheck());
	}
}
