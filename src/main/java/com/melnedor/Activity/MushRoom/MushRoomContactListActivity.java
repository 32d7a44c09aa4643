/*
 * Shows a searchable contact list and passes a "replace_key" string from a launched screen back to
 * its own caller. onCreate builds the list, an optional side index, a search box, two tab buttons
 * (group and kana), and the group id/name table, then calls callPeopleList. callPeopleList queries
 * contacts on a background thread and posts the result to setPLHandler, which runs setPeopleList
 * on the main thread. setPeopleList then re-filters by the current search word through
 * setSearchList. The dialogs and the loader thread share the static searchGId and kanaIndex
 * fields, which pick the query.
 */
package com.melnedor.Activity.MushRoom;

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

public class MushRoomContactListActivity extends BaseActivity {

	private ListView lv;
	private ListView lvIndex;
	private LinearLayout llMainView;
	private TextView tvEmpty;
	private EditText etSearch;
	private String searchWord;
	/**
	 * Read from settings in onCreate; it decides whether the side index is built and is also
	 * passed to the non-kana contact query.
	 */
	private static boolean indexFlag;
	private List<Contact> contacts;	
	/**
	 * Filtered subset of contacts currently shown; rebuilt on every search-word change.
	 */
	private List<Contact> viewContacts;
	private List<Long> groupIdList;
	private List<String> groupNameList;
	private long MyContactId;
	private long StarredId;
	/**
	 * Selects the query in callPeopleList: -1 is the "all contacts" entry, -2 the noneGroup entry,
	 * -3 a kana row search, and any other value a group id or StarredId.
	 */
	private static long searchGId;
	private MenuImageListView milv;
	private AlertDialog altGroup;
	/**
	 * Position in kanaList of the chosen kana row; passed to Utility.getKanaWhere to build the row
	 * filter.
	 */
	private static int kanaIndex;
	private String[] kanaList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, false);

			// Android only accepts window features before setContentView, so this must stay above
			// the setContentView call below.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);	

			View v=getLayoutInflater().inflate(R.layout.contact_search_view,null);
			SettingUtility.setBackGroundColor(v, this);
			setContentView(v);

			searchWord = null;

			lvIndex = (ListView)findViewById(R.id.lvIndex);
			indexFlag = SettingElse.getListIndex(this);
			// Kept hidden until setPeopleList has an index list to show.
			lvIndex.setVisibility(View.GONE);
            if( indexFlag == true ){
            	lvIndex.setDivider(null);
            	lvIndex.setCacheColorHint(Color.argb(0, 0, 0, 0));
            	LinearLayout.LayoutParams params = 
        				new LinearLayout.LayoutParams(SettingElse.getListIndexWidth(this), 
        						LinearLayout.LayoutParams.WRAP_CONTENT);
            	lvIndex.setLayoutParams(params);
            	SettingUtility.setSideColor(lvIndex, this);
            }
            // Must be non-null before the text watcher can fire, because afterTextChanged calls
            // searchWord.equals.
            searchWord = "";
            
            llMainView = (LinearLayout)findViewById(R.id.llMainView);
            // The list and the empty-text view share llMainView, and each load or filter shows one
            // and hides the other.
            lv = new ListView(this);
            lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
			lv.setFastScrollEnabled(true);
			lv.setDivider(getResources().getDrawable(Setting.getDividerLine(this)));
			llMainView.addView(lv);
			
			tvEmpty = new TextView(this);
			tvEmpty.setText(getString(R.string.emptyPeople));
			SettingUtility.setTextInfo(tvEmpty, this);
			llMainView.addView(tvEmpty);
			tvEmpty.setVisibility(View.GONE);

			TopTabView ttv = new TopTabView(this, width, height, 4,0,false);
			ttv.setEditText();
			etSearch = ttv.getEditText();
			ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this),
					getString(R.string.searchByGroup), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							searchGroup(true);
						}
					});
			ttv.addPanelTextButtonView(IconUtil.getSortIconForTab(this), 
					getString(R.string.searchByKana), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							searchGroup(false);
						}
					});
			((LinearLayout)findViewById(R.id.llTab)).addView(ttv);

			// TextChangedListenerを登録する
			etSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// Skips re-filtering when the text did not really change, for example on a
					// repeated callback with the same string.
					if (!searchWord.equals(s.toString())) {
						searchWord = s.toString();
						setSearchList(searchWord);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});
			// Starts on the "all contacts" entry, which matches the title set below.
			searchGId = -1;
			
			try {
				MyContactId = Utility.getMyContactsId(this);
				StarredId = Utility.getStarredId(this);
				// -1 from getStarredId (no starred group) is replaced with -100, as in
				// ShelfRegistrationBaseActivity, so it cannot match searchGId -1 ("all contacts").
				if (StarredId == -1) {
					StarredId = -100;
				}
				// Names and ids are added in the same order, so a dialog row index picks matching
				// entries from both lists. The first three entries are fixed, and groups from
				// GroupUtility follow from index 3.
				groupIdList = new ArrayList<Long>();
				groupNameList = new ArrayList<String>();
    			groupNameList.add(getString(R.string.tvAllContacts));
				groupIdList.add((long)-1);
    			groupNameList.add(getString(R.string.noneGroup));
				groupIdList.add((long)-2);
    			groupNameList.add(getString(R.string.tabStar));
				groupIdList.add(StarredId);
	    		List<Group> gl = GroupUtility.getGroups(
	    				this, null, MyContactId, StarredId);
	    		if( gl != null ){
		    		for( int i=0; i<gl.size(); i++ ){
		    			groupNameList.add(gl.get(i).getName());
		    			groupIdList.add(gl.get(i).getId());
		    		}
	    		}
	    		kanaList = getResources().getStringArray(R.array.listKana);
	    		setTitle(groupNameList.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even if group loading threw, so the first list still loads with searchGId -1.
			callPeopleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * Builds a dialog that lists kana rows when groupFlag is false and groups when it is true.
	 * Each row gets its loop index as selectedId. The dialog is stored in altGroup so the row
	 * listeners can dismiss it before reloading.
	 */
	private void searchGroup( boolean groupFlag ){
		milv = new MenuImageListView(this);

		if( groupFlag == false ){
			for( int i=0; i<kanaList.length; i++ ){
	    		milv.addImageTextView(kanaList[i], 
	            		getResources().getDrawable(IconUtil.getSortIconForTab(this)),
	            		i,18,width, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							altGroup.dismiss();
							kanaIndex = ((ImageTextView)v).selectedId;
				    		setTitle(kanaList[kanaIndex]);
				    		// -3 marks a search by kana row
				    		searchGId = -3;
				    		callPeopleList();
						}
	            	});
	    	}
		}else{
			for( int i=0; i<groupIdList.size(); i++ ){
	    		milv.addImageTextView(groupNameList.get(i), 
	    			getResources().getDrawable(R.drawable.ic_group_grey600_24dp),
	    			i,18,width, new View.OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					altGroup.dismiss();
	    					int id = ((ImageTextView)v).selectedId;
	    					searchGId = groupIdList.get(id);
	    					setTitle(groupNameList.get(id));
	    					callPeopleList();
	    				}
	    			});
	    	}
		}
		
		altGroup = new AlertDialog.Builder(this).
    		setView(milv).
        	setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
        	}).create();
        altGroup.show();
	}
	
	/**
	 * Chooses the query from searchGId, testing StarredId before -3. Because StarredId is -100
	 * when there is no starred group, -1 cannot reach the starred branch. The kana branch passes a
	 * where clause from getKanaWhere. The list is sent as a Message because the views may only be
	 * changed on the main thread.
	 */
	private void callPeopleList(){
		setProgressBarIndeterminateVisibility(true);
		new Thread(new Runnable(){
        	public void run(){
        		List<Contact> list; 
    			if( searchGId == StarredId ){
    				list = ContactsUtility.getStarredList(getApplicationContext());
    			}else if( searchGId == -3 ){
        			list = ContactsUtility.getContactsAll(
        					getApplicationContext(),searchGId,"",false,
        					Utility.getKanaWhere(
        							kanaIndex,getApplicationContext()), false);
    			}else{
    				list = ContactsUtility.getContactsAll(
    						getApplicationContext(),searchGId,"",false,
    						null,indexFlag);
    			}

        		Message msg = new Message();
        		msg.obj=list;
        		setPLHandler.sendMessage(msg);
        	}
        }).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to that looper and handleMessage runs where views can be touched.
	 */
	private Handler setPLHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
    		setPeopleList((List)msg.obj);
            setProgressBarIndeterminateVisibility(false);
    	}
    };
    
    /**
     * Keeps the full result in contacts, builds the side index from it when indexFlag is on, and
     * then reapplies searchWord. This way a group change keeps the typed filter. A null result
     * shows the empty text and hides both lists.
     */
    private void setPeopleList(List gContact){
		try {
	    	contacts = gContact;
			if( contacts != null ){
			    tvEmpty.setVisibility(View.GONE);
				ContactAdapter custom = 
						new ContactAdapter(this, contacts, width, 4);
    			lv.setAdapter(custom);
    			if( indexFlag == true ){
    				List<IndexData> indexList = ContactsUtility.getIndexDataList(contacts, lv);
    				if( indexList != null ){
    					IndexDataAdapter IndexCustom = new IndexDataAdapter(this, indexList, 
    							SettingUtility.getSideTextColor(this));
        	    		lvIndex.setAdapter(IndexCustom);
        	    		lvIndex.setVisibility(View.VISIBLE);
    				}else{
    					lvIndex.setAdapter(null);
    				}
    			}
    			// Replaces the adapter set just above with one built from the filtered list.
    			setSearchList(searchWord);
			}else{
				tvEmpty.setVisibility(View.VISIBLE);
		    	lv.setVisibility(View.GONE);
		    	lvIndex.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters contacts by word through ContactUtility. When indexing is enabled, the side index
	 * and the adapter's index flag are on only when Utility.checkSpace accepts the word. A null
	 * result shows the empty text instead of the lists.
	 */
	private void setSearchList(String word){
		try {
			viewContacts = ContactUtility.getSearchContactListAll(this, contacts, word);
			if( viewContacts != null ){
    			tvEmpty.setVisibility(View.GONE);
    			lv.setVisibility(View.VISIBLE);
    			ContactAdapter custom = new ContactAdapter(this, viewContacts, 
    					width, 4);
    			boolean iFlag = false;
        		if( indexFlag == true ){
        			if( Utility.checkSpace(word) == true ){
        				iFlag = true;
            			lvIndex.setVisibility(View.VISIBLE);
        			}else{
        				lvIndex.setVisibility(View.GONE);
        			}
        		}
        		custom.setIndexFlag(iFlag);
    			lv.setAdapter(custom);
			}else{
				tvEmpty.setVisibility(View.VISIBLE);
		    	lv.setVisibility(View.GONE);
		    	lvIndex.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Any non-null result is forwarded as RESULT_OK, whatever resultCode the launched screen set.
     * Only replace_key is copied, and this screen then closes.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( data != null ){
			Intent intent = new Intent();
			intent.putExtra("replace_key",data.getStringExtra("replace_key"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
