package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Creates (mlId -1) or edits a saved mailing list: its name, mail or SMS, and its members ticked
 * from the contacts' mail addresses, or their numbers in SMS mode. The members are stored as the
 * comma-separated ContactsContract.Data _IDs of the ticked Email or Phone rows.
 */
public class MailingListEditActivity extends BaseListActivity {
	/**
	 * Null for a new list, and also when the given mlId loads no list. In both cases the screen
	 * inserts on save.
	 */
	private MailingList ml;
	private boolean smsFlag = false;
	private EditText etTitle;
	private List<Contact> contacts;
	// Data _ID of every Email (or Phone) row, keyed by contact id and address (or number).
	private Hashtable<String, Long> dataIds;

	protected void setContentView() {
		View v = getLayoutInflater().inflate(R.layout.mailinglist_edit, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);

		long mlId = -1L;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mlId = extras.getLong("mlId", -1L);
		}
		// An mlId of -1 creates a new list; any other id edits that list.
		if (mlId != -1L) {
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
			MailingListUtility.createTable(db);
			this.ml = MailingListUtility.getMailingList(db, Long.valueOf(mlId));
			db.close();
		}

		this.etTitle = (EditText) findViewById(R.id.etMailingListTitle);
		if (this.ml != null) {
			setTitle(R.string.mailingListEdit);
			this.etTitle.setText(this.ml.getTitle());
			// A new list starts in mail mode. An edited list starts in its stored mode.
			this.smsFlag = (this.ml.getSMSFlag() == MailingList.FLAG_SMS);
		} else {
			setTitle(R.string.mailingListInsert);
		}

		// A new list has nothing to delete, so it gets 3 tabs instead of 4.
		final TopTabView ttv = new TopTabView(this, this.width, this.height,
				(this.ml != null) ? 4 : 3, 0, false);
		ttv.addPanelTextButtonView(IconUtil.getSaveIconForTab(this),
				getString(R.string.save), new View.OnClickListener() {
					public void onClick(View v) {
						MailingListEditActivity.this.save();
					}
				});
		// The icon shows the mode the button switches to.
		ttv.addPanelTextButtonView(
				this.smsFlag ? IconUtil.getSmsIconForTab(this) : IconUtil.getEmailIconForTab(this),
				this.smsFlag ? IconUtil.getEmailIconForTab(this) : IconUtil.getSmsIconForTab(this),
				getString(R.string.changeSms), new View.OnClickListener() {
					public void onClick(View v) {
						// The flag flips before setPeopleList, which rebuilds both contacts and
						// dataIds for the new mode.
						ttv.changeTabImage((com.melnedor.common.view.TopTabView.TabPanelTextChild) v);
						MailingListEditActivity.this.smsFlag = !MailingListEditActivity.this.smsFlag;
						MailingListEditActivity.this.setPeopleList();
					}
				});
		if (this.ml != null) {
			ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this),
					getString(R.string.delete), new View.OnClickListener() {
						public void onClick(View v) {
							MailingListEditActivity.this.confDelete();
						}
					});
		}
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),
				getString(android.R.string.cancel), new View.OnClickListener() {
					public void onClick(View v) {
						MailingListEditActivity.this.finish();
					}
				});
		LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
		llTab.addView(ttv);

		setPeopleList();
	}

	/**
	 * Lists one row per mail address (per number in SMS mode) of all contacts. The list's own
	 * members start ticked when it is shown in the list's own mode.
	 */
	private void setPeopleList() {
		// contacts and dataIds must be built under the same smsFlag. getKey reads the flag at
		// lookup time.
		this.contacts = Utility.getMailContacts(this, -1L, null, false, this.smsFlag);
		this.dataIds = getDataIds();

		// Stored members are Email rows or Phone rows, never both. After switching to the other
		// mode, no row starts ticked.
		if (this.contacts != null && this.ml != null && this.ml.getMemberList() != null
				&& (this.ml.getSMSFlag() == MailingList.FLAG_SMS) == this.smsFlag) {
			// Example: "12,40" becomes ["12","40"]. Each id is compared as the text of its Long.
			List<String> members = Arrays.asList(this.ml.getMemberList().split(","));
			for (int i = 0; i < this.contacts.size(); i++) {
				Long id = this.dataIds.get(getKey(this.contacts.get(i)));
				this.contacts.get(i).setCheck(id != null && members.contains(String.valueOf(id)));
			}
		}

		if (this.contacts != null) {
			getListView().setAdapter(new ContactAdapter(this, this.contacts, this.width, 9));
		} else {
			getListView().setAdapter(null);
		}
	}

	private Hashtable<String, Long> getDataIds() {
		Hashtable<String, Long> ids = new Hashtable<String, Long>();
		Cursor cs = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1 },
				ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { this.smsFlag ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE }, null);
		if (cs != null) {
			while (cs.moveToNext()) {
				ids.put(cs.getLong(1) + "\n" + cs.getString(2), cs.getLong(0));
			}
			cs.close();
		}
		return ids;
	}

	/**
	 * Must build the key exactly as getDataIds does, or no row finds its _ID.
	 */
	private String getKey(Contact contact) {
		return contact.getId() + "\n"
				+ (this.smsFlag ? contact.getMainPhoneNumber() : contact.getMainMailAddress());
	}

	/**
	 * Stores the title, the mode and the ticked members, then closes. A blank title or no ticked
	 * member shows a message instead.
	 */
	private void save() {
		String title = this.etTitle.getText().toString();
		if (Utility.checkSpace(title)) {
			Utility.showDialog(this, getString(R.string.errorNewGroup));
			return;
		}
		StringBuffer members = new StringBuffer();
		if (this.contacts != null) {
			for (int i = 0; i < this.contacts.size(); i++) {
				// A ticked row whose key has no Data row is left out silently.
				Long id = this.dataIds.get(getKey(this.contacts.get(i)));
				if (this.contacts.get(i).getCheck() && id != null) {
					if (members.length() > 0) {
						members.append(",");
					}
					members.append(id);
				}
			}
		}
		// Also reached when every ticked row had no _ID.
		if (members.length() == 0) {
			Utility.showDialog(this, getString(R.string.errorMailMsg));
			return;
		}

		SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
		MailingListUtility.createTable(db);
		// The loaded list is reused so that update writes to the same record.
		MailingList list = (this.ml != null) ? this.ml : new MailingList();
		list.setTitle(title);
		list.setMemberList(members.toString());
		list.setSMSFlag(this.smsFlag ? MailingList.FLAG_SMS : MailingList.FLAG_MAIL);
		if (this.ml != null) {
			MailingListUtility.update(db, list);
		} else {
			MailingListUtility.insert(db, list);
		}
		db.close();
		finish();
	}

	private void confDelete() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.confText))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SQLiteDatabase db = openOrCreateDatabase("phoneBook", 0, null);
						// Only reachable for a loaded list, because the delete tab is added only
						// when ml is set.
						MailingListUtility.delete(db, MailingListEditActivity.this.ml);
						db.close();
						MailingListEditActivity.this.finish();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
