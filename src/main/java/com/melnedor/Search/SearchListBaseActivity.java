/*
 * Abstract contact search screen whose subclasses supply checkAd and removeAd, which run on resume
 * and pause. onCreate builds the list, an empty-list message, an optional side index, and a top
 * tab with a search field plus group and kana buttons, fills the group choices, then calls
 * callPeopleList. callPeopleList loads contacts on a worker thread according to searchGId and
 * posts them to setPLHandler. On the main thread the handler calls setPeopleList, which keeps the
 * full list and calls setSearchList to filter it by the typed word. Typing re-filters without
 * reloading, while a group or kana choice, or result code 5 from a child screen, reloads.
 */
package com.melnedor.Search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Activity.BaseActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.adapter.IndexDataAdapter;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人一覧画面のリスト一覧のベースActivity．
 * 
 * 
 */
public abstract class SearchListBaseActivity extends BaseActivity {
	/**
	 * Static, so its value is shared by every instance; onCreate sets it from SettingElse.
	 */
	private static boolean indexFlag;

	private LinearLayout llMainView;
	private ListView lv;
	private EditText etSearch;
	private TextView tvEmpty;
	private ListView lvIndex;

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch the
	 * views.
	 */
	private Handler setPLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setPeopleList((List<Contact>) msg.obj);

