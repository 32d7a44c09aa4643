/*
 * Builds a contact form with name, phonetic name and memo fields plus repeatable rows for numbers,
 * mails, chat, addresses, organizations, events, websites, nicknames and groups. Each row is a
 * child view in its own LinearLayout. onCreate picks the source contact from pId, sets up the
 * account row, fills the rows through setContact and then applies the phone and group extras. On
 * save, getContact reads every row back into a new Contact, skipping blank rows. That contact is
 * inserted, or for an edit merged with fields kept from oldContact and written through
 * EditUtility.updateContact. The chosen account, lAccount.get(selectAccountIndex), is shared
 * state: the group rows and getGroups both filter by it.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.EditUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.Contact.PeopleUtility;
import com.melnedor.Util.Contact.QRCodeUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.Const;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;
import com.melnedor.view.peopleInsert.PeopleAddressView;
import com.melnedor.view.peopleInsert.PeopleBelongView;
import com.melnedor.view.peopleInsert.PeopleChatView;
import com.melnedor.view.peopleInsert.PeopleEventView;
import com.melnedor.view.peopleInsert.PeopleGroupView;
import com.melnedor.view.peopleInsert.PeopleTypeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 連絡先の新規登録・編集画面
 *
 * Extras: pId -1 = new contact (prefilled from the Insert extras, or from the card scanner's
 * extras when bizcaroidflag is "1"), -2 = new contact read from the QR text in qrString, otherwise
 * the raw contact to edit (a "phone" extra is added to it as one more number). gId > 0 preselects
 * that group, gId -5 (organization) takes gName as the company. After a save the screen answers
 * result code 4.
 */
public abstract class PeopleActivity extends BaseActivity {

	/**
	 * Hooks for the subclass, called from onResume and onPause respectively.
	 */
	protected abstract void checkAd();
	protected abstract void removeAd();

	/**
	 * Defaults to -1, which makes a new contact prefilled from the scanner or Insert extras.
	 */
	private long pId;
	private long gId;
	private String gName;
	/**
	 * The contact as loaded for an edit; null for a new contact.
	 */
	private Contact oldContact;
	private String bizcaroidImagePath;

	/**
	 * Looked up once in onCreate and handed to every PeopleGroupView and to getGroups, so the rows
	 * and the lookup on save are built from the same query inputs.
	 */
	private Long MyContactId;
	private Long StarredId;
	/**
	 * Accounts to choose from for a new contact; for an edit, only the contact's own account.
	 */
	private List<Account> lAccount;
	/**
	 * Index into lAccount; it stays 0 unless the account dialog changes it. For an edit the list
	 * has a single entry, so it stays 0.
	 */
	private int selectAccountIndex = 0;
	private LinearLayout llAccountView;
	/**
	 * Kept in a field so the click handler of a list item can dismiss the dialog that contains it.
	 */
	private AlertDialog altAccount;

	private EditText etFamilyName;
	private EditText etName;
	private EditText etPhoneticFamilyName;
	private EditText etPhoneticName;
	private EditText etMemo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// BaseActivity removes the title bar and measures width and height before any layout here
		// is built; the row views are sized from these values.
		super.onCreate(savedInstanceState);

		View contentView = getLayoutInflater().inflate(R.layout.people, null);
		SettingUtility.setBackGroundColor(contentView, this);
		// Recolours every EditText in the inflated layout before it becomes the content view.
		setTextColor(contentView);
		setContentView(contentView);

