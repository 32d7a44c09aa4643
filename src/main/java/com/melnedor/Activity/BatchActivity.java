/*
 * Lets the user check contacts from a chosen group and then, in bulk, delete them or run a kana
 * conversion on them. onCreate builds the parallel group lists and two rows of tab buttons, then
 * loads the first group; searchGroup changes selectedIndex and reloads. Delete and kana only
 * proceed when confCheck finds a checked contact, run BatchUtility on a worker thread with pd as
 * progress, and report back through hKana or hDelete on the main thread, which dismiss pd and
 * refresh the list. contacts is shared by the adapter, the check buttons and the workers.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.BatchUtility;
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
import java.util.List;

public class BatchActivity extends BaseListActivity {

	private MenuImageListView milv;
	private AlertDialog ad;
	private ProgressDialog pd;
	/**
	 * kanaId carries the chosen conversion (0, 1 or 2) from the confKana menu to the worker in
	 * executeKana; selectedIndex indexes both group lists.
	 */
	private int kanaId, selectedIndex;
	/**
	 * groupNameList and groupIdList are parallel: entry i of one names the group whose id is entry
	 * i of the other.
	 */
	private List<String> groupNameList;
	private List<Long> groupIdList;
	/**
	 * Backs the list adapter; each Contact's check flag marks it for the batch actions. Null when
	 * no list is loaded.
	 */
	private List<Contact> contacts;
	private Long MyContactId, StarredId;

	@Override
	protected void setContentView() {
		final View layout = getLayoutInflater().inflate(R.layout.batchlayout,
				null);
		SettingUtility.setBackGroundColor(layout, this);
		setContentView(layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes false so the title bar stays visible, since the title shows the selected group's
		// name.
		super.onCreate(savedInstanceState, false);

		Utility.canselSync(this);

		try {
			MyContactId = Utility.getMyContactsId(this);
			StarredId = Utility.getStarredId(this);
			groupIdList = new ArrayList<Long>();
			groupNameList = new ArrayList<String>();

			// Three fixed entries come first (all contacts with id -1, no group with -2, starred
			// with the id from Utility), so loaded groups start at index 3.
			groupNameList.add(getString(R.string.tvAllContacts));
			groupIdList.add(-1L);

			groupNameList.add(getString(R.string.noneGroup));
			groupIdList.add(-2L);

			groupNameList.add(getString(R.string.tabStar));
			groupIdList.add(StarredId);

			final List<Group> groups = GroupUtility.getGroups(this, null,
					MyContactId, StarredId);
			// A null result leaves only the three fixed entries.
			if (groups != null) {
				for (int i = 0; i < groups.size(); i++) {
					groupNameList.add(groups.get(i).getName());
					groupIdList.add(groups.get(i).getId());
				}
			}

			this.setTitle(groupNameList.get(0));

		} catch (Exception e) {
			e.printStackTrace();
		}

		final TopTabView ttv = new TopTabView(this, width, height, 2, 0, false);

		ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this),
				getString(R.string.delete), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both batch actions need at least one checked contact; otherwise a
						// message is shown and nothing runs.
						if (confCheck()) {
							confDelete();
						} else {
							Utility.showDialog(getApplicationContext(),
									getString(R.string.noCheckMsg));
						}
					}
				});

		ttv.addPanelTextButtonView(IconUtil.getRefreshIconForTab(this),
				getString(R.string.kanaChange), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (confCheck()) {
							confKana();
						} else {
							Utility.showDialog(getApplicationContext(),
									getString(R.string.noCheckMsg));
						}
					}
				});

		((LinearLayout) findViewById(R.id.llTab)).addView(ttv);

		final TopTabView ttv2 = new TopTabView(this, width, height, 3, 0, false);

		ttv2.addPanelTextButtonView(R.drawable.btn_check_on_holo_light, "ON",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets every loaded contact's flag and redraws the rows so their check
						// boxes show it.
						if (contacts != null) {
							for (int i = 0; i < contacts.size(); i++) {
								contacts.get(i).setCheck(true);
							}

							getListView().invalidateViews();
						}
					}
				});

		ttv2.addPanelTextButtonView(R.drawable.btn_check_off_holo_light, "OFF",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contacts != null) {
							for (int i = 0; i < contacts.size(); i++) {
								contacts.get(i).setCheck(false);
							}

							getListView().invalidateViews();
						}
					}
				});

		ttv2.addPanelTextButtonView(IconUtil.getGroupIconForTab(this),
				getString(R.string.searchByGroup), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchGroup();
					}
				});

		((LinearLayout) findViewById(R.id.llTab2)).addView(ttv2);

		// Starts on index 0, the all-contacts entry.
		selectedIndex = 0;
		setPeopleList(selectedIndex);
	}

	/**
	 * Shows one row per group, passing each row its index in the lists; the click handler reads
	 * that index back from ImageTextView.selectedId to switch the title and reload.
	 */
	private void searchGroup() {
		milv = new MenuImageListView(this);

		for (int i = 0; i < groupIdList.size(); i++) {
			milv.addImageTextView(groupNameList.get(i), getResources()
					.getDrawable(R.drawable.ic_group_grey600_24dp), i, 18f,
					width, new View.OnClickListener() {
						public void onClick(View v) {
							// ad holds the dialog built below; it is assigned before show, so it
							// is set by the time any row can be clicked.
							ad.dismiss();

							selectedIndex = ((ImageTextView) v).selectedId;
							BatchActivity.this
									.setTitle(groupNameList.get(selectedIndex));

							setPeopleList(selectedIndex);
						}
					});
		}

		ad = new AlertDialog.Builder(this).setView(milv).setNegativeButton(
				android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		ad.show();

	}

	/**
	 * Offers three conversions; each row records its number in kanaId, closes the dialog and
	 * starts executeKana. The menu is a local, but the dialog still goes into ad so the listeners
	 * can close it.
	 */
	private void confKana() {

		final MenuImageListView milv = new MenuImageListView(this);

		milv.addTypeList("平仮名へ変換", 0, width, 24f, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				kanaId = 0;
				executeKana();
			}
		});

		milv.addTypeList("全角カタカナへ変換", 1, width, 24f,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
						kanaId = 1;
						executeKana();
					}
				});

		milv.addTypeList("半角ｶﾀｶﾅへ変換", 2, width, 24f,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
						kanaId = 2;
						executeKana();
					}
				});

		ad = new AlertDialog.Builder(this).setView(milv).setNegativeButton(
				android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		ad.show();

	}

	/**
	 * Collects the checked contacts on a worker thread and hands them with pd to BatchUtility. If
	 * none is checked, clist stays null, so only pd is dismissed and no handler message is sent.
	 */
	private void executeKana() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.processing));
		pd.setCancelable(true);
		pd.show();

		final Thread t = new Thread(new Runnable() {
			public void run() {
				List<Contact> clist = null;
				for (int i = 0; i < contacts.size(); i++) {

					if (contacts.get(i).getCheck()) {
						if (clist == null) {
							clist = new ArrayList<Contact>();
						}

						clist.add(contacts.get(i));
					}
				}

				if (clist != null) {
					BatchUtility.executeKanaChange(getApplicationContext(),
							clist, kanaId, pd);
					// Views may only be touched on the main thread, so the refresh is handed to
					// hKana.
					hKana.sendEmptyMessage(0);
				} else {
					pd.dismiss();
				}
			}
		});

		t.start();

	}

	/**
	 * Runs on the thread that created it; reloads the current group through setPeopleList so the
	 * converted contacts are read again.
	 */
	private Handler hKana = new Handler() {
		public void handleMessage(Message msg) {

			pd.dismiss();

			Utility.showDialog(getApplicationContext(),
					getString(R.string.success));

			setPeopleList(selectedIndex);
			getListView().invalidateViews();

		}
	};

	/**
	 * Asks for confirmation; only the positive button starts the deletion.
	 */
	private void confDelete() {

		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.confText))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								executeDelete();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

	}

	private void executeDelete() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.deleting));
		pd.setCancelable(true);
		pd.show();

		final Thread t = new Thread(new Runnable() {
			public void run() {
				List<Contact> clist = null;
				for (int i = 0; i < contacts.size(); i++) {

					if (contacts.get(i).getCheck()) {
						if (clist == null) {
							clist = new ArrayList<Contact>();
						}

						// collect the checked contact; hDelete takes it out of the shown list
						clist.add(contacts.get(i));
					}
				}

				if (clist != null) {
					BatchUtility.executeDeleteContacts(getApplicationContext(),
							clist, pd);
					// Message.obj carries clist to the main thread for hDelete.
					hDelete.sendMessage(hDelete.obtainMessage(0, clist));
				} else {
					pd.dismiss();
				}
			}
		});

		t.start();

	}

	/**
	 * Removes the deleted contacts from the shown list and redraws it.
	 */
	private Handler hDelete = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			pd.dismiss();

			// These are the same Contact objects collected from contacts, so removeAll finds them
			// even with default equality; the list is trimmed in place rather than reloaded.
			if (contacts != null && msg.obj != null) {
				contacts.removeAll((List<Contact>) msg.obj);
				((ContactAdapter) getListView().getAdapter()).notifyDataSetChanged();
			}

			Utility.showDialog(getApplicationContext(),
					getString(R.string.success));

			getListView().invalidateViews();

		}
	};

	/**
	 * Looks up the id at selectedIndex and builds a new adapter over that group's contacts; a null
	 * result clears the adapter. An id of -3 takes the starred list, while any other id, including
	 * -1 and -2, goes to getContacts.
	 */
	private void setPeopleList(int selectedIndex) {

		try {
			Long groupId = groupIdList.get(selectedIndex);
			// Cleared first, so if a load throws, contacts is null rather than the previous
			// group's list.
			contacts = null;

			if (groupId == -3) {
				contacts = ContactsUtility.getStarredList(this, false);
			} else {
				contacts = ContactsUtility.getContacts(this, groupId, null,
						false, null, false, false);
			}

			if (contacts != null) {
				final ContactAdapter padapter = new ContactAdapter(this,
						contacts, width, 10);
				getListView().setAdapter(padapter);
			} else {
				getListView().setAdapter(null);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true at the first checked contact; false for a null or empty list or when none is
	 * checked.
	 */
	private boolean confCheck() {

		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				if (contacts.get(i).getCheck()) {
					return true;
				}
			}
		}

		return false;

	}

}