			setProgressBarIndeterminateVisibility(false);
		}
	};

	private String searchWord;
	/**
	 * contacts holds the full loaded list, and viewContacts holds the filtered subset shown in lv.
	 */
	private List<Contact> contacts;
	private List<Contact> viewContacts;

	/**
	 * Static selector: -1 is all contacts, -2 no group, -3 kana filter, otherwise the starred id
	 * or a group id.
	 */
	private static long searchGId;
	private List<String> groupNameList;
	private List<Long> groupIdList;
	private long MyContactId;
	private long StarredId;
	private String[] kanaList;
	/**
	 * Index into kanaList, used by callPeopleList only when searchGId is -3.
	 */
	private static int kanaIndex;
	private AlertDialog ad;
	private MenuImageListView milv;

	/**
	 * True when the screen was started with ACTION_PICK; it selects ContactAdapter page 7 instead
	 * of 5.
	 */
	private boolean pickFlag;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle, false);
			
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

			View view = this.getLayoutInflater().inflate(
					R.layout.contact_search_view, null);
			SettingUtility.setBackGroundColor(view, this);

			setContentView(view);

			// It must be non-null before the watcher runs because afterTextChanged calls equals on
			// it; it is set to "" below.
			searchWord = null;

			// リストのインデックス表示有無設定
			lvIndex=(ListView)findViewById(R.id.lvIndex);

			indexFlag=SettingElse.getListIndex(this);
			// The side index stays hidden until setPeopleList finds index data for it.
			lvIndex.setVisibility(View.GONE);
			if(indexFlag){
				//背景，線を透明に変更
				lvIndex.setDivider(null);
				lvIndex.setCacheColorHint(Color.argb(0, 0, 0, 0));
				//サイズ変更
				android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(SettingElse.getListIndexWidth(this), android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				lvIndex.setLayoutParams(params);
				//色変更
				SettingUtility.setSideColor(lvIndex, this);
			}

			pickFlag = false;
			try {
				if (getIntent() != null && getIntent().getAction() != null
				        && getIntent().getAction().equals("android.intent.action.PICK")) {
					pickFlag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			searchWord = "";

			llMainView = (LinearLayout) findViewById(R.id.llMainView);
			// MainViewにListViewを追加
			lv = new ListView(this);
			lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
			lv.setFastScrollEnabled(true);
			lv.setDivider(Setting.getDividerDrawable(this));
			int dp = getResources().getDimensionPixelSize(R.dimen.dip1);
			lv.setDividerHeight(dp);
			llMainView.addView(lv);

			tvEmpty = new TextView(this);
			tvEmpty.setText(getString(R.string.emptyPeople));
			SettingUtility.setTextInfo(tvEmpty, this);

			// MainViewにTextViewを追加
			llMainView.addView(tvEmpty);
			tvEmpty.setVisibility(View.GONE);

			//上のタブ
			TopTabView ttv=new TopTabView(this,width,height,4,0,false);
			ttv.setEditText();
			etSearch = ttv.getEditText();
			ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this),
					getString(R.string.searchByGroup), new View.OnClickListener() {
						public void onClick(View v) {
							searchGroup(true);
						}
					});
			ttv.addPanelTextButtonView(IconUtil.getSortIconForTab(this),
					getString(R.string.searchByKana), new View.OnClickListener() {
				public void onClick(View v) {
					searchGroup(false);
				}
			});
			
			LinearLayout llTab=(LinearLayout)findViewById(R.id.llTab);
			llTab.addView(ttv);
			
			etSearch.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					// Unchanged text is skipped; going from "" to "a" calls setSearchList("a") on
					// the list already loaded.
					if (!searchWord.equals(s.toString())) {
						searchWord = s.toString();
						setSearchList(searchWord);
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
			});

			//人一覧全般設定
			searchGId=-1;

			try {
				MyContactId = Utility.getMyContactsId(this);
				StarredId = Utility.getStarredId(this);
				// -1 from getStarredId (no starred group) is replaced with -100, as in
				// ShelfRegistrationBaseActivity, so it cannot match searchGId -1 ("all contacts").
				if (StarredId == -1) {
					StarredId = -100;
				}
				groupIdList = new ArrayList<Long>();
				groupNameList = new ArrayList<String>();

				// Choice positions are 0 all (-1), 1 no group (-2), 2 starred, then each group in
				// returned order; a dialog row's selectedId is this position.
				groupNameList.add(getString(R.string.tvAllContacts));
				groupIdList.add((long) -1);
				groupNameList.add(getString(R.string.noneGroup));
				groupIdList.add((long) -2);
				groupNameList.add(getString(R.string.tabStar));
				groupIdList.add(StarredId);
				List<Group> groups = GroupUtility.getGroups(this, null,
						MyContactId, StarredId);
				if (groups != null) {

					for (int i = 0; i < groups.size(); i++) {
						groupNameList.add(groups.get(i).getName());
						groupIdList.add(groups.get(i).getId());
					}
				}
				kanaList = getResources().getStringArray(R.array.listKana);
				setTitle(groupNameList.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}

			callPeopleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	// グループ・かな選択ダイアログ表示
	private void searchGroup(boolean detail) {

		// The menu is rebuilt on each tap, so it shows the lists as they are now.
		milv = new MenuImageListView(this);

		if (detail) {
			if (groupIdList != null && groupNameList != null) {
				for (int i = 0; i < groupIdList.size(); i++) {
					milv.addImageTextView(groupNameList.get(i), getResources()
							.getDrawable(R.drawable.ic_group_grey600_24dp), i, 18f, width,
							new View.OnClickListener() {
								public void onClick(View v) {
									// ad is assigned below before show, so it is set whenever a
									// row can be clicked.
									ad.dismiss();
									int tmpId = ((ImageTextView) v).selectedId;
									searchGId = groupIdList.get(tmpId);
									setTitle(groupNameList.get(tmpId));
									callPeopleList();
								}
							});
				}
			}
		} else {
			if (kanaList != null) {
				for (int i = 0; i < kanaList.length; i++) {
					milv.addImageTextView(kanaList[i], getResources()
							.getDrawable(IconUtil.getSortIconForTab(this)), i, 18f, width,
							new View.OnClickListener() {
								public void onClick(View v) {
									ad.dismiss();
									kanaIndex = ((ImageTextView) v).selectedId;
									setTitle(kanaList[kanaIndex]);
									// -3 sends callPeopleList to the kana branch with kanaIndex as
									// the filter.
									searchGId = -3;
									callPeopleList();
								}
							});
				}
			}
		}
		// The cancel button's listener is empty; the dialog closes on the tap.
		ad = new AlertDialog.Builder(this).setView(milv).setNegativeButton(
		        android.R.string.cancel, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface d, int arg1) {
			        }
		        }).create();
		ad.show();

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

	protected abstract void checkAd();

	protected abstract void removeAd();

	/**
	 * 連絡先一覧のSQLを実行し，一覧を作成．
	 * 
	 */
	private void callPeopleList() {
		// システムプログレスバーON
		setProgressBarIndeterminateVisibility(true);
		new Thread(new Runnable() {
			public void run() {
				List<Contact> poeoleListAll = null;
				// The starred check comes first, so starred contacts use getStarredList. The kana
				// load passes false where the other loads pass indexFlag.
				if (searchGId == StarredId) {
					poeoleListAll = ContactsUtility.getStarredList(SearchListBaseActivity.this.getApplicationContext());
				} else if (searchGId == -3) {
					poeoleListAll = ContactsUtility.getContactsAll(
					        SearchListBaseActivity.this.getApplicationContext(),
					        Long.valueOf(searchGId), "", false,
					        Utility.getKanaWhere(kanaIndex, SearchListBaseActivity.this.getApplicationContext()),
					        false);
				} else {
					poeoleListAll = ContactsUtility.getContactsAll(
					        SearchListBaseActivity.this.getApplicationContext(),
					        Long.valueOf(searchGId), "", false, null,indexFlag);
				}
				// The result may be null; setPeopleList then shows the empty message.
				Message msg = new Message();
				msg.obj = poeoleListAll;
				setPLHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 連絡先一覧を表示．
	 * 
	 * @param contacts
	 *            連絡先一覧のリスト
	 */
	private void setPeopleList(List<Contact> contacts) {
		try {
			this.contacts = contacts;
			if (this.contacts != null) {
				tvEmpty.setVisibility(View.GONE);
				final ContactAdapter adapter;
				if (pickFlag) {
					adapter = new ContactAdapter(SearchListBaseActivity.this,
					        this.contacts, width, 7);
				} else {
					adapter = new ContactAdapter(SearchListBaseActivity.this,
					        this.contacts, width, 5);
				}
				// This adapter holds the unfiltered list, and setSearchList below replaces it with
				// the filtered one.
				lv.setAdapter(adapter);
				if (indexFlag) {
					// The side index is built from the full list, not from the filtered one.
					List<IndexData> indexDataList = ContactsUtility.getIndexDataList(this.contacts, lv);
					if (indexDataList != null) {
						IndexDataAdapter ida = new IndexDataAdapter(SearchListBaseActivity.this, indexDataList, SettingUtility.getSideTextColor(this));
						lvIndex.setAdapter(ida);
						lvIndex.setVisibility(View.VISIBLE);
					} else {
						lvIndex.setAdapter(null);
					}
				}
				setSearchList(searchWord);

			} else {
				tvEmpty.setVisibility(View.VISIBLE);
				// setSearchList shows lv again once a later load yields a non-null filtered list.
				lv.setVisibility(View.GONE);
				lvIndex.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 連絡先検索の検索文字列を条件とした一覧を表示．
	 * 
	 * @param searchStr
	 *            検索文字列
	 */
	private void setSearchList(String searchStr) {
		try {
			viewContacts = ContactUtility.getSearchContactListAll(
			        SearchListBaseActivity.this, contacts, searchStr);
			if (viewContacts != null) {
				tvEmpty.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				final ContactAdapter adapter;
				if (pickFlag) {
					adapter = new ContactAdapter(SearchListBaseActivity.this,
					        this.viewContacts, width,
					        7);
				} else {
					adapter = new ContactAdapter(SearchListBaseActivity.this,
					        this.viewContacts, width,
					        5);
				}
				// indexF becomes true only when indexFlag is on and Utility.checkSpace(searchStr)
				// returns true; the side index is shown or hidden to match.
				boolean indexF=false;
				if (indexFlag) {
					if (!Utility.checkSpace(searchStr)) {
						lvIndex.setVisibility(View.GONE);
					} else {
						lvIndex.setVisibility(View.VISIBLE);
						indexF=true;
					}
				}
				adapter.setIndexFlag(indexF);
				lv.setAdapter(adapter);
			} else {
				tvEmpty.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				lvIndex.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Result code 4 closes this screen as well; code 5 reloads the list from the contacts
		// store.
		if (resultCode == 4) {
			finish();
		} else if (resultCode == 5) {
			// 連絡先情報がDB上に書き込まれたら，一覧を're'Loadする．
			callPeopleList();
		}
	}

}
