/*
 * Shows a single contact's details as a checkable list of one-line rows and returns the checked
 * lines to the caller. onCreate reads the "cId" extra, and each onResume reloads that contact and
 * rebuilds the rows through setInfo. Each row is a new Contact whose full name holds one line of
 * text: the name, the phonetic name, then every phone number, email address, postal address and
 * chat address. The select tab button joins the full names of the checked rows into the
 * "replace_key" result extra and finishes with RESULT_OK. The cancel button finishes without
 * setting a result.
 */
package com.melnedor.Activity.MushRoom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.BaseListActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class MushRoomShowContact extends BaseListActivity{
	private Contact contact;
	private Long cId;
	
	@Override
	protected void setContentView() {
		View view=getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
		SettingUtility.setBackGroundColor(view, this); 
		
		setContentView(view);
		LinearLayout llAdView=(LinearLayout)findViewById(R.id.llAdView);
		
		llAdView.setVisibility(View.GONE);
		
		TopTabView ttv=new TopTabView(this,width,height,2,0,false);
		ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this),
				getString(R.string.mushroomSelect), new View.OnClickListener() {
					public void onClick(View v) {						

						// Stays empty when no row is checked; for example, checked rows "Taro" and
						// "090" give "Taro \n090 \n".
						String selectStr="";

						// The adapter is set in setInfo only when at least one row exists, so the
						// loop is skipped when no adapter has been set.
						ContactAdapter adapter=(ContactAdapter)getListView().getAdapter();

						for (int j=0;adapter!=null&&j<adapter.getCount();j++) {

							if(adapter.getItem(j).getCheck()){

								selectStr=selectStr+adapter.getItem(j).getFullName()+" \n";

							}

						}



						Intent intent =new Intent();
						// The caller reads the joined text under this key.
						intent.putExtra("replace_key", selectStr);
						setResult(RESULT_OK, intent) ;
						finish();
					}
				});
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),
				getString(android.R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout llTab=(LinearLayout)findViewById(R.id.llTab);

		llTab.addView(ttv);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getLong returns 0 when the bundle has no "cId" entry.
		cId=getIntent().getExtras().getLong("cId");

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows changes made while another screen was in front.
		contact = new Contact();
		setInfo();
	}
	
	
	/**
	 * 単体の連絡先情報を一覧表示．
	 */
	private void setInfo() {
		String peopleName;
		try {
			// getContact may return null, in which case no rows are built and the list keeps its
			// previous adapter.
			contact = ContactsUtility.getContact(this, cId);
			if (contact != null) {
				List<Contact> contacts = new ArrayList<Contact>();
				Contact contact_;
				// The family name and the given name are joined without a separator, so "Yamada"
				// and "Taro" become "YamadaTaro".
				peopleName = "";
				if (contact.getFamilyName() != null
						&& contact.getFamilyName() != "") {
					peopleName = peopleName + contact.getFamilyName();
				}
				if (contact.getName() != null && contact.getName() != "") {
					peopleName = peopleName + contact.getName();
				}
				if (peopleName != "") {
					contact_ = new Contact();
					contact_.setFullName(peopleName);
					contacts.add(contact_);
				}
				// The phonetic parts are joined the same way and become their own row after the
				// name row.
				peopleName = "";
				if (contact.getPhoneticFamilyName() != null
						&& contact.getPhoneticFamilyName() != "") {
					peopleName = peopleName + contact.getPhoneticFamilyName();
				}
				if (contact.getPhoneticName() != null
						&& contact.getPhoneticName() != "") {
					peopleName = peopleName + contact.getPhoneticName();
				}
				if (peopleName != "") {
					contact_ = new Contact();
					contact_.setFullName(peopleName);
					contacts.add(contact_);
				}
				// Each phone number is its own row, kept in list order; the email, address and
				// chat loops below follow the same pattern.
				if (contact.getLPhoneNumber() != null) {
					for (int i = 0; i < contact.getLPhoneNumber().size(); i++) {
						contact_ = new Contact();
						contact_.setFullName(contact.getLPhoneNumber()
								.get(i).getNumber());
						contacts.add(contact_);
					}
				}
				if (contact.getLEmailAddress() != null) {
					for (int i = 0; i < contact.getLEmailAddress()
							.size(); i++) {
						contact_ = new Contact();
						contact_.setFullName(contact.getLEmailAddress()
								.get(i).getEmailAddress());
						contacts.add(contact_);
					}
				}
				if (contact.getLAddress() != null) {
					for (int i = 0; i < contact.getLAddress().size(); i++) {
						contact_ = new Contact();
						contact_.setFullName(contact.getLAddress()
								.get(i).getAddress());
						contacts.add(contact_);
					}
				}
				if (contact.getLChatAddress() != null) {
					for (int i = 0; i < contact.getLChatAddress()
							.size(); i++) {
						contact_ = new Contact();
						contact_.setFullName(contact.getLChatAddress()
								.get(i).getChatAddress());
						contacts.add(contact_);
					}
				}
				// With no rows, no adapter is set, so the select button's loop sees a null
				// adapter.
				if (contacts.size() > 0) {
					// Page id 3 makes ContactAdapter draw ShelfregistrationView rows, and these
					// supply the check state read by the select button.
					ContactAdapter adapter = new ContactAdapter(this,
							contacts, width, 3);
					getListView().setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and the list stays as it was.
			e.printStackTrace();
		}
	}

}
