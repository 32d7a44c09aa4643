/*
 * Lets the user check contacts and returns their e-mail addresses, or their phone numbers in SMS
 * mode, as one "replace_key" string. Four tab buttons confirm the choice (setMailer), switch
 * between e-mail and SMS and reload, open a check-all/uncheck-all dialog, and open a group filter
 * dialog. setPeopleList loads the list on the calling thread from searchGId, gName, starred and
 * smsFlag. Both dialogs are stored in the shared ad field so their row listeners can dismiss them.
 */
package com.melnedor.Activity.MushRoom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Activity.BaseListActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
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

public class MushRoomMailPickerActivity extends BaseListActivity { 
	private List<Long> groupIdList;
	private List<String> groupNameList;
	private long MyContactId;
	private long StarredId;
	
	/**
	 * false builds an e-mail list joined with commas, and true builds a phone list joined with
	 * semicolons. Both setPeopleList and setMailer read it.
	 */
	private boolean smsFlag;
	private AlertDialog ad;
	
	/**
	 * -1 is the "all contacts" entry, -2 the noneGroup entry, StarredId the starred entry, and any
	 * other value a group id from GroupUtility.
	 */
	private static long searchGId;
	
	/**
	 * Passed with searchGId to Utility.getMailContacts; set on each group choice and overwritten
	 * for the starred entry.
	 */
	private String gName;
	private boolean starred;

	@Override
	protected void setContentView() {
		View v=getLayoutInflater().inflate(R.layout.mail_picker,null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, false);
			TopTabView ttv = new TopTabView(this, width, height, 4,0,false);
	        ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(this), 
	            	getString(R.string.mushroomSelect),
	            	new View.OnClickListener(){
	            		@Override
	            		public void onClick(View v) {
	            			setMailer();     			
	            		}
	            });
	        ttv.addPanelTextButtonView(IconUtil.getEmailIconForTab(this), 
	        		IconUtil.getSmsIconForTab(this), 
	        		getString(R.string.changeSms), 
	        		new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ttv.changeTabImage((com.melnedor.common.view.TopTabView.TabPanelTextChild)v);
							// Flips the mode, then reloads so the list matches it.
							if( smsFlag == true )smsFlag = false;
							else smsFlag = true;
							setPeopleList();
						}
	    		});
	        ttv.addPanelTextButtonView(IconUtil.getCheckIconForTab(this), 
	        		getString(R.string.mailAllCheck), new View.OnClickListener(){
	            		@Override
	            		public void onClick(View v) {
							viewIkkatuDialog();
	            		}
	            });
	        ttv.addPanelTextButtonView(IconUtil.getGroupIconForTab(this), 
	        		getString(R.string.searchByGroup), new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							searchGroup();
						}
	        });
	        ((LinearLayout)findViewById(R.id.llTab)).addView(ttv);
			smsFlag = false;
			searchGId = -1;
			
			try {
				MyContactId = Utility.getMyContactsId(this);
				StarredId = Utility.getStarredId(this);
				// Names and ids are filled in parallel, so a dialog row index selects matching
				// entries from both.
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
	    		setTitle(groupNameList.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setPeopleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	private void searchGroup(){
		MenuImageListView milv = new MenuImageListView(this);
    	    	
    	for( int i=0; i<groupIdList.size(); i++ ){
    		milv.addImageTextView(groupNameList.get(i), 
        			getResources().getDrawable(R.drawable.ic_group_grey600_24dp),
        			i,18,width, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
							// selectedId is the loop index i given to addImageTextView, which
							// makes it a valid position in both lists.
							int id = ((ImageTextView)v).selectedId;
							searchGId = groupIdList.get(id);
							gName = groupNameList.get(id);
							setTitle(groupNameList.get(id));
			        		setPeopleList();
						}
        	});
    	}
    	
		ad = new AlertDialog.Builder(MushRoomMailPickerActivity.this).
    		setView(milv).
        	setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
        	}).create();
        ad.show();
	}
	
	/**
	 * Offers two rows that set or clear the check flag on every item of the current adapter. The
	 * adapter is then set again so the rows rebind and redraw their check state. If no adapter is
	 * set, nothing changes.
	 */
	private void viewIkkatuDialog() {
    	MenuImageListView milv = new MenuImageListView(MushRoomMailPickerActivity.this);
    	milv.setWidth(width);
    	milv.setTextSize(18);
        milv.addList(getString(R.string.mailAllCheckOn),
        		R.drawable.btn_check_on_holo_light, new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		ad.dismiss();
        		if( getListView() != null ){
        			ContactAdapter c = (ContactAdapter)getListView().getAdapter();
        			if( c != null ){
        				for( int i=0; i<c.getCount(); i++ ){
        		        	c.getItem(i).setCheck(true);
        				}
        				getListView().setAdapter(c);
        			}
        		}
        	}
        });
        milv.addList(getString(R.string.mailAllCheckOff),
        		R.drawable.btn_check_off_holo_light,new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		ad.dismiss();
        		if( getListView() != null ){
        			ContactAdapter c = (ContactAdapter)getListView().getAdapter();
        			if( c != null ){
            			for( int i=0; i<c.getCount(); i++ ){
            	        	c.getItem(i).setCheck(false);
            			}
            			getListView().setAdapter(c);
        			}
        		}
        	}
        });
        ad = new AlertDialog.Builder(MushRoomMailPickerActivity.this).
        	setView(milv).
            setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
	            	}).create();
        ad.show();
    }

	/**
	 * Walks the adapter in order and appends each checked item. In e-mail mode it appends
	 * Utility.getEMailString of the main address and full name; in SMS mode it appends the main
	 * phone number. count adds a separator only before the second and later items, so three
	 * checked numbers give "a;b;c". With no checked items, or no adapter, it shows an error dialog
	 * and stays open.
	 */
	public void setMailer(){
		StringBuffer sb = new StringBuffer();
		int count = 0;
		ContactAdapter c = (ContactAdapter)getListView().getAdapter();
		if( c != null ){
			for( int i=0; i<c.getCount(); i++ ){
	        	if( c.getItem(i).getCheck() == true ){
	        		if( smsFlag == false ){
	        			if( count != 0 ){
	        				sb.append(",");
        				}
        				sb.append(Utility.getEMailString(
        						c.getItem(i).getMainMailAddress(),
        						c.getItem(i).getFullName(), 
        						this));
			        }else{
			        	if( count != 0 ){
			        		sb.append(";");
        				}
			        	sb.append(c.getItem(i).getMainPhoneNumber());
			        }
	        		count++;
	        	}
	        }
		}
		if( count != 0 ){
			Intent intent = new Intent();
			intent.putExtra("replace_key", sb.toString());
			setResult(RESULT_OK, intent);
			finish();
		}else{
			Utility.showDialog(this, getString(R.string.errorMailMsg));
		}
	}

    public void setPeopleList(){
    	// For -1, starred is false and gName keeps its last value. For StarredId, gName is fixed
    	// to "Starred in Android" and starred is true. Any other id uses the gName set by the
    	// group dialog.
    	if( searchGId == -1 ){
    		starred = false;
    	}else if( searchGId == StarredId ){
    		gName = "Starred in Android";
    		starred = true;
    	}else{
    		starred = false;
    	}
        List<Contact> list = Utility.getMailContacts(
        		this, searchGId, gName, starred, smsFlag);
        if( list != null ){
        	ContactAdapter c = new ContactAdapter(
        			this, list, width, 9);
        	getListView().setAdapter(c);
        }else{
        	getListView().setAdapter(null);
        }
    }
}