		// Defaults for an intent with no extras: a new contact with no preselected group.
		pId = -1;
		gId = -1;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pId = extras.getLong("pId", -1);
			gId = extras.getLong("gId", -1);
			gName = extras.getString("gName");
		}
		MyContactId = Utility.getMyContactsId(this);
		StarredId = Utility.getStarredId(this);

		etFamilyName = (EditText) findViewById(R.id.etPeopleFamilyName);
		etName = (EditText) findViewById(R.id.etPeopleName);
		etPhoneticFamilyName = (EditText) findViewById(R.id.etPeoplePhoneticFamilyName);
		etPhoneticName = (EditText) findViewById(R.id.etPeoplePhoneticName);
		etMemo = (EditText) findViewById(R.id.etPeopleMemo);

		// Two tabs only, save and cancel; this screen has no delete.
		TopTabView ttv = new TopTabView(this, width, height, 2, 0, false);
		ttv.addPanelTextButtonView(IconUtil.getSaveIconForTab(this), getString(R.string.save), new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.llTab)).addView(ttv);

		// Wires the add buttons before any row exists. setContact later reuses the same add
		// methods, so rows from a loaded contact and rows added by hand are identical views.
		setAddButtons();

		// 表示する連絡先
		Contact contact = null;
		// Any negative pId other than -2 falls to the last branch. The scanner extras are tried
		// first, and the Insert extras only when they give no contact.
		if (pId >= 0) {
			oldContact = ContactsUtility.getContact(this, pId);
			contact = oldContact;
		} else if (pId == -2) {
			String qrString = getIntent().getStringExtra("qrString");
			// Without a qrString the contact stays null and the form opens empty.
			if (qrString != null) {
				contact = QRCodeUtility.getContactFromString(qrString);
			}
		} else {
			contact = PeopleUtility.getBizcaroidDataForExtras(this);
			if (contact == null) {
				contact = PeopleUtility.getContactDateForExtras(this);
			}
		}
		if (contact != null) {
			// Kept so getContact can pass the image path on to the saved contact.
			bizcaroidImagePath = contact.getBizcaroidImagePath();
		}

		// Must run after oldContact is known, because new and edited contacts get different
		// account lists. It must also run before setContact, because addGroup passes lAccount and
		// selectAccountIndex to every group row it creates.
		setAccount();

		if (contact != null) {
			setContact(contact);
		}
		// 既存の連絡先に番号を追加(履歴の「既存の連絡先に追加」)
		if (oldContact != null) {
			String phone = getIntent().getStringExtra("phone");
			if (!Utility.checkSpace(phone)) {
				addPhoneNumber(phone, 1, "");
			}
		}
		// Runs after setContact, so the preselected group row comes after the contact's own group
		// rows. If it repeats one of them, the duplicate is dropped on save by the added list in
		// getContact.
		if (gId > 0) {
			PeopleGroupView pgv = addGroup();
			pgv.setSelectedItem(Long.valueOf(gId));
		} else if (gId == Const.GROUP_ORGANIZATION && !Utility.checkSpace(gName)) {
			// addBelong returns the new organization row, whose company field gets the group name.
			addBelong().evCom.setText(gName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkAd();
	}

	@Override
	public void onPause() {
		super.onPause();
		removeAd();
	}

	/**
	 * The account row: for a new contact a tap chooses among the accounts; an edited contact keeps
	 * its own account.
	 */
	private void setAccount() {
		llAccountView = (LinearLayout) findViewById(R.id.llPeopleAccount);
		// An edited contact gets a one-entry list built from its own account name and type. No
		// click listener is set, so its account cannot be changed here.
		if (oldContact != null) {
			Account account = new Account();
			account.setAccountName(oldContact.getAccountName());
			account.setAccountType(oldContact.getAccountType());
			lAccount = new ArrayList<Account>();
			lAccount.add(account);
		} else {
			lAccount = Utility.getAccounts2(this);
			// The row becomes tappable only when there is more than one account to choose from.
			if (lAccount != null && lAccount.size() > 1) {
				llAccountView.setBackgroundResource(android.R.drawable.list_selector_background);
				llAccountView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						viewAccountList();
					}
				});
			}
		}
		// Shows the chosen account's icon and line in the account row.
		if (lAccount != null && lAccount.size() > 0) {
			Utility.setAccountDrawable(this, lAccount.get(selectAccountIndex));
			Utility.setAccountLineView(this, lAccount.get(selectAccountIndex), llAccountView);
		} else {
			// An empty list is turned into null, so later code only needs the null check.
			// getContact then leaves the account unset, and getGroups applies no account filter.
			lAccount = null;
		}
	}

	private void viewAccountList() {
		MenuImageListView list = new MenuImageListView(this);
		// Each item is given its list index i as its id. The click handler reads it back through
		// selectedId to pick the account.
		for (int i = 0; i < lAccount.size(); i++) {
			// The label is the account name, a line break, then the account type in parentheses.
			list.addImageTextView(lAccount.get(i).getAccountName() + System.getProperty("line.separator")
							+ "(" + lAccount.get(i).getAccountType() + ")",
					lAccount.get(i).getIconDrawable(), i, 14, width, new View.OnClickListener() {
						public void onClick(View v) {
							altAccount.dismiss();
							selectAccountIndex = ((ImageTextView) v).selectedId;
							Utility.setAccountDrawable(PeopleActivity.this, lAccount.get(selectAccountIndex));
							Utility.setAccountLineView(PeopleActivity.this, lAccount.get(selectAccountIndex), llAccountView);
							// グループは選んだアカウントのものに絞り直す
							LinearLayout llGroup = (LinearLayout) findViewById(R.id.llPeopleGroup);
							// Every existing group row reloads its choices for the newly chosen
							// account. The cast relies on llPeopleGroup holding only
							// PeopleGroupView children, which holds because addGroup is the only
							// method that adds there.
							for (int j = 0; j < llGroup.getChildCount(); j++) {
								((PeopleGroupView) llGroup.getChildAt(j)).setGroupList(MyContactId, StarredId, lAccount, selectAccountIndex);
							}
						}
					});
		}
		altAccount = new AlertDialog.Builder(this)
				.setTitle(R.string.selectAccount)
				.setView(list)
				.create();
		altAccount.show();
	}

	/**
	 * Each add button appends one empty row of its kind. The kind numbers passed to addTypeView
	 * are the same ones getContact later passes to ContactUtility.getTypeId.
	 */
	private void setAddButtons() {
		findViewById(R.id.btnPeopleNumberAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addTypeView(1, R.id.llPeopleNumber, R.string.tvPeopleNumber);
			}
		});
		findViewById(R.id.btnPeopleMailAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addTypeView(2, R.id.llPeopleMail, R.string.tvPeopleMail);
			}
		});
		findViewById(R.id.btnPeopleChatAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addChat();
			}
		});
		findViewById(R.id.btnPeopleAddressAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addAddress();
			}
		});
		findViewById(R.id.btnPeopleBelongAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addBelong();
			}
		});
		findViewById(R.id.btnPeopleEventAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addEvent();
			}
		});
		findViewById(R.id.btnPeopleWebsiteAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addTypeView(6, R.id.llPeopleWebsite, R.string.tvPeopleWebsite);
			}
		});
		findViewById(R.id.btnPeopleNicknameAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addTypeView(8, R.id.llPeopleNickname, R.string.tvPeopleNickname);
			}
		});
		findViewById(R.id.btnPeopleGroupAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addGroup();
			}
		});
	}

	/**
	 * kind 1:phone 2:mail 6:website 8:nickname
	 */
	private PeopleTypeView addTypeView(int kind, int layoutId, int hintId) {
		// The row is given its own container id and the root layout id. It is recoloured before
		// being added, and returned so callers such as setContact can fill it.
		PeopleTypeView ptv = new PeopleTypeView(this, width, 0, kind, layoutId, R.id.llPeopleRoot, getString(hintId));
		((LinearLayout) findViewById(layoutId)).addView(setTextColor(ptv));
		return ptv;
	}

	private void addPhoneNumber(String number, int type, String label) {
		// Example: the history extra "phone" arrives here as addPhoneNumber(phone, 1, ""), which
		// gives a number row of type 1 with an empty label.
		addTypeView(1, R.id.llPeopleNumber, R.string.tvPeopleNumber).setItemInfo(number, type, label, 1);
	}

	private PeopleChatView addChat() {
		// Chat, address, organization and event rows follow the same pattern, each in its own
		// container. Only address and organization rows are also given the screen height.
		PeopleChatView pcv = new PeopleChatView(this, width, 0, R.id.llPeopleChat, R.id.llPeopleRoot);
		((LinearLayout) findViewById(R.id.llPeopleChat)).addView(setTextColor(pcv));
		return pcv;
	}

	private PeopleAddressView addAddress() {
		PeopleAddressView pav = new PeopleAddressView(this, width, height, R.id.llPeopleAddress, R.id.llPeopleRoot);
		((LinearLayout) findViewById(R.id.llPeopleAddress)).addView(setTextColor(pav));
		return pav;
	}

	private PeopleBelongView addBelong() {
		PeopleBelongView pbv = new PeopleBelongView(this, width, height, R.id.llPeopleBelong, R.id.llPeopleRoot);
		((LinearLayout) findViewById(R.id.llPeopleBelong)).addView(setTextColor(pbv));
		return pbv;
	}

	private PeopleEventView addEvent() {
		PeopleEventView pev = new PeopleEventView(this, width, 0, R.id.llPeopleEvent, R.id.llPeopleRoot);
		((LinearLayout) findViewById(R.id.llPeopleEvent)).addView(setTextColor(pev));
		return pev;
	}

	private PeopleGroupView addGroup() {
		PeopleGroupView pgv = new PeopleGroupView(this, width, 0, MyContactId, StarredId, R.id.llPeopleGroup,
				R.id.llPeopleRoot, lAccount, selectAccountIndex);
		((LinearLayout) findViewById(R.id.llPeopleGroup)).addView(pgv);
		return pgv;
	}

	/**
	 * Text fields below v take the text colour of the settings, as the rest of the app's texts do.
	 */
	private View setTextColor(View v) {
		// Walks the view tree depth-first. Only EditText leaves are recoloured; other non-group
		// views are left as they are.
		if (v instanceof EditText) {
			SettingUtility.setTextColor(this, (EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				setTextColor(((ViewGroup) v).getChildAt(i));
			}
		}
		// Returns the same view, so callers can recolour a row and add it in one expression.
		return v;
	}

	/**
	 * Fills the screen with a loaded or prefilled contact.
	 */
	private void setContact(Contact contact) {
		// Fills the plain text fields first. Each repeatable list is then turned into one new row
		// per entry, and null lists are skipped.
		etFamilyName.setText(contact.getFamilyName());
		etName.setText(contact.getName());
		etPhoneticFamilyName.setText(contact.getPhoneticFamilyName());
		etPhoneticName.setText(contact.getPhoneticName());
		etMemo.setText(contact.getNotes());

		if (contact.getLPhoneNumber() != null) {
			for (Contact.PhoneNumber p : contact.getLPhoneNumber()) {
				addPhoneNumber(p.getNumber(), p.getType(), p.getSType());
			}
		}
		if (contact.getLEmailAddress() != null) {
			for (Contact.EmailAddress m : contact.getLEmailAddress()) {
				addTypeView(2, R.id.llPeopleMail, R.string.tvPeopleMail).setItemInfo(m.getEmailAddress(), m.getType(), m.getSType(), 2);
			}
		}
		if (contact.getLChatAddress() != null) {
			for (Contact.ChatAddress c : contact.getLChatAddress()) {
				addChat().setItemInfo(c.getChatAddress(), c.getType());
			}
		}
		if (contact.getLAddress() != null) {
			for (Contact.Address a : contact.getLAddress()) {
				addAddress().setItemInfo(a);
			}
		}
		if (contact.getLOrganizations() != null) {
			for (Contact.Organizations o : contact.getLOrganizations()) {
				addBelong().setItemInfo(o.getCompany(), o.getTitle(), o.getSType(), o.getType());
			}
		}
		if (contact.getLEvent() != null) {
			for (Contact.Event e : contact.getLEvent()) {
				addEvent().setItemInfo(e.getStartDate(), e.getSType(), e.getType());
			}
		}
		if (contact.getLWebsite() != null) {
			for (Contact.Website w : contact.getLWebsite()) {
				addTypeView(6, R.id.llPeopleWebsite, R.string.tvPeopleWebsite).setItemInfo(w.getURL(), w.getType(), w.getSType(), 6);
			}
		}
		if (contact.getLNickname() != null) {
			for (Contact.Nickname n : contact.getLNickname()) {
				addTypeView(8, R.id.llPeopleNickname, R.string.tvPeopleNickname).setItemInfo(n.getName(), n.getType(), n.getSType(), 8);
			}
		}
		if (contact.getLGroup() != null) {
			for (Group g : contact.getLGroup()) {
				// Each stored group becomes its own row, preselected by group id.
				addGroup().setSelectedItem(g.getId());
			}
		}
	}

	/**
	 * Builds the contact from the screen. Rows left blank are not taken; every text is non-null, as
	 * PeopleUtility.checkEditContact compares them with equals.
	 */
	private Contact getContact() {
		// Built from scratch every time. Ids such as the row id and contact id are set later, in
		// save, and only for an edit.
		Contact contact = new Contact();
		contact.setFamilyName(Utility.getEvText(etFamilyName));
		contact.setName(Utility.getEvText(etName));
		contact.setPhoneticFamilyName(Utility.getEvText(etPhoneticFamilyName));
		contact.setPhoneticName(Utility.getEvText(etPhoneticName));
		contact.setNotes(Utility.getEvText(etMemo));
		contact.setBizcaroidImagePath(bizcaroidImagePath);
		// With no usable account, the contact's account name and type are left unset.
		if (lAccount != null) {
			contact.setAccountName(lAccount.get(selectAccountIndex).getAccountName());
			contact.setAccountType(lAccount.get(selectAccountIndex).getAccountType());
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.llPeopleNumber);
		// Each row is taken only when its trimmed text is not blank. The label is the selected
		// text of the row's type button, which getTypeId turns into the type number for kind 1.
		for (int i = 0; i < ll.getChildCount(); i++) {
			PeopleTypeView v = (PeopleTypeView) ll.getChildAt(i);
			String label = v.tb.getSelectedText();
			if (!Utility.checkSpace(Utility.getEvText(v.ev)))
				contact.setLPhoneNumber(-1L, Utility.getEvText(v.ev), ContactUtility.getTypeId(this, label, 1), label);
		}
		ll = (LinearLayout) findViewById(R.id.llPeopleMail);
		for (int i = 0; i < ll.getChildCount(); i++) {
			PeopleTypeView v = (PeopleTypeView) ll.getChildAt(i);
			String label = v.tb.getSelectedText();
			if (!Utility.checkSpace(Utility.getEvText(v.ev)))
				contact.setLEmailAddress(-1L, Utility.getEvText(v.ev), ContactUtility.getTypeId(this, label, 2), label);
		}
		ll = (LinearLayout) findViewById(R.id.llPeopleChat);
		for (int i = 0; i < ll.getChildCount(); i++) {
			PeopleChatView v = (PeopleChatView) ll.getChildAt(i);
			if (!Utility.checkSpace(Utility.getEvText(v.ev))) {
				// The button shows the protocol's name; its Im.PROTOCOL_* number is written
				int protocol = 0;
				// Compares the selected text with the name of every protocol 0 to 7; the last
				// match wins, and no match leaves 0. Example: if the selection equals
				// getKindName(3), the number 3 is stored as both type and label, as the string
				// "3".
				for (int p = 0; p < 8; p++) {
					if (v.getKindName(p).equals(v.getSelectedText())) {
						protocol = p;
					}
				}
				contact.setLChatAddress(-1L, Utility.getEvText(v.ev), String.valueOf(protocol), String.valueOf(protocol));
			}
		}
		ll = (LinearLayout) findViewById(R.id.llPeopleAddress);
		for (int i = 0; i < ll.getChildCount(); i++) {
			PeopleAddressView v = (PeopleAddressView) ll.getChildAt(i);
			String postCode = Utility.getEvText(v.evPostCode);
			String region = Utility.getEvText(v.evState);
			String city = Utility.getEvText(v.evCity);
			String street = Utility.getEvText(v.evStreet);
			String address;
			// In Japanese, the parts are joined with no separators and the post code is left out.
			// Otherwise the order is street, city, region, post code, separated by spaces and
			// trimmed. Example: street "1 Main St", city "Springfield", region "IL" and an empty
			// post code give "1 Main St Springfield IL".
			if (Utility.getLocalJapanese(this)) {
				address = region + city + street;
			} else {
				address = (street + " " + city + " " + region + " " + postCode).trim();
			}
			// A row with only a post code is still taken. The post code, region, city and street
			// are also stored separately next to the joined text.
			if (!Utility.checkSpace(address) || !Utility.checkSpace(postCode)) {
				String label = v.tb.getSelectedText();
				contact.setLAddress(-1L, address, ContactUtility.getTypeId(this, label, 4), label, postCode, region, city, street);
			}
		}
		ll = (LinearLayout) findViewById(R.id.llPeopleBelong);
		for (int i = 0; i < ll.getChildCount(); i++) {
			PeopleBelongView v = (PeopleBelongView) ll.getChildAt(i);
			String company = Utility.getEvText(v.evCom);
			String title = Utility.getEvText(v.evPos);
			// An organization row is kept when either the company or the title is filled in.
			if (!Utility.checkSpace(company) || !Utility.checkSpace(title)) {
				String label = v.tb.getSelectedText();
				contact.setLOrganizations(-1L, company, title, ContactUtility.getTypeId(this, label, 5), label);
			}
		}
		ll = (LinearLayout) findViewById(R.id.llPeopleEvent);
		for (int i = 0; i < ll.getChildCount(); i++) {
			PeopleEventView v = (PeopleEventView) ll.getChildAt(i);
			String date = v.btnEventDay.getText().toString();
			// A date the row could not read leaves the button on its "choose a date" text
			if (v.eventFlag && !Utility.checkSpace(date) && !date.equals(getString(R.string.event))) {
				String label = v.tb.getSelectedText();
				contact.setLEvent(-1L, date, ContactUtility.getTypeId(this, label, 7), label);
			}
		}
		ll = (LinearLayout) findViewById(R.id.llPeopleWebsite);
		for (int i = 0; i < ll.getChildCount(); i++) {
			PeopleTypeView v = (PeopleTypeView) ll.getChildAt(i);
			String label = v.tb.getSelectedText();
			if (!Utility.checkSpace(Utility.getEvText(v.ev)))
				contact.setLWebsite(-1L, Utility.getEvText(v.ev), ContactUtility.getTypeId(this, label, 6), label);
		}
		ll = (LinearLayout) findViewById(R.id.llPeopleNickname);
		for (int i = 0; i < ll.getChildCount(); i++) {
			PeopleTypeView v = (PeopleTypeView) ll.getChildAt(i);
			String label = v.tb.getSelectedText();
			if (!Utility.checkSpace(Utility.getEvText(v.ev)))
				contact.setLNickname(-1L, Utility.getEvText(v.ev), ContactUtility.getTypeId(this, label, 8), label);
		}
		// PeopleGroupView keeps its ids to itself: the same query gives the list its selectedId
		// points into, and a row whose button still shows no group name is not taken.
		List<Group> groups = getGroups();
		ll = (LinearLayout) findViewById(R.id.llPeopleGroup);
		List<Long> added = new ArrayList<Long>();
		for (int i = 0; groups != null && i < ll.getChildCount(); i++) {
			PeopleGroupView v = (PeopleGroupView) ll.getChildAt(i);
			// A selectedId outside the list is skipped instead of failing with an index error.
			if (v.selectedId < groups.size()) {
				Group g = groups.get(v.selectedId);
				// The group's name must match the button text exactly, and the added list keeps
				// one entry per group id. Example: two rows both on group 12 store group 12 once.
				if (g.getName() != null && g.getName().equals(v.btnGroup.getText().toString()) && !added.contains(g.getId())) {
					added.add(g.getId());
					contact.setLGroup(g.getId(), -1L, g.getName());
				}
			}
		}
		return contact;
	}

	/**
	 * The groups PeopleGroupView lists, with the same account filter.
	 */
	private List<Group> getGroups() {
		String where = null;
		// The account filter applies only when there is an account and the group-per-account
		// setting is on. Otherwise all groups are queried.
		if (lAccount != null && SettingGroup.getGroupAccountSave(this)) {
			where = "(account_type = " + DatabaseUtils.sqlEscapeString(String.valueOf(lAccount.get(selectAccountIndex).getAccountType()))
					+ " AND account_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(lAccount.get(selectAccountIndex).getAccountName())) + ")";
		}
		return GroupUtility.getGroups(this, where, MyContactId, StarredId);
	}

	private void save() {
		Contact newContact = getContact();
		// Both the family and the given name blank shows a message and saves nothing. One of them
		// is enough to save.
		if (Utility.checkSpace(newContact.getFamilyName()) && Utility.checkSpace(newContact.getName())) {
			Utility.showDialog(this, getString(R.string.errorNewGroup));
			return;
		}
		if (oldContact == null) {
			// A new contact is inserted as built. A null lAccount leaves its account fields unset.
			EditUtility.insertContact(this, newContact, false, false);
		} else {
			// Written again by the update, so they are taken over from the stored contact
			newContact.setId(oldContact.getId());
			newContact.setContactId(oldContact.getContactId());
			newContact.setMiddleName(oldContact.getMiddleName());
			newContact.setStarred(oldContact.getStarred());
			newContact.setSendToVoiceMail(oldContact.getSendToVoiceMail());
			newContact.setCustomRingtone(oldContact.getCustomRingtone());
			// The edited contact is compared with the stored one before the update is written;
			// both are then passed to updateContact.
			PeopleUtility.checkEditContact(this, newContact, oldContact);
			EditUtility.updateContact(this, newContact, oldContact, false, false);
		}
		Utility.showDialog(this, getString(R.string.success));
		// The caller receives result code 4 only on this path; cancel and a failed name check
		// return without setting it.
		setResult(4);
		finish();
	}
}
