/*
 * Lets the user choose which contacts belong to one contact group, then writes only the changes to
 * the contacts provider. onCreate reads the target group from the intent extras and builds two
 * parallel lists of filter ids and names: all contacts, no group, starred, then the account's
 * groups. It then loads the list through setContacts(0). setPeopleList keeps a separate copy of
 * each contact's id and check state as loaded, while the adapter holds the copies the user
 * toggles. On save, a background thread compares the two sets. deleteAllGroupMember removes
 * unchecked memberships and records kept ones in hashChecked, new checks are inserted, and the
 * handler then closes the screen.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class ShelfRegistrationBaseActivity extends BaseListActivity {
    /**
     * Hook run from onResume, paired with removeAd from onPause; subclasses decide what it shows.
     */
    abstract protected void checkAd();
    abstract protected void removeAd();
    private ProgressDialog progressDialog;
    /**
     * Ids that were checked when loaded and are still checked at save time. deleteAllGroupMember
     * fills it so the insert pass in shelfRegistration skips rows that already exist. Only the
     * keys are looked up; the value is a fixed marker.
     */
    private Hashtable<Long, String> hashChecked = new Hashtable<Long, String>();

    /**
     * Passed to GroupUtility.getGroups together with StarredId when the account's groups are
     * listed.
     */
    private Long MyContactId;
    private Long StarredId;
    /**
     * Raw SQL condition that limits groups and contacts to the target group's account. It is null
     * when the group has no account name or type, or when the account setting is off.
     */
    private String accountWhere;

    /**
     * Group whose membership is edited and written on save, taken from the "gId" and "gName"
     * extras.
     */
    private long gId;
    private String gName;
    /**
     * Filter currently chosen from the group menu; it changes only which contacts are shown, never
     * which group is written.
     */
    private long searchGId;
    private String searchGName;
    /**
     * Parallel lists: the same index gives a filter's id and its display name, and setContacts
     * reads both by position.
     */
    private List<Long> groupIdList;
    private List<String> groupNameList;
    private AlertDialog altGroup;

    private MenuImageListView milv;

    /**
     * Snapshot of id and check state from the last successful load, kept apart from the adapter's
     * objects so the user's toggles do not change it.
     */
    private List<Contact> contacts;

    /**
     * Created as a field, so on the thread that builds the activity; the save thread posts here
     * because endMessage shows a dialog and finishes the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            endMessage();
        }
    };

    /**
     * Looked up from gId; only its account name and type are read, to build accountWhere.
     */
    private Group selectGroup;

    @Override
    protected void setContentView() {
        View v = getLayoutInflater().inflate(R.layout.ad_list_tab_layout, null);
        SettingUtility.setBackGroundColor((View) v, this);
        setContentView(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState, false);
            Utility.canselSync(this);
            if (this.getIntent() != null) {
                if (this.getIntent().getExtras() != null) {
                    Bundle bundle = this.getIntent().getExtras();
                    // Bundle.getLong returns 0 when the "gId" extra is absent.
                    this.gId = bundle.getLong("gId");
                    this.gName = bundle.getString("gName");
                    this.selectGroup = GroupUtility.getGroup(this, this.gId);
                }
            }
            TopTabView ttv = new TopTabView(this, width, height, 3, 0, false);
            // Three tab buttons: save runs shelfRegistration, the group button opens the filter
            // menu, and cancel finishes without writing anything.
            ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), getString(R.string.save),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            shelfRegistration();
                        }
                    });
            ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this), getString(R.string.searchByGroup),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            searchGroup();
                        }
                    });
            ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            ((LinearLayout) findViewById(R.id.llTab)).addView(ttv);
            MyContactId = Utility.getMyContactsId(this);
            StarredId = Utility.getStarredId(this);
            // With no starred group, -100 is used so the starred entry stays distinct from the
            // fixed ids -1 (all contacts) and -2 (no group).
            if (StarredId == -1) {
                StarredId = (long) -100;
            }

            // Starting filter, overwritten by the setContacts(0) call at the end of onCreate.
            this.searchGId = -1;
            this.searchGName = "";
            try {
                this.groupIdList = new ArrayList<Long>();
                this.groupNameList = new ArrayList<String>();
                // Fixed entries come first: index 0 is all contacts (-1), 1 is no group (-2), 2 is
                // starred (StarredId). The account's groups follow from index 3.
                this.groupNameList.add(getString(R.string.tvAllContacts));
                this.groupIdList.add((long) -1);
                this.groupNameList.add(this.getString(com.melnedor.lib.R.string.noneGroup));
                this.groupIdList.add((long) -2);
                this.groupNameList.add(this.getString(com.melnedor.lib.R.string.tabStar));
                this.groupIdList.add(StarredId);
                this.accountWhere = null;
                // If no extras were given, selectGroup is null and the NullPointerException is
                // caught below, which leaves only the three fixed entries.
                if (this.selectGroup.getAccountName() != null && this.selectGroup.getAccountType() != null) {
                    if (SettingGroup.getGroupAccountSave(this)) {
                        // account values are escaped since they end up in a raw where clause
                        this.accountWhere = "(account_type = "
                                + DatabaseUtils.sqlEscapeString(this.selectGroup.getAccountType())
                                + " AND account_name = "
                                + DatabaseUtils.sqlEscapeString(this.selectGroup.getAccountName()) + ")";
                    }
                }
                // The account's groups are appended in the order returned, which keeps both lists
                // aligned index for index.
                List<Group> groups = GroupUtility.getGroups(this, this.accountWhere, MyContactId, StarredId);
                if (groups != null) {
                    for (int i = 0; i < groups.size(); i++) {
                        this.groupNameList.add(groups.get(i).getName());
                        this.groupIdList.add(groups.get(i).getId());
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if setup above failed and selects index 0, the all-contacts entry; if the
        // lists were never built, setContacts catches the error.
        this.setContacts(0);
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
     * Rebuilds the menu on each open, with one row per filter, so it always matches groupNameList.
     */
    private void searchGroup() {
        milv = new MenuImageListView(this);
        for (int i = 0; i < this.groupIdList.size(); i++) {
            milv.addImageTextView(this.groupNameList.get(i),
                    getResources().getDrawable(R.drawable.ic_group_grey600_24dp), i, 18, this.width,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View s) {
                            altGroup.dismiss();
                            // The tapped view's selectedId is used as a list position, so it has
                            // to match the index i passed to addImageTextView.
                            setContacts(((ImageTextView) s).selectedId);
                        }
                    });
        }

        // The cancel listener is empty because AlertDialog buttons already dismiss the dialog; the
        // filter stays as it was.
        altGroup = new AlertDialog.Builder(ShelfRegistrationBaseActivity.this).setView(milv).setNegativeButton(
                android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        altGroup.show();
    }

    /**
     * position indexes both parallel lists. An out-of-range position throws, is caught and
     * printed, and leaves the title and the list unchanged.
     */
    public void setContacts(int position) {
        try {
            setTitle(this.groupNameList.get(position));
            this.searchGId = this.groupIdList.get(position);
            this.searchGName = this.groupNameList.get(position);

            this.setPeopleList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancellable spinner, then does the provider work on a new thread so the UI thread
     * stays free.
     */
    public void shelfRegistration() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(this.getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        ContentProviderOperation ops;
                        Hashtable<Long, String> hash = new Hashtable<Long, String>();
                        ContactAdapter adapter = (ContactAdapter) getListView().getAdapter();
                        if (adapter != null) {
                            // Collects the ids checked right now in the adapter, the state the
                            // user wants to keep.
                            for (int a = 0; a < adapter.getCount(); a++) {
                                if (adapter.getItem(a).getCheck()) {
                                    hash.put(adapter.getItem(a).getId(), "item");
                                }
                            }

                            // Must run before the insert loop, because it fills hashChecked, which
                            // that loop reads.
                            deleteAllGroupMember(hash);
                            ArrayList<ContentProviderOperation> ops1 = null;
                            for (int a = 0; a < adapter.getCount(); a++) {
                                // Example: the snapshot had ids 1 and 2 checked and the adapter
                                // now has 2 and 3. The delete pass removes 1 and puts 2 in
                                // hashChecked, so only 3 is inserted here.
                                if (adapter.getItem(a).getCheck() && !hashChecked.containsKey(adapter.getItem(a).getId())) {
                                    if (ops1 == null) {
                                        ops1 = new ArrayList<ContentProviderOperation>();
                                    }
                                    // A group membership data row: DATA1 holds the group row id
                                    // (gId) and RAW_CONTACT_ID holds the contact's id from the
                                    // adapter.
                                    ops = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                            .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                                            .withValue(Data.DATA1, gId)
                                            .withValue(Data.RAW_CONTACT_ID, adapter.getItem(a).getId())
                                            .withValue(Data.RAW_CONTACT_ID, adapter.getItem(a).getId()).build();
                                    ops1.add(ops);
                                }
                            }
                            // applyBatch runs only when there is at least one insert; the list is
                            // created lazily for this reason.
                            if (ops1 != null) {
                                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops1);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sent even after an exception was caught above, so endMessage runs and closes
                    // the screen either way.
                    handler.sendEmptyMessage(0);
                    progressDialog.dismiss();
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the success dialog, returns result code 4 with no data to the caller, and finishes.
     */
    public void endMessage() {
        Utility.showDialog(this, getString(R.string.success));
        setResult(4, null);
        finish();
    }

    /**
     * Walks the loaded snapshot, not the adapter. Each contact checked at load time but missing
     * from hash gets its membership in gId deleted. Each one still present is added to
     * hashChecked. All deletes go in one batch.
     */
    public void deleteAllGroupMember(Hashtable<Long, String> hash) {
        try {
            ContentProviderOperation ops;
            ArrayList<ContentProviderOperation> ops1 = null;
            for (int a = 0; a < this.contacts.size(); a++) {
                if (this.contacts.get(a).getCheck()) {
                    // hash holds the ids the user left checked, so an absent id means the user
                    // unchecked it.
                    if (!hash.containsKey(this.contacts.get(a).getId())) {
                        if (ops1 == null) {
                            ops1 = new ArrayList<ContentProviderOperation>();
                        }
                        // The selection matches raw contact id, group id and the group-membership
                        // MIME type together, so only this contact's row for gId is removed.
                        ops = ContentProviderOperation
                                .newDelete(Data.CONTENT_URI)
                                .withSelection(
                                        Data.RAW_CONTACT_ID + "=? AND " + Data.DATA1 + "=? AND "
                                                + Data.MIMETYPE + "=?",
                                        new String[] { String.valueOf(this.contacts.get(a).getId()),
                                                String.valueOf(gId),
                                                GroupMembership.CONTENT_ITEM_TYPE }).build();
                        ops1.add(ops);
                    } else {
                        this.hashChecked.put(this.contacts.get(a).getId(), "item");
                    }
                }
            }
            if (ops1 != null) {
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops1);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the contacts for target group gId, filtered by the chosen group. The flag tells the
     * loader whether the filter is the starred entry.
     */
    public void setPeopleList() {
        try {
            List<Contact> contactList = ContactsUtility.getShelfContacts(this, this.gId, this.gName, searchGId,
                    searchGName, this.searchGId == (long) StarredId, this.accountWhere);
            if (contactList != null) {
                // Builds new Contact objects with only the id and check copied, so toggles in the
                // adapter's list cannot change this snapshot.
                this.contacts = new ArrayList<Contact>();
                for (int i = 0; i < contactList.size(); i++) {

                    Contact contact = new Contact();
                    contact.setId(new Long(contactList.get(i).getId()));
                    contact.setCheck(new Boolean(contactList.get(i).getCheck()));
                    this.contacts.add(contact);
                }
                // The adapter gets the loaded objects themselves; shelfRegistration later reads
                // their check state from the adapter.
                ContactAdapter adapter = new ContactAdapter(this, contactList, this.width, 3);
                this.getListView().setAdapter(adapter);
            } else {
                // With no result the list is cleared, but contacts keeps the previous snapshot.
                this.getListView().setAdapter(null);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
