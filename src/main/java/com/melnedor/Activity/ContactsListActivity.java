/*
 * Shows the contacts of one group, given by the gId and gName extras, as a list or a grid, and
 * lets the user filter them, add a person and send mail; when gId is positive it also lets the
 * user register the group and set its ringtone. onCreate loads the contacts on a worker thread and
 * passes them to setPLHandler, which calls setPeopleList on the UI thread. setSearchList rebuilds
 * the view from that loaded list whenever the search text changes. A chosen ringtone reaches
 * checkedMelody from viewRingtoneDialog, setMelody or onActivityResult, and insertMelody then
 * writes it to the local group table and to contacts whose ringtone differs.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.adapter.IndexDataAdapter;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.util.Const;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract only because subclasses must supply checkAd, which runs on every resume.
 */
public abstract class ContactsListActivity extends BaseActivity {
	
	/**
	 * Static, so every instance shares it and the latest onCreate overwrites it; the listeners and
	 * worker threads read it from here. Positive values add the two extra tabs and the group-info
	 * lookup, and -3 turns on kana filtering and turns off the side index.
	 */
	private static long gId;
	private static String gName;
	/**
	 * Full list last given to setPeopleList; setSearchList filters from it and insertMelody loops
	 * over it.
	 */
	private List<Contact> contacts;
	/**
	 * Subset currently shown after search filtering.
	 */
	private List<Contact> viewContacts;
	/**
	 * Starts null and becomes "" only when the search box is enabled; the TextWatcher comparison
	 * depends on that branch having run.
	 */
	private String searchWord;
	/**
	 * Either the defaultRingtone resource text, used as a sentinel, or a ringtone URI string;
	 * insertMelody reads it from its worker thread.
	 */
	private String checkedMelody;
	private AlertDialog alt;
	/**
	 * Loaded asynchronously through gIDHandler; it stays null until that lookup finishes, and for
	 * a non-positive gId it is never loaded.
	 */
	private GroupInfo gi;
	private LinearLayout llMainView;
	private ListView lvIndex;
	/**
	 * Whether the side index column is used; it is forced to false when gId is -3.
	 */
	private boolean indexFlag;
	private ListView lv;
	protected EditText etSearch;
    private ProgressDialog progressDialog;
    /**
     * Static like gId; Utility.getKanaWhere turns it into kanaWhere only when gId is -3.
     */
    private static int kanaIndex;
    private static String kanaWhere;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and swallowed, which can leave the screen only
		// partly built.
		try{
			//親のActivityをコール
			super.onCreate(savedInstanceState, false);
			//ProgressBarの設定処理
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			
			this.searchWord = null;
			this.checkedMelody = null;
			
			//GroupIdの取得
			Bundle extras = getIntent().getExtras();
			// Assumes getExtras is non-null; a missing gId reads as 0, which takes the
			// non-positive branches.
			gId = extras.getLong("gId");
			gName = extras.getString("gName");
			this.kanaIndex = extras.getInt("kanaIndex");
			
			//グループ名をタイトルに
			setTitle(gName);

			View view = getLayoutInflater().inflate(R.layout.contact_list, null);

			//背景
			SettingUtility.setBackGroundColor(view, this);
			
			setContentView(view);
			
			lvIndex = (ListView)findViewById(R.id.lvIndex);
			indexFlag = SettingElse.getListIndex(this);
			
			if(gId == -3)indexFlag=false;
			//索引レイアウトの表示/非表示
			lvIndex.setVisibility(View.GONE);
			if(indexFlag){
				lvIndex.setDivider(null);
	    		// A transparent cache color hint keeps the background visible while the list
	    		// scrolls.
	    		lvIndex.setCacheColorHint(Color.argb(0, 0,0,0));
	    		
				SettingUtility.setSideColor(lvIndex,this);
			}
			
			if(gId==-3)kanaWhere = Utility.getKanaWhere(kanaIndex, this);
			
			llMainView = (LinearLayout)findViewById(R.id.llMainView);
			// The title-bar spinner stays on until setPLHandler receives the loaded list.
			setProgressBarIndeterminateVisibility(true);
			// The contact query runs off the UI thread, and its result, which may be null, travels
			// in msg.obj to setPLHandler. Organization groups use a separate query keyed by group
			// name.
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					String kanaInfo=null;
					if(gId==-3){
						kanaInfo=kanaWhere;
					}
					List<Contact> contacts = null;
					if(gId==Const.GROUP_ORGANIZATION){
						contacts = ContactsUtility.getContactsForOrganization(getApplicationContext(), gName);
					}else{
						contacts = ContactsUtility.getContacts(getApplicationContext(), gId, gName, false, kanaInfo,false, indexFlag);
					}
					Message msg  = new Message();
					msg.obj = contacts;
					setPLHandler.sendMessage(msg);
				}
			});
			thread.start();
			
			etSearch = (EditText)findViewById(R.id.etContactList);
			// For one fixed package name the search box is hidden and searchWord stays null.
			if(!getPackageName().equals("com.ralnoTia")){
				this.searchWord = "";
				etSearch.setHint(R.string.search);
				etSearch.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_search_grey600_24dp,0);
				etSearch.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
						// Rebuilding only when the text has actually changed avoids repeat
						// rebuilds from callbacks that carry the same content.
						if(ContactsListActivity.this.searchWord.equals(s.toString())){
						}else{
							ContactsListActivity.this.searchWord = s.toString();
							setSearchList(searchWord);
						}
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after){}
					public void onTextChanged(CharSequence s, int start, int before, int count){}
				});
			}else{
				etSearch.setVisibility(View.GONE);
			}

			//メイン画面のレイアウト定数の算出
			int viewCnt;
			// The tab count must match the buttons added below: four for a positive gId (add,
			// mail, register, melody), two otherwise.
			if(gId > 0){
				viewCnt = 4;
			}else{
				viewCnt = 2;
			}
			//		メイン画面のレイアウト定数
			TopTabView tabView = new TopTabView(this,width,height,viewCnt,0,false);

			// Uses request code 4; onActivityResult reloads the list whenever any result comes
			// back with result code 4.
			tabView.addPanelTextButtonView(IconUtil.getAddIconForTab(this), getString(R.string.menuCreatePeople),new OnClickListener(){
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClassName(getPackageName(), getPackageName() + ".peopleActivity");
					i.putExtra("gId", gId);
					i.putExtra("gName", gName);
					i.putExtra("pId", -1L);
					startActivityForResult(i, 4);
				}
			});
			//メール送信ボタンの追加
			tabView.addPanelTextButtonView(IconUtil.getSendIconForTab(this), getString(R.string.sendEmail),new OnClickListener(){
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClassName(getPackageName(), "com.melnedor.Activity.MailPickerActivity");
					i.putExtra("gId", gId);
					i.putExtra("gName", gName);
					i.putExtra("starred", false);
					i.putExtra("kanaIndex",kanaIndex);
					startActivity(i);
				}
			});
			//フォルダへの登録
			if(gId > 0){
				tabView.addPanelTextButtonView(IconUtil.getUploadIconForTab(this), getString(R.string.shelfRegistration),new OnClickListener(){
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClassName(getPackageName(), getPackageName() + ".ShelfRegistrationActivity");
						i.putExtra("gId", gId);
						i.putExtra("gName", gName);
						startActivityForResult(i, 4);
					}
				});
				//メロディー変更
				tabView.addPanelTextButtonView(R.drawable.ic_play_arrow_grey600_24dp, getString(R.string.setGroupMelody),new OnClickListener(){
					public void onClick(View v) {
						setMelody();
					}
				});
			}
			LinearLayout llTab = (LinearLayout)findViewById(R.id.llTab);
			llTab.addView(tabView);

			//フォルダマスタからグループ情報の取得
			if(gId > 0){
				// Reads the group record from the private phoneBook database on a second thread,
				// and gIDHandler stores it in gi on the main thread. The dialog entries and
				// insertMelody test gi for null because it may not have arrived yet.
				Thread thread1 = new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							SQLiteDatabase db = ContactsListActivity.this.openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
							
							GroupInfo gi = GroupInfoUtility.getGroupInfo(db, gId);

							db.close();
							
							Message msg  = new Message();
							msg.obj = gi;
							gIDHandler.sendMessage(msg);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				thread1.start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread's looper.
	 */
	private Handler gIDHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			gi = (GroupInfo)msg.obj;
		}
	};
	
	@Override
	public void onResume(){
		super.onResume();
		// Hook implemented by subclasses, called on every resume.
		checkAd();
	}
	//		アップデート終了
	private Handler setPLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setPeopleList((List<Contact>)msg.obj);
			ContactsListActivity.this.setProgressBarIndeterminateVisibility(false);
		}
	};
	
	
	/**
	 * API levels above 8 get the in-app choice dialog, while older ones go straight to
	 * RingtoneActivity with request code 3. mId encodes the current state: -1 with an empty URI
	 * for the gphonenonemelody marker, -2 for the silent URI and 1 for any other URI. This branch
	 * assumes gi has already been loaded.
	 */
	private void setMelody(){
		if(Build.VERSION.SDK_INT > 8){
			viewRingtoneDialog();
		}else{
			Intent i=new Intent();
			i.setClassName(getPackageName(), "com.melnedor.Activity.RingtoneActivity");
			if(gi.getMelody().equals("gphonenonemelody")){
				i.putExtra("mId",-1L);
				i.putExtra("mUri","");
			}else if(Utility.getSilentUri(getApplicationContext()).toString().equals(gi.getMelody())){
				i.putExtra("mId",-2L);
				i.putExtra("mUri",gi.getMelody());
			}else{
				i.putExtra("mId",1L);
				i.putExtra("mUri",gi.getMelody());
			}
			this.startActivityForResult(i,3);
		}
	}
	
	
	/**
	 * Builds a four-entry menu: the system ringtone picker (request 10), default, silent and
	 * RingtoneActivity (request 3). Default and silent set checkedMelody and call insertMelody at
	 * once, while the other two wait for onActivityResult. Each entry dismisses alt first; alt is
	 * assigned by create before show, so it is set before any click can happen.
	 */
	private void viewRingtoneDialog(){
		try{
			MenuImageListView view = new MenuImageListView(this);
			view.setWidth(width);
			view.setTextSize(18);
			
			view.addList(getString(R.string.toRingtone),R.drawable.ic_play_arrow_grey600_24dp,new OnClickListener(){
				public void onClick(View v) {
					alt.dismiss();

		        	Intent rintent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		        	rintent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		        	// Preselects the current group ringtone in the picker unless it is the
		        	// gphonenonemelody marker.
		        	if(gi != null && !gi.getMelody().equals("gphonenonemelody")){
		        		rintent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(gi.getMelody()));
		        	}
		        	startActivityForResult(rintent, 10);
				}
			});

			view.addList(getString(R.string.defaultMelody),R.drawable.ic_play_arrow_grey600_24dp,new OnClickListener(){
				public void onClick(View v) {
					alt.dismiss();
					// The resource string itself serves as the default sentinel; insertMelody
					// turns it into gphonenonemelody for the group and null for the contacts.
					checkedMelody = getString(R.string.defaultRingtone);
					insertMelody();
				}
			});
			view.addList(getString(R.string.silent),R.drawable.ic_close_grey600_24dp,new OnClickListener(){
				public void onClick(View v) {
					alt.dismiss();
					checkedMelody = Utility.getSilentUri(getApplicationContext()).toString();
					insertMelody();
				}
			});
			
			view.addList(getString(R.string.sdcardMelody),R.drawable.ic_play_arrow_grey600_24dp,new OnClickListener(){
				public void onClick(View v) {
					alt.dismiss();
					Intent i=new Intent();
					i.setClassName(getPackageName(), "com.melnedor.Activity.RingtoneActivity");
					if(gi == null || gi.getMelody().equals("gphonenonemelody")){
						i.putExtra("mId",-1L);
						i.putExtra("mUri","");
					}else if(Utility.getSilentUri(getApplicationContext()).toString().equals(gi.getMelody())){
						i.putExtra("mId",-2L);
						i.putExtra("mUri",gi.getMelody());
					}else{
						i.putExtra("mId",1L);
						i.putExtra("mUri",gi.getMelody());
					}
					startActivityForResult(i,3);
				}
			});
			// The cancel handler is empty, so the button only closes the dialog.
			alt = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.set_group_melody))
			.setView(view)
			.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					}
				}).create();
		
			alt.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a cancellable spinner, then on a worker thread stores checkedMelody in the group
	 * record and batch-updates the contact ringtones. Afterwards handler shows the success dialog
	 * on the main thread. If gi is null the writes are skipped and handler is still signalled.
	 */
	public void insertMelody(){
		try{
            progressDialog = new ProgressDialog(this);
            //プログレスダイアログのスタイルを指定（回るスタイル）
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            //プログレスダイアログのメッセージを指定
            progressDialog.setMessage(getString(R.string.loading));

            //プログレスダイアログのキャンセルが可能かを指定
            progressDialog.setCancelable(true);
            //プログレスダイアログの表示
            progressDialog.show();
			
			Thread thread1 = new Thread(new Runnable(){
				@Override
				public void run() {
					if(gi != null){
						if(ContactsListActivity.this.checkedMelody.equals(getString(R.string.defaultRingtone))){
							gi.setMelody("gphonenonemelody");
						}else{
							gi.setMelody(checkedMelody);
						}
						
						SQLiteDatabase db = ContactsListActivity.this.openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
						
						GroupInfoUtility.update(db, gi);

						db.close();
						
						// contacts is the full group list, not viewContacts, so the search text
						// does not limit which people are updated.
						if(contacts != null){
					        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
							
							//デフォルト呼び出しの場合
							boolean defFlag;
							if(ContactsListActivity.this.checkedMelody.equals(getString(R.string.defaultRingtone))){
								defFlag = true;
							}else{
								defFlag = false;
							}
							
					        // Example: with checkedMelody set to URI U and three contacts whose
					        // ringtones are U, null and V, only the second and third get an
					        // update. With the default sentinel, contacts whose ringtone is null
					        // also get an update, because null never equals the sentinel.
					        for(int i = 0;i < contacts.size();i++){
					        
					        	//着信音が異なる人のみ変更
								if(contacts.get(i).getCustomRingtone()==null || !contacts.get(i).getCustomRingtone().equals(checkedMelody)){
						            
						            String idString = Long.toString(contacts.get(i).getContactId());
						            
						            ContentProviderOperation.Builder opIdBuilder = ContentProviderOperation.newUpdate(
						                    ContactsContract.Contacts.CONTENT_URI);
						            
						            // Each operation targets one row of the Contacts table by its
						            // _ID.
						            opIdBuilder.withSelection(
						            		ContactsContract.Contacts._ID +"=?" ,
						                    new String[] { idString });
						           
						            if(defFlag){
							            // A null custom_ringtone makes the contact fall back to
							            // the device's default ringtone.
							            opIdBuilder.withValue("custom_ringtone", null);
						            }else{
							            opIdBuilder.withValue("custom_ringtone", checkedMelody);
						            }						            
						            
						            ops.add(opIdBuilder.build());
								}
					        }
					        
				            // applyBatch sends all updates in one provider call; failures are only
				            // printed, and the success message still follows.
				            if(ops.size()>0){
					            try {
					                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					            } catch (RemoteException e) {
					                e.printStackTrace();
					            } catch (OperationApplicationException e) {
					                e.printStackTrace();
					            }
				            }
						}
					}
					handler.sendEmptyMessage(0);
		            progressDialog.dismiss();
				}
			});
			thread1.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void endMessage(){
		Utility.showDialog(ContactsListActivity.this , getString(R.string.success));
	}
	/**
	 * Runs endMessage on the main thread, because the worker thread cannot show a dialog itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			endMessage();
		}
	};
	/**
	 * Stores the list and replaces whatever llMainView holds. A null or empty list shows a text
	 * and hides the index. Otherwise SettingUtility.confViewListView chooses between a ListView,
	 * with a divider and an optional side index, and a grid. The ListView is kept in lv so
	 * setSearchList can reuse it.
	 */
	public void setPeopleList(List<Contact> contacts){
		try{
			this.contacts = contacts;

			if(llMainView.getChildCount()>0){
				llMainView.removeAllViews();
			}
			if(this.contacts==null || this.contacts.size()==0){
				TextView tv = new TextView(this);
				tv.setText(getString(R.string.emptyPeople));
				SettingUtility.setTextInfo(tv, this);
				llMainView.addView(tv);
	    		lvIndex.setVisibility(View.GONE);
			}else{
	    		if(SettingUtility.confViewListView(this)){
					//リスト形式で表示
	    			lv = new ListView(this);
	    			lv.setCacheColorHint(Color.argb(0, 0,0,0));
	    			lv.setFastScrollEnabled(true);
		    		
					lv.setDivider(getResources().getDrawable(Setting.getDividerLine(this)));
		    		ContactAdapter adapter = new ContactAdapter(this, this.contacts, width, 1);
		    		adapter.setIndexFlag(indexFlag);
		    		lv.setAdapter(adapter);

		    		llMainView.addView(lv);
		    		if(indexFlag){
		    			// Index entries come from the contacts and the list they scroll. A null
		    			// result leaves the index adapter unchanged, but the column still becomes
		    			// visible.
		    			List<IndexData> lIndex = ContactsUtility.getIndexDataList(this.contacts, lv);;
		    			if(lIndex!=null){
		    				//索引を作成するためのAdapter
		    				IndexDataAdapter adpIndex =new IndexDataAdapter(this, lIndex, SettingUtility.getSideTextColor(this));
		    				lvIndex.setAdapter(adpIndex);
		    			}
		    			lvIndex.setVisibility(View.VISIBLE);
		    		}
		    	}else{
		        	// The grid uses four columns, or six when width exceeds 800. For example,
		        	// width 720 gives 4 columns of 180 and width 1080 gives 6 columns of 180.
		        	int columnCnt = 4;
		    		if(width > 800){
		    			columnCnt = 6;
		    		}
	    			int colWidth = (int)(width/(float)columnCnt);
		        	GridView lv = new GridView(this);
					lv.setColumnWidth(colWidth);
					lv.setFastScrollEnabled(true);
					lv.setNumColumns(columnCnt);
					ContactAdapter adapter = new ContactAdapter(this, this.contacts, width, 6);
					lv.setAdapter(adapter);
					llMainView.addView(lv);
		    	}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds the main area from contacts filtered by searchWord; text that Utility.checkSpace
	 * treats as blank shows the whole list. The local indexFlag shadows the field, so the side
	 * index and the adapter's index mode stay on only when the field is on and the search is
	 * blank. The list branch reuses the lv built by setPeopleList.
	 */
	protected void setSearchList(String searchWord){
		try{
			if(llMainView.getChildCount()>0){
				llMainView.removeAllViews();
			}
			
			boolean indexFlag = true;
			if(!Utility.checkSpace(searchWord)){
				viewContacts = Utility.getSearchContactList(this, contacts, searchWord);
			}else{
				viewContacts = contacts;
			}
			// Only a null result shows the empty text; an empty list produces an empty view.
			if(viewContacts == null){
				TextView tv = new TextView(this);
				tv.setText(getString(R.string.emptyPeople));
				SettingUtility.setTextInfo(tv, this);
				llMainView.addView(tv);
			}else{
	    		if(SettingUtility.confViewListView(this)){

	    			lv.setFastScrollEnabled(true);
	    			lv.setCacheColorHint(Color.argb(0, 0,0,0));
					
					lv.setDivider(getResources().getDrawable(Setting.getDividerLine(this)));
					
					ContactAdapter adapter = new ContactAdapter(this, viewContacts, width, 1);
					if(this.indexFlag){
						if(Utility.checkSpace(searchWord)){
							lvIndex.setVisibility(View.VISIBLE);
						}else{
							lvIndex.setVisibility(View.GONE);
							indexFlag = false;
						}
					}else{
						indexFlag = false;
					}
					adapter.setIndexFlag(indexFlag);
					lv.setAdapter(adapter);
					llMainView.addView(lv);
				}else{
					int columnCnt = 4;
					if(this.width > 800){
						columnCnt = 6;
					}
					int colWidth = (int)(width/(float)columnCnt);
					
					GridView lv = new GridView(this);
					lv.setColumnWidth(colWidth);
					lv.setNumColumns(columnCnt);
					lv.setFastScrollEnabled(true);
					ContactAdapter adapter = new ContactAdapter(this, viewContacts, width, 6);
					lv.setAdapter(adapter);
					llMainView.addView(lv);
				}
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Result codes 3 (from RingtoneActivity) and 4 (triggering a reload) are checked without
	 * looking at the request code. The system picker is recognized by request code 10 together
	 * with RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 3){
			if(data==null)return;
			try{
				// If the returned title equals the default resource text, the title is kept as the
				// sentinel; otherwise the URI string is used.
				if(data.getStringExtra("mTitle").equals(getString(R.string.defaultRingtone))){
					checkedMelody = data.getStringExtra("mTitle");
				}else{
					checkedMelody = data.getStringExtra("mUri");
				}
				
				insertMelody();
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
				
		}else if(resultCode == 4){
			try{
				// Same query as in onCreate, but here it runs on the main thread.
				String kanaInfo=null;
				if(gId==-3){
					kanaInfo=kanaWhere;
				}
				List<Contact> contacts = null;
				if(gId==Const.GROUP_ORGANIZATION){
					contacts = ContactsUtility.getContactsForOrganization(getApplicationContext(), gName);
				}else{
					contacts = ContactsUtility.getContacts(getApplicationContext(), gId, gName, false, kanaInfo,false, indexFlag);
				}
				setPeopleList(contacts);
				// Re-applies the current search so the filter survives the reload; skipped when
				// the search box is hidden.
				if(!getPackageName().equals("com.ralnoTia")){
					setSearchList(searchWord);
				}
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}	
		}else if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
			try{
				// A missing picked URI raises a NullPointerException, which is printed and leaves
				// the ringtone unchanged.
				checkedMelody = ((Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)).toString();
				insertMelody();
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Subclasses decide what runs on each resume.
	 */
	abstract protected void checkAd();
}
