/*
 * Builds one selectable contact row for a mailing list: a text column with the contact's name and
 * a mail or phone line, and a square checkbox on the right. The checkbox listener is the only
 * place the row writes back to the Contact, copying the checkbox state through setChecked, so
 * direct taps and row clicks both end up in the contact's check flag. invalidateListItem rebinds
 * the same views to another contact.
 */
package com.melnedor.view.MailingList;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class MailingListInsView extends LinearLayout {
	public Context context;
	private CheckBox cb;
	private TextView tvName;
	private TextView tvMail;
	public Contact contact;
	public MailingListInsView(Context context,Contact _contact,int width) {
		super(context);
		this.context=context;
		this.contact= _contact;

		// Row height in pixels; the text column gets width minus this, leaving a square of this
		// size for the checkbox.
		final int ITEM_HEIGHT=context.getResources().getDimensionPixelSize(R.dimen.dip48);
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout ly = new LinearLayout(context);
		ly.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT,LayoutParams.WRAP_CONTENT));
		ly.setOrientation(LinearLayout.VERTICAL);
		
		tvName = new TextView(context);
		tvName.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT,LayoutParams.WRAP_CONTENT));
		tvName.setText(contact.getFullName());
		tvName.setTextSize(24);
		SettingUtility.setTextColor(context, tvName);
		
		// When the main mail address equals "-1L", the second line shows only the main phone
		// number; otherwise it shows the mail type name, " : ", then the address.
		String text="";
		if(!contact.getMainMailAddress().equals("-1L")){
			text+=ContactUtility.getTypeName(context, contact.getMainMailType(), contact.getMainMailLabel(), 2)+" : ";
		}
		if(!contact.getMainMailAddress().equals("-1L")){
			text+=contact.getMainMailAddress();
		}	else{
			text+=contact.getMainPhoneNumber();
		}
		
		tvMail = new TextView(context);
		tvMail.setTextSize(12);
		tvMail.setLayoutParams(new LinearLayout.LayoutParams(width-ITEM_HEIGHT,LayoutParams.WRAP_CONTENT));
		tvMail.setText(text);
		SettingUtility.setTextColor(context, tvMail);
		
		cb = new CheckBox(context);
		LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(ITEM_HEIGHT, ITEM_HEIGHT);
		cb.setLayoutParams(layoutParams);
		// Attached before the initial setChecked below, so that call also runs through setChecked
		// and writes the contact's own value back to it.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setChecked(isChecked);
			}
		});
		cb.setChecked(contact.getCheck());
		
		ly.addView(tvName);
		ly.addView(tvMail);
		
		// Clicking anywhere on the row toggles the checkbox, which fires the listener above and so
		// updates the contact as well.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb.isChecked()){
					cb.setChecked(false);
				}else{
					cb.setChecked(true);
				}
			}
		});
		this.setBackgroundResource(android.R.drawable.list_selector_background);
		
		this.addView(ly);
		this.addView(cb);
	}
	
	private void  setChecked(boolean _checked){
		contact.setCheck(_checked);
	}
	
	/**
	 * Refreshes name, second line and checkbox for another contact without rebuilding views; text
	 * sizes and layout from the constructor stay as they are.
	 */
	public void invalidateListItem(Contact _contact){
		// Must be reassigned before cb.setChecked below: that call fires the listener, which
		// writes into this.contact, so reversing the order would copy the new state onto the
		// previous contact.
		this.contact=_contact;
		
		tvName.setText(contact.getFullName());
		
		String text="";
		if(!contact.getMainMailAddress().equals("-1L")){
			text+=ContactUtility.getTypeName(context, contact.getMainMailType(), contact.getMainMailLabel(), 2)+" : ";
		}
		if(!contact.getMainMailAddress().equals("-1L")){
			text+=contact.getMainMailAddress();
		}else{
			text+=contact.getMainPhoneNumber();
		}
		
		tvMail.setText(text);
		
		cb.setChecked(contact.getCheck());
		
	}
}
