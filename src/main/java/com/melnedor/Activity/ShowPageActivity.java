/*
 * Shows one contact, or the device owner's profile when the "profile" extra is set, as a read-only
 * page and acts on it: call, message, map, open links, star, share, edit and delete. onCreate
 * works out which raw contact to show from the launching intent, builds the bottom tab bar and
 * starts loading dialing prefixes. Each onResume reloads the contact and the extra PersonInfo row
 * and rebuilds every section through setInfo, which clears each container first, so returning from
 * the edit screen shows fresh data. Row taps keep the chosen number or address in shared fields
 * that the prefix and mail dialogs then read. Subclasses supply the ad hooks.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.EditUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.contact.UserProfileUtility;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.database.PersonInfo;
import com.melnedor.database.PersonInfoUtility;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.PrefixText;
import com.melnedor.view.TopTabView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract only because checkAd and removeAd are left to subclasses. The width, height and the
 * two-argument Utility helpers come from BaseActivity.
 */
abstract public class ShowPageActivity extends BaseActivity {
	
	/**
	 * The KIND_ values tell createView and LLMainView which icon to show and what a tap does; only
	 * phone and mail rows get the extra menu button.
	 */
	private static final int KIND_PHONE		= 1;
	private static final int KIND_MAIL		= 2;
	private static final int KIND_MAP		= 3;
	private static final int KIND_CHAT		= 4;
	private static final int KIND_WEBSITE	= 5;

	/**
	 * Replaced on every onResume by setInfo, and read later by the tap handlers, delete,
	 * primaryPhone, primaryMail and changeStar, so those act on the copy loaded most recently.
	 */
	private Contact contact;
	private ProgressDialog progressDialog;

	private String[] bDate;
	private String[] sYears;
	private boolean[] bYears;
	private AlertDialog altGroup;
	/**
	 * Set just before a dialog opens, by a row or button tap, and read by that dialog's item
	 * handlers. The prefix handler also rewrites callNumber before dialing.
	 */
	private String callNumber;
	private String callMail;

	/**
	 * Ids of two groups that setInfo leaves out of the group line; they are read once in onCreate.
	 */
	private Long MyContactId;
	private Long StarredId;
	/**
	 * Mirrors the contact's starred value as 0 or 1 so that changeStar can flip it with 1 -
	 * iStarred.
	 */
	private int iStarred;
	private ImageView ivStar;
	/**
	 * Pixel sizes read from dimension resources in onCreate; every view built here is sized from
	 * them, so they must be set before setInfo runs.
	 */
	private int dip8;
	private int dip24;
	private int dip40;
	private int dip48;
	private int dip56;
	/**
	 * Passed to TextView.setTextSize, which reads a bare number as scaled pixels (sp).
	 */
	private int mainTextSize;
	private int subTextSize;
	/**
	 * Id passed to ContactsUtility.getContact, PersonInfoUtility and the edit and share screens.
	 * It stays null when the profile is shown or when reading the intent fails.
	 */
	private Long pId;
	/**
	 * Row from the app's own "phoneBook" database, reloaded on each resume. It is null when no row
	 * exists or the read throws, and then the image-path section is skipped.
	 */
	private PersonInfo pi;
	/**
	 * Set when the edit screen is opened, so that onStop reports result 4 to the caller.
	 */
	private boolean editFlag = false;
	/**
	 * True when the device owner's profile is shown. It hides the edit and delete buttons and
	 * switches loading and deleting to UserProfileUtility.
	 */
	private boolean profileFlag = false;
	/**
	 * Post code of the address row being built. The address loop sets it right before createView,
	 * and the LLMainView constructor reads it in the same iteration, so each address row shows its
	 * own code.
	 */
	private String sPostCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//getData prefix
        new Thread(new Runnable(){
		    public void run(){
		    	// The Handler was created with the activity, so handleMessage, and with it the
		    	// prefix database read, runs on the main looper rather than on this thread.
		    	hPrefix.sendEmptyMessage(0);
		    }
		}).start();

		View contentView = getLayoutInflater().inflate(R.layout.activity_show_page, null);
		SettingUtility.setBackGroundColor(contentView, this);
		setContentView(contentView);
		
		try{
			Bundle extras = getIntent().getExtras();
			// Three launch paths follow: a home shortcut carrying a contact id, an ACTION_VIEW
			// intent whose data URI ends with a contact id, or an in-app start carrying "cId" or
			// "profile".
			boolean shortCutFlag = false;
			if(extras != null) {
				shortCutFlag = extras.getBoolean("shortCutFlag");
			}
			if(shortCutFlag){
				pId = extras.getLong("contactId");
				// Shortcuts store the aggregate contact id, but the rest of this class works with
				// the raw contact id.
				pId = ContactUtility.getRawContactId(this, pId);
			} else if(getIntent().getAction() != null && getIntent().getAction().equals(android.content.Intent.ACTION_VIEW)) {
				// Finds the raw contacts whose CONTACT_ID matches the URI's last segment and keeps
				// only the first one returned.
				String[] projection = new String[] {
					    ContactsContract.RawContacts._ID
					};
				Cursor cursor = this.getContentResolver().query(
						ContactsContract.RawContacts.CONTENT_URI, 
						projection, 
					    ContactsContract.RawContacts.CONTACT_ID + " = ?",
					    new String[] { getIntent().getData().getLastPathSegment() }, 
					    null);
				// An empty result makes getLong throw; the catch below logs it and pId stays null.
				cursor.moveToFirst();
				pId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
				cursor.close();
			}else{
				if(extras != null) {
					// For the profile no id is read, and the remaining code reaches the profile
					// through UserProfileUtility.
					profileFlag = extras.getBoolean("profile");
					if(!profileFlag)
						pId = extras.getLong("cId");
				}
			}
		}catch(Exception e){
			// Any failure here is only logged, and the page goes on with whatever pId and
			// profileFlag were already set.
			e.printStackTrace();
		}
		MyContactId = Utility.getMyContactsId(this);
		StarredId = Utility.getStarredId(this);
		mainTextSize = 20;
		subTextSize = 13;
		dip8 = getResources().getDimensionPixelSize(R.dimen.dip8);
		dip24 = getResources().getDimensionPixelSize(R.dimen.dip24);
		dip40 = getResources().getDimensionPixelSize(R.dimen.dip40);
		dip48 = getResources().getDimensionPixelSize(R.dimen.dip48);
		dip56 = getResources().getDimensionPixelSize(R.dimen.dip56);
		// The profile page has only the share button, so the tab bar is split into one slot
		// instead of three.
		int titleCount = 3;
		if(profileFlag){
			titleCount = 1;
		}
		TopTabView showBottomTab = new TopTabView(this, width, height, titleCount, 0, false);
		if(!profileFlag){
			showBottomTab.addPanelTextButtonView(IconUtil.getEditIconForTab(this), getString(R.string.editPeople), new View.OnClickListener() {
				public void onClick(View view) {
					Intent i = new Intent();
					i.setClassName(getPackageName(), getPackageName()+".peopleActivity");
					// A group id of -1 is passed along with the raw contact id. Setting editFlag
					// before the start means the result is reported on the onStop that follows.
					i.putExtra("gId", (long)-1);
					i.putExtra("pId", pId);
					editFlag = true;
					startActivity(i);
				}
			});
		}
		// Share receives the profile flag as well, because pId is null for the profile.
		showBottomTab.addPanelTextButtonView(IconUtil.getShareIconForTab(this), getString(R.string.shareContact), new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClassName(getPackageName(), "com.melnedor.Share.ShareContactActivity");
				i.putExtra("pId", pId);
				i.putExtra("profile", profileFlag);
				startActivity(i);
			}
		});
		if(!profileFlag){
			showBottomTab.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this), getString(R.string.deletePeople), new View.OnClickListener() {
				public void onClick(View view) {
					// Goes through a confirmation dialog first; the actual removal happens in
					// realDeleteContact.
					deleteContact();
				}
			});
		}
		((LinearLayout)findViewById(R.id.llTab)).addView(showBottomTab);
	}
	
	//when start
	public void onResume(){
		super.onResume();
		
		//AdView
		checkAd();
		
		// The database is reopened on each resume, so the PersonInfo row picked up matches any
		// change made on the edit screen.
		try{
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);		
			pi = PersonInfoUtility.getPersonInfo(db, pId);		
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		// A blank Contact keeps the field non-null until setInfo swaps in the loaded one.
		contact = new Contact();

		setInfo();
	}

	//AdView
	public void onPause(){
		super.onPause();
		// Paired with checkAd in onResume, so ads only run while the page is in the foreground.
		removeAd();
	}
	
	//when finish
	public void onStop(){
		super.onStop();
		
		//for list
		if(editFlag)
			setResult(4,null);
	}
	
	//delete person
	public void deleteContact(){
		// "No" only closes the dialog; "yes" goes on to realDeleteContact.
		new AlertDialog.Builder(ShowPageActivity.this)
	    	.setMessage(getString(R.string.confText))
	    	.setPositiveButton(android.R.string.yes ,new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		realDeleteContact();
				}
	    	})
	    	.setNegativeButton(android.R.string.no ,new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
		    	}
	    	})
	    .show();
    }
	public void realDeleteContact(){
		try{
			// The spinner can be cancelled, but cancelling it does not stop the deleting thread.
			progressDialog = new ProgressDialog(ShowPageActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.deleting));
			progressDialog.setCancelable(true);
			progressDialog.show();
			// The deletion runs on a worker thread. Finishing is handed to handlerDelete, because
			// that work touches views and the activity.
			if(profileFlag){
				new Thread(new Runnable(){
					public void run(){
						UserProfileUtility.deleteContact(getApplicationContext(), contact);
						handlerDelete.sendEmptyMessage(0);
						progressDialog.dismiss();
					}
				}).start();
			}else{
				new Thread(new Runnable(){
					public void run(){
						EditUtility.deleteContact(getApplicationContext(), contact);
						handlerDelete.sendEmptyMessage(0);
						progressDialog.dismiss();
					}
				}).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Runs on the main looper after a deletion. It reports success, sets result 4 so the caller
     * can refresh its list, and closes the page.
     */
    final private Handler handlerDelete = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            Utility.showDialog(getApplicationContext(), getString(R.string.success));
            setResult(4, null);
            finish();
        }
    };
	
	//set personal information
	private void setInfo() {
		try{
			LinearLayout.LayoutParams lp;
			ContentResolver cr = getContentResolver();
			// Both loaders return the contact, or null or an id of -1 when nothing is found.
			if(profileFlag)
				contact = UserProfileUtility.getUserProfile(this);
			else
				contact = ContactsUtility.getContact(this, pId);
			if(contact == null || contact.getId() == -1){
				// finish() does not return early. With a null contact the next field access
				// throws, and the outer catch ends the method.
				this.finish();
			}

			//name
			LinearLayout lName = new LinearLayout(this);
			lName.setOrientation(LinearLayout.VERTICAL);
			LinearLayout llMainName = (LinearLayout)findViewById(R.id.llPeopleNameShow);
			// Each section container is cleared before it is refilled, because setInfo runs again
			// on every resume and would otherwise stack duplicate rows.
			llMainName.removeAllViews();
			llMainName.setGravity(Gravity.CENTER);
				//Image
			if(contact.getImage() != null){
				LinearLayout mbgPno = new LinearLayout(this);
				mbgPno.setLayoutParams(new LinearLayout.LayoutParams(dip48,dip48));
				mbgPno.setGravity(Gravity.CENTER);
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new LinearLayout.LayoutParams(dip40,dip40));
				// The stored photo bytes are decoded into a 40-dip image placed in a 48-dip box,
				// to the left of the name.
				Bitmap theImage = BitmapFactory.decodeByteArray(contact.getImage(), 0, contact.getImage().length);
				iv.setImageBitmap(theImage);
				mbgPno.addView(iv);
				llMainName.addView(mbgPno);
			}
				//name
			lp = new LinearLayout.LayoutParams(width-dip8-dip8-dip48-dip48-dip8,LayoutParams.WRAP_CONTENT);
			lp.setMargins(dip8, 0, 0, 0);
			lName.setLayoutParams(lp);
			// The stored name is overwritten with the full name, which later mail intents and
			// calls pass on as the contact name.
			contact.setName(contact.getFullName());
			TextView tvName = new TextView(this);
			tvName.setText(contact.getName());
			tvName.setTextSize(mainTextSize);
			tvName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
			tvName.setSingleLine();
	  		tvName.setEllipsize(TruncateAt.MARQUEE);
	  		tvName.setHorizontalFadingEdgeEnabled(true);
	  	    tvName.setFocusable(true);
	  		tvName.setFocusableInTouchMode(true);
	  		// A marquee only scrolls while its view has focus, so the name asks for focus. The
	  		// nickname line below is focusable but does not ask.
	  		tvName.requestFocus();
			lName.addView(tvName);
			List<Contact.Nickname> lNN = contact.getLNickname();
			String sNickname = "";
			// Joins the nicknames with the ideographic comma. Entries that Utility.checkSpace
			// rejects are skipped, as are entries that hold the literal text "null".
			if(lNN != null){
				for (int i = 0; i < contact.getLNickname().size(); i++) {
					if(!Utility.checkSpace(contact.getLNickname().get(i).getName()) && !contact.getLNickname().get(i).getName().equals("null")){
						if(!sNickname.equals(""))	sNickname = sNickname + "\u3001";
						sNickname = sNickname + contact.getLNickname().get(i).getName();
					}
				}
			}
			//Ruby
			if(!Utility.checkSpace(contact.getPhoneticFullName())){
				// The phonetic full name is appended to the same line after the nicknames, and the
				// line is only shown if the result is not empty.
				if(!sNickname.equals(""))	sNickname = sNickname + "\u3001";
				sNickname = sNickname + contact.getPhoneticFullName();
			}
			//check to show
			if(!sNickname.equals("")){
				TextView tvNickname = new TextView(this);
	  			tvNickname.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
	  			tvNickname.setText(sNickname);
	  			tvNickname.setTextSize(subTextSize + 3);
	  			tvNickname.setSingleLine();
	  			tvNickname.setEllipsize(TruncateAt.MARQUEE);
	  			tvNickname.setHorizontalFadingEdgeEnabled(true);
	  	        tvNickname.setFocusable(true);
	  			tvNickname.setFocusableInTouchMode(true);
	  			lName.addView(tvNickname);
			}
			
			//bind
			llMainName.addView(lName);
				//favorite button
			lp = new LinearLayout.LayoutParams(dip48,dip48);
			LinearLayout favoLL = new LinearLayout(this);
			favoLL.setLayoutParams(lp);
			favoLL.setGravity(Gravity.CENTER);
			// The star sits in a 48-dip tappable box, and ivStar is kept as a field so that
			// changeStar can swap its image later.
			favoLL.setBackgroundResource(android.R.drawable.list_selector_background);
			ivStar = new ImageView(this);
			lp = new LinearLayout.LayoutParams(dip24,dip24);
			ivStar.setLayoutParams(lp);
			// Any non-zero starred value counts as starred and is stored as 1.
			if(contact.getStarred()==0){
				ivStar.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
				iStarred = 0;
			}else{
				ivStar.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
				iStarred = 1;
			}
			favoLL.addView(ivStar);
			favoLL.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeStar();
				}
			});
			llMainName.addView(favoLL);

			//memo
			if(!Utility.checkSpace(contact.getNotes())){
				LinearLayout llPeopleMemo = (LinearLayout)findViewById(R.id.llPeopleMemoShow);
				llPeopleMemo.removeAllViews();
				LinearLayout lMemo = new LinearLayout(this);
				lMemo.setOrientation(LinearLayout.HORIZONTAL);			
				lMemo.setGravity(Gravity.CENTER_VERTICAL);
				TextView tvMemo = new TextView(this);
				tvMemo.setText(contact.getNotes());
				tvMemo.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvMemo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				tvMemo.setTextSize(mainTextSize);

				LinearLayout llNotes = new LinearLayout(this);
				llNotes.setOrientation(LinearLayout.VERTICAL);
				llNotes.setGravity(Gravity.CENTER_VERTICAL);
				TextView tvNotes = new TextView(this);
				tvNotes.setText("( "+getString(R.string.tvPeopleMemo)+" )");
				tvNotes.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvNotes.setTextSize(subTextSize);
				llNotes.addView(tvNotes);
				llNotes.addView(tvMemo);
				// The memo row is a copy icon box followed by a small "( label )" tag above the
				// note text.
				lMemo.addView(setTypeImage(IconUtil.getCopyIcon()));
				lMemo.addView(llNotes);
				llPeopleMemo.addView(SettingUtility.getDividerImage(this, 0, 0));
				llPeopleMemo.addView(lMemo);
			}

			//bizcaroid
			if(pi != null && !Utility.checkSpace(pi.getBizcaroidImagePath()) && !pi.getBizcaroidImagePath().equals("null")){
				LinearLayout llPeopleBizA = (LinearLayout)findViewById(R.id.llPeopleBizcaroidImageShow);
	        	llPeopleBizA.removeAllViews();
	        	LinearLayout lBizcaroid = new LinearLayout(this);
	        	lBizcaroid.setOrientation(LinearLayout.HORIZONTAL);			
	        	lBizcaroid.setGravity(Gravity.CENTER_VERTICAL);
	        	TextView tvBizcaroid = new TextView(this);
	        	tvBizcaroid.setText(pi.getBizcaroidImagePath());
	        	tvBizcaroid.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
	        	tvBizcaroid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	        	tvBizcaroid.setTextSize(subTextSize);
	        	lBizcaroid.addView(setTypeImage(R.drawable.icon_bizcaroid));
	        	lBizcaroid.addView(tvBizcaroid);
	        	llPeopleBizA.addView(SettingUtility.getDividerImage(this, 0, 0));
	        	llPeopleBizA.addView(lBizcaroid);
	        	lBizcaroid.setBackgroundResource(android.R.drawable.list_selector_background);
				lBizcaroid.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							// Any error while building or starting the viewer intent is caught and
							// logged, so a tap simply does nothing.
							Uri uri = Uri.fromFile(new File(pi.getBizcaroidImagePath()));
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "image/*");
							startActivity(intent);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
			//VoiceMail
			if(contact.getSendToVoiceMail() != 0){
				LinearLayout llVoice = (LinearLayout)findViewById(R.id.llPeopleVoiceShow);
				llVoice.removeAllViews();
				TextView tvVoice = new TextView(this);
				tvVoice.setText(getString(R.string.checkVoice));
				tvVoice.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvVoice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				tvVoice.setTextSize(mainTextSize);
				llVoice.addView(SettingUtility.getDividerImage(this, 0, 0));
				llVoice.addView(tvVoice);
			}								
			
			// The ringtone block has its own catch, so a bad or missing ringtone URI only drops
			// this section and the rest of the page still builds.
			try{
				LinearLayout llMelody = (LinearLayout)findViewById(R.id.llPeopleMelodyShow);
				llMelody.removeAllViews();
				if(contact.getCustomRingtone() != null && contact.getCustomRingtone() !=""){
					TextView textMelody = new TextView(this);
					// The platform's silent URI is compared as a string and shown as the "silent"
					// label instead of a media title.
					if(Utility.getSilentUri(this).toString().equals(contact.getCustomRingtone())){
						textMelody.setText(getString(R.string.silent));
					}else{
						// The title comes from the media provider row behind the ringtone URI. A
						// null cursor leaves the text empty; an empty one throws into the catch
						// above.
						Cursor currentTone = cr.query(Uri.parse(contact.getCustomRingtone()), new String[]{MediaStore.Audio.Media.TITLE}, null, null, null);
					    if(currentTone != null){
					    	currentTone.moveToFirst();
					    	String ringTone = currentTone.getString(currentTone.getColumnIndex(MediaStore.Audio.Media.TITLE));
					    	textMelody.setText(ringTone);
					        currentTone.close();
						}
					}
					textMelody.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
					textMelody.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					textMelody.setTextSize(mainTextSize);
					LinearLayout lMelody = new LinearLayout(this);
					lMelody.setOrientation(LinearLayout.HORIZONTAL);			
					lMelody.setGravity(Gravity.CENTER_VERTICAL);
					lMelody.addView(setTypeImage(R.drawable.ic_play_arrow_grey600_24dp));
					
					LinearLayout llMelodyName = new LinearLayout(this);
					llMelodyName.setOrientation(LinearLayout.VERTICAL);			
					llMelodyName.setGravity(Gravity.CENTER_VERTICAL);
					TextView tvMelodyTag = new TextView(this);
					tvMelodyTag.setText("( "+getString(R.string.tvPeopleMelody)+" )");
					tvMelodyTag.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
					tvMelodyTag.setTextSize(subTextSize);
					llMelodyName.addView(tvMelodyTag);
					llMelodyName.addView(textMelody);
					
					lMelody.addView(llMelodyName);
					llMelody.addView(SettingUtility.getDividerImage(this, 0, 0));
					llMelody.addView(lMelody);
				}
			}catch(Exception e){
				e.printStackTrace();
			}


			LinearLayout llPhoneNumber = (LinearLayout)findViewById(R.id.llPeopleNumberShow);
			llPhoneNumber.removeAllViews();
			// Each list gets a divider before its first row and one between rows, but none after
			// the last. For three numbers that is divider, row, divider, row, divider, row.
			if(contact.getLPhoneNumber() != null){				
				if(contact.getLPhoneNumber().size()>0){
					llPhoneNumber.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for (int i = 0; i < contact.getLPhoneNumber().size(); i++) {
					llPhoneNumber.addView(createView(
							contact.getLPhoneNumber().get(i).getNumber(),
							contact.getLPhoneNumber().get(i).getSType(),
							KIND_PHONE));
					if(i != contact.getLPhoneNumber().size() - 1){
						llPhoneNumber.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			//MailAddress
			LinearLayout llMail = (LinearLayout)findViewById(R.id.llPeopleMailShow);
			llMail.removeAllViews();
			if(contact.getLEmailAddress() != null){
				if(contact.getLEmailAddress().size()>0){
					llMail.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for (int i = 0; i < contact.getLEmailAddress().size(); i++) {
					llMail.addView(createView(
							contact.getLEmailAddress().get(i).getEmailAddress(),
							contact.getLEmailAddress().get(i).getSType(),
							KIND_MAIL));
					if(i != contact.getLEmailAddress().size() - 1){
						llMail.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			//Chat
			LinearLayout llChat = (LinearLayout)findViewById(R.id.llPeopleChatShow);
			llChat.removeAllViews();
			if(contact.getLChatAddress() != null){
				if(contact.getLChatAddress().size()>0){
					llChat.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for (int i = 0; i < contact.getLChatAddress().size(); i++) {
					llChat.addView(createView(
							contact.getLChatAddress().get(i).getChatAddress(),
							contact.getLChatAddress().get(i).getSType(),
							KIND_CHAT));
					if(i != contact.getLChatAddress().size() - 1){
						llChat.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			//Address
			LinearLayout llAddress = (LinearLayout)findViewById(R.id.llPeopleAddressShow);
			llAddress.removeAllViews();
			if(contact.getLAddress() != null){
				if(contact.getLAddress().size()>0){
					llAddress.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for (int i = 0; i < contact.getLAddress().size(); i++) {
					// The address text becomes the row value, which a tap later sends as a geo
					// query; the post code goes through the sPostCode field.
					String name = contact.getLAddress().get(i).getAddress();
					String type = contact.getLAddress().get(i).getSType();
					sPostCode = contact.getLAddress().get(i).getPostCode();
					llAddress.addView(createView(
							name,
							type,
							KIND_MAP));
					if(i != contact.getLAddress().size() - 1){
						llAddress.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			//Belong
			LinearLayout llBelong = (LinearLayout)findViewById(R.id.llPeopleBelongShow);
			llBelong.removeAllViews();
			if(contact.getLOrganizations() != null){
				if(contact.getLOrganizations().size()>0){
					llBelong.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for (int i = 0; i < contact.getLOrganizations().size(); i++) {
					// Organizations use the string overload of createView: the company on top,
					// then the title, with the type label as the tag.
					llBelong.addView(createView(
							contact.getLOrganizations().get(i).getCompany(),
							contact.getLOrganizations().get(i).getTitle(),
							contact.getLOrganizations().get(i).getSType()));
					if(i != contact.getLOrganizations().size() - 1){
						llBelong.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}


			//belong group
			LinearLayout llPeopleGroup = (LinearLayout)findViewById(R.id.llPeopleGroupShow);
			llPeopleGroup.removeAllViews();
			String sGroupName = "";
			// Builds one comma-separated line of the contact's group names. The row is added
			// whenever the group list is non-null, even if every group was filtered out.
			if(contact.getLGroup() != null){
				Long gId;
				for (int i = 0; i < contact.getLGroup().size(); i++) {
					gId = contact.getLGroup().get(i).getId();
					// A null-safe inequality: a group is left out when its id equals the "my
					// contacts" id or the starred id.
					if((gId == null ? MyContactId != null : !gId.equals(MyContactId))
							&& (gId == null ? StarredId != null : !gId.equals(StarredId))){
						sGroupName = sGroupName + contact.getLGroup().get(i).getName();
						// The separator depends only on the index, so when the last group is left
						// out, the line still ends with ", ".
						if(i !=contact.getLGroup().size()-1){
							sGroupName = sGroupName + ", ";
						}
					}
				}

				llPeopleGroup.addView(SettingUtility.getDividerImage(this, 0, 0));
				LinearLayout llGroupText = new LinearLayout(this);
				llGroupText.setOrientation(LinearLayout.HORIZONTAL);			
				llGroupText.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout llName = new LinearLayout(this);
				llName.setOrientation(LinearLayout.VERTICAL);			
				llName.setGravity(Gravity.CENTER_VERTICAL);		
				TextView tvGroupName = new TextView(this);
				tvGroupName.setText("( "+getString(R.string.tvPeopleGroup)+" )");
				tvGroupName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				llName.addView(tvGroupName);

				TextView tvGroupTitle = new TextView(this);		
				tvGroupTitle.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
				tvGroupTitle.setText(sGroupName);
				tvGroupTitle.setTextSize(mainTextSize);
				llName.addView(tvGroupTitle);
				
				llGroupText.addView(setTypeImage(R.drawable.ic_group_grey600_24dp));
				llGroupText.addView(llName);
				
				llPeopleGroup.addView(llGroupText);
			}

			//Event
			LinearLayout llPeopleBirth = (LinearLayout)findViewById(R.id.llPeopleBirthDayShow);
			llPeopleBirth.removeAllViews();
			llPeopleBirth.setGravity(Gravity.CENTER_HORIZONTAL);
			if(contact.getLEvent() != null){
				for (int i = 0; i < contact.getLEvent().size(); i++) {
					// Type 3 is the birthday type here. Only the first birthday with a start date
					// goes into the birthday section, and only it gets the getSeiza value.
					if(contact.getLEvent().get(i).getType() == 3 && !Utility.checkSpace(contact.getLEvent().get(i).getStartDate())){
						String showBirth = contact.getLEvent().get(i).getStartDate().replace("-", "/");					
						setBirthday(showBirth
								, contact.getLEvent().get(i).getStartDate().split("-")
								, llPeopleBirth
								, contact.getLEvent().get(i).getType()
								, contact.getLEvent().get(i).getSType()
								, CommonUtility.getSeiza(contact.getLEvent().get(i).getStartDate())
								);
						// Stops at the first match, so further birthdays are left to the events
						// loop below.
						break;
					}
				}
			}

			LinearLayout llPeopleEvent = (LinearLayout)findViewById(R.id.llPeopleEventShow);
			llPeopleEvent.removeAllViews();
			llPeopleEvent.setGravity(Gravity.CENTER_HORIZONTAL);
			if(contact.getLEvent() != null){
				boolean checkBirth = false;
				for (int i = 0; i < contact.getLEvent().size(); i++) {
					if(!Utility.checkSpace(contact.getLEvent().get(i).getStartDate())){
						// Skips only the first type-3 event with a date, the one shown above, by
						// flipping checkBirth. Every other dated event, later birthdays included,
						// is listed here without the getSeiza value.
						if(!(!checkBirth && contact.getLEvent().get(i).getType()==3)){
							String showBirth = contact.getLEvent().get(i).getStartDate().replace("-", "/");
							setBirthday(showBirth
									, contact.getLEvent().get(i).getStartDate().split("-")
									, llPeopleEvent
									, contact.getLEvent().get(i).getType()
									, contact.getLEvent().get(i).getSType()
									, null
									);
						}else{
							checkBirth = true;
						}
					}
				}
			}

			//Website
			LinearLayout llWebsite = (LinearLayout)findViewById(R.id.llPeopleWebsiteShow);
			llWebsite.removeAllViews();
			if(contact.getLWebsite()!= null){
				if(contact.getLWebsite().size()>0){
					llWebsite.addView(SettingUtility.getDividerImage(this, 0, 0));
				}
				for (int i = 0; i < contact.getLWebsite().size(); i++) {
					llWebsite.addView(createView(
							contact.getLWebsite().get(i).getURL(),
							contact.getLWebsite().get(i).getSType(),
							KIND_WEBSITE));
					if(i != contact.getLWebsite().size() - 1){
						llWebsite.addView(SettingUtility.getDividerImage(this, 0, 0));
					}
				}
			}

			LinearLayout llAccount = (LinearLayout)findViewById(R.id.llPeopleAccountShow);
			llAccount.removeAllViews();
			llAccount.addView(SettingUtility.getDividerImage(this, 0, 0));
			Account account = new Account();
			account.setAccountName(contact.getAccountName());
			account.setAccountType(contact.getAccountType());
			Utility.setAccountDrawable(this, account);
			LinearLayout giLL = new LinearLayout(this);
			Utility.setAccountLineView(this, account, giLL);
			llAccount.addView(giLL);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//set prefix
	final private Handler hPrefix = new Handler() {
	    public void handleMessage(Message msg) 
	    {
	    		SQLiteDatabase db = openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);		
	    		prefixs = PrefixUtility.getPrefix(db);
	    		db.close();
	    }
	};
	/**
	 * Dialing prefixes from the app database, each turned into one entry of the phone menu.
	 */
	private List<Prefix> prefixs;

	/**
	 * Adds one dated row. A birthday shows the age in years; other events show the years and
	 * months elapsed. A date without a year shows only the date; otherwise bdList must hold year,
	 * month and day as numbers, or parseInt throws and setInfo's catch stops the rest of the page.
	 */
	private void setBirthday(String date, String[] bdList, LinearLayout llBirth, int type, String stype, String seiza){
		llBirth.addView(SettingUtility.getDividerImage(this, 0, 0));
		LinearLayout llBirthText = new LinearLayout(this);
		llBirthText.setOrientation(LinearLayout.HORIZONTAL);			
		llBirthText.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout llName = new LinearLayout(this);
		llName.setOrientation(LinearLayout.VERTICAL);			
		llName.setGravity(Gravity.CENTER_VERTICAL);
		// The event type name is looked up with the phone TYPE_OTHER value as the default type.
		String tag = "( "+ContactUtility.getTypeName(this, type, stype, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)+" )";
		// The extra getSeiza text is appended only for birthdays, only when
		// CommonUtility.getLocalJapanese says so, and only when the caller passed one.
		if(type == 3 && CommonUtility.getLocalJapanese(this) && seiza != null){
			tag =tag + "    " + seiza;
		}
		TextView tvBirthName = new TextView(this);
		tvBirthName.setText(tag);
		tvBirthName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		llName.addView(tvBirthName);

		TextView tvBirthTitle = new TextView(this);
		tvBirthTitle.setTextSize(mainTextSize);
		tvBirthTitle.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		// A date such as "--05-20" splits into an empty first element, so only the text is shown
		// and no age is worked out.
		if(bdList[0].length() == 0){
			tvBirthTitle.setText(date);
			llName.addView(tvBirthTitle);
			llBirthText.addView(setTypeImage(IconUtil.getEventIcon()));
			llBirthText.addView(llName);
			llBirth.addView(llBirthText);
			return;
		}
		Date dt = new Date();
		// Date.getYear counts from 1900, so adding 1900 gives the real year difference.
		int diff = dt.getYear() - Integer.parseInt(bdList[0]) + 1900;
		// Date.getMonth is zero-based, so the extra -1 lines it up with the one-based month in the
		// stored date. A positive result means the event month is still ahead this year.
		int nowDiffMonth = Integer.parseInt(bdList[1]) - dt.getMonth() - 1;
		int nowDiffDay = Integer.parseInt(bdList[2]) - dt.getDate();
		if(nowDiffMonth < 0 || (nowDiffMonth == 0 && nowDiffDay <= 0)){//月日が過ぎてたら+1
			diff++;
		}
		// The net effect: 30 years ago with the day a month away gives 30, no increment, then 29;
		// with the day a month past it gives 30, then 31, then 30.
		diff--;
		// A date in the future would give a negative count, so it is clamped to 0.
		if(diff < 0)
			diff = 0;
		if(type == 3){
			tvBirthTitle.setText(date+"     "+String.valueOf(diff)+getString(R.string.yearsOld));
		}else{
			// The negated month difference is the number of months since the anniversary month.
			// Adding 12 wraps it when the month is still ahead: event month 9 with the current
			// month 7 gives -2, then 10.
			nowDiffMonth = nowDiffMonth * -1;
			if(nowDiffMonth<0)
				nowDiffMonth = nowDiffMonth + 12;
			// If the day of month is not reached yet, the month in progress is not counted. For
			// event month 3 and current month 7, that gives 4 once the day has passed and 3 before
			// it.
			if(nowDiffDay > 0)
				nowDiffMonth--;
			// When no whole month remains, only the year count is shown; otherwise the month count
			// is added after it.
			if(nowDiffMonth <= 0)
				tvBirthTitle.setText(date+"     "+String.valueOf(diff)+getString(R.string.anniversary));
			else
				tvBirthTitle.setText(date+"     "+String.valueOf(diff)+getString(R.string.anniversary)+" "+String.valueOf(nowDiffMonth)+getString(R.string.monthCount));
		}

		llName.addView(tvBirthTitle);

		llBirthText.addView(setTypeImage(IconUtil.getEventIcon()));
		llBirthText.addView(llName);

		llBirth.addView(llBirthText);
	}

	/**
	 * Builds a row with a work icon, a "( name )" tag in a fixed 140-pixel column, and the title
	 * and type lines, each set to the screen width minus 145 pixels.
	 */
	public LinearLayout createView(String title, String type, String name){
		LinearLayout returnLL = new LinearLayout(this);
		returnLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		returnLL.setOrientation(LinearLayout.HORIZONTAL);	
		returnLL.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout llName = new LinearLayout(this);
		llName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		llName.setOrientation(LinearLayout.VERTICAL);	
		returnLL.addView(setTypeImage(R.drawable.ic_work_grey600_24dp));
		
		TextView tvName = new TextView(this);
		tvName.setLayoutParams(new LinearLayout.LayoutParams(140, LayoutParams.WRAP_CONTENT));
		tvName.setText("( "+name+" )");
		tvName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		llName.addView(tvName);

		TextView tvTitle = new TextView(this);
		tvTitle.setLayoutParams(new LinearLayout.LayoutParams(width-145, LayoutParams.WRAP_CONTENT));
		tvTitle.setText(title);
		tvTitle.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));	
		llName.addView(tvTitle);

		TextView tvType = new TextView(this);
		tvType.setLayoutParams(new LinearLayout.LayoutParams(width-145, LayoutParams.WRAP_CONTENT));
		tvType.setText(type);
		tvType.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));	
		llName.addView(tvType);
		returnLL.addView(llName);

		return returnLL;
	}

	//create sub view
	public LinearLayout createView(String name, String type, int kind)
	{
		// One row per phone, mail, chat, address or website entry. The tappable main part comes
		// first, and phone and mail rows get a menu button after it.
		LinearLayout returnLL = new LinearLayout(this);
		returnLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		returnLL.setOrientation(LinearLayout.HORIZONTAL);	
		returnLL.setGravity(Gravity.CENTER_VERTICAL);

		returnLL.addView(new LLMainView(this, name, type, kind));

		if(kind == KIND_PHONE){
			returnLL.addView(new PhoneImage(this, name));
		}
		else if(kind == KIND_MAIL){
			returnLL.addView(new MailImage(this, name));
		}
		return returnLL;
	}

	/**
	 * Holds its own value in name, so one shared click listener body can tell which row was tapped
	 * by casting the view it receives.
	 */
	private class LLMainView extends LinearLayout{
		private String name;
		public LLMainView(Context context, String name, String Kanji, int kind) {
			super(context);
			this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.setOrientation(HORIZONTAL);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundResource(android.R.drawable.list_selector_background);
			this.name = name;
			if(kind ==KIND_PHONE){
				this.addView(setTypeImage(IconUtil.getCallIcon()));
			}else if(kind==KIND_MAIL){
				this.addView(setTypeImage(IconUtil.getEmailIcon()));
			}else if(kind==KIND_CHAT){
				this.addView(setTypeImage(IconUtil.getSmsIcon()));
			}else if(kind==KIND_WEBSITE){
				this.addView(setTypeImage(IconUtil.getMoreIcon()));
			}else if(kind==KIND_MAP){
				this.addView(setTypeImage(IconUtil.getMapIcon()));
			}
			LinearLayout llSubInfo = new LinearLayout(context);
			llSubInfo.setOrientation(LinearLayout.VERTICAL);
			// The text width is the screen width minus the 56-dip icon box and two 8-dip margins.
			// Phone and mail rows also give up 48 dips for the menu button beside them.
			int width2 = width - dip56 - dip8 - dip8;
			if(kind ==KIND_PHONE || kind==KIND_MAIL)
				width2 = width2 - dip48;
			
			TextView tvKindK = new TextView(context);
			tvKindK.setLayoutParams(new LinearLayout.LayoutParams(width2, LayoutParams.WRAP_CONTENT));
			tvKindK.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			// Only address rows add the post code, and only when sPostCode is not blank. The value
			// must already be set for this row before the constructor runs.
			if(kind==KIND_MAP && !Utility.checkSpace(sPostCode)){
				tvKindK.setText("( "+Kanji+" )  "+ context.getString(R.string.showPostcode) + " " + sPostCode);
			}else{
				tvKindK.setText("( "+Kanji+" )");
			}
			tvKindK.setTextSize(subTextSize);
			llSubInfo.addView(tvKindK);

			TextView tvName = new TextView(context);
			LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(width2,LayoutParams.WRAP_CONTENT);
			tvName.setLayoutParams(lpName);
			tvName.setText(name);
			tvName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			tvName.setTextSize(mainTextSize);
			if(kind==KIND_PHONE){
		  		setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LLMainView ln = (LLMainView)v;
						// A tap on the row itself dials at once. Using a prefix goes through the
						// menu button instead.
						callNumber = ln.name;
						call();
					}
		        });
			}else if(kind ==KIND_MAIL || kind==KIND_CHAT){
		  		setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LLMainView ln = (LLMainView)v;
						// Chat addresses use the same mail intent as email addresses.
						Intent i = Utility.getEMailIntent(ln.name, contact.getName(), getApplicationContext());
						startActivity(i);
					}
				});
			}else if(kind==KIND_MAP){
		  		setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LLMainView ln = (LLMainView)v;
						// The geo URI with coordinates 0,0 and a q parameter lets a map app search
						// for the address text.
						String geoString = "geo:0,0?q="+ln.name;
				        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoString));
						startActivity(mapIntent);
					}
				});
			}else if(kind == KIND_WEBSITE){
				// URLs are kept to one line, cut off at the end. If parsing or starting the intent
				// throws, a "URL not found" message is shown instead.
				tvName.setSingleLine();
				tvName.setEllipsize(TruncateAt.END);
				setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							LLMainView ln = (LLMainView)v;
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ln.name));
							startActivity(intent);
						}catch(Exception e){
							Utility.showDialog(getApplicationContext(), getString(R.string.URLNotFound));				
						}
					}
				});
			}
			llSubInfo.addView(tvName);
			this.addView(llSubInfo);
		}
	}

	//str To Image
	class PhoneImage extends LinearLayout{
		/**
		 * The number is kept on the view so that the tap handler can copy it into callNumber
		 * before opening the phone menu.
		 */
		public String number;
		public PhoneImage(Context context, String number) {
			super(context);
			this.number = number;
			ImageView iv = new ImageView(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip24,dip24);
			iv.setLayoutParams(lp);
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_more_grey600_24dp));
			this.addView(iv);	
			this.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(dip48,dip48);
			this.setLayoutParams(lp2);
			this.setBackgroundResource(android.R.drawable.list_selector_background);
	  		setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PhoneImage pi = (PhoneImage)v;
					callNumber = pi.number;
					viewListDialog();
				}
	        });
		}		
	}

	class MailImage extends LinearLayout{
		/**
		 * Works the same way for mail, copying its address into callMail before opening the mail
		 * menu.
		 */
		public String mail;
		public MailImage(Context context, String mail) {
			super(context);
			this.mail = mail;
			ImageView iv = new ImageView(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip24,dip24);
			iv.setLayoutParams(lp);
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_more_grey600_24dp));
			this.addView(iv);	
			this.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(dip48,dip48);
			this.setLayoutParams(lp2);
			this.setBackgroundResource(android.R.drawable.list_selector_background);
	  		setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					callMail = ((MailImage)v).mail;
					viewMailDialog();
				}
	        });
		}
	}

	/**
	 * Wraps a 24-dip icon in a 56 × 48-dip box, which is the icon column every row lines up on.
	 * Despite the name, it builds a view and sets nothing.
	 */
	private LinearLayout setTypeImage(int resId){
		ImageView image = new ImageView(this);
		image.setImageResource(resId);
		image.setLayoutParams(new LinearLayout.LayoutParams(dip24, dip24));
		LinearLayout iv = new LinearLayout(this);
		iv.setGravity(Gravity.CENTER_VERTICAL);
		iv.setLayoutParams(new LinearLayout.LayoutParams(dip56, dip48));
		iv.addView(image);
		return iv;
	}

	//create prefix
	public void viewListDialog(){
		try{
			MenuImageListView miv = new MenuImageListView(this);
			// The prefix section and the "else" header only appear once hPrefix has loaded the
			// list.
			if(prefixs != null){
				miv.addTextList(getString(R.string.prefix), width);
				for(int i=0;i<prefixs.size();i++){
					miv.addPrefixList(prefixs.get(i), new View.OnClickListener() {
						public void onClick(View v) {
							altGroup.dismiss();
							PrefixText pText = (PrefixText)v;
							// When the flag is 1, the number's first character is dropped before
							// the prefix is added. With prefix "99" and number "0123", that gives
							// "99123"; otherwise it gives "990123".
							if(pText.prefix.getNoneZeroFlag() == 1){
								String base = callNumber.substring(1);
								callNumber = pText.prefix.getNumber() + base;
							}else{
								callNumber = pText.prefix.getNumber() + callNumber;
							}
							call();
						}
					});
				}
				miv.addTextList(getString(R.string.typeTextElse), width);
			}
			// The SMS entry opens the default messaging app through an smsto: URI with the current
			// number.
			miv.addList(getString(R.string.sms), IconUtil.getSmsIcon(), new View.OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					Uri uri = Uri.parse("smsto:"+callNumber);
		            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		            startActivity(it);
				}
			});
			miv.addList(getString(R.string.primaryPhone), R.drawable.ic_info_grey600_24dp, new View.OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					primaryPhone();
				}
			});
			miv.addList(getString(R.string.numberCopy), IconUtil.getEditIcon(), new View.OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(callNumber);
					Utility.showDialog(v.getContext(), v.getContext().getString(R.string.finCopy));
				}
			});
			// altGroup holds the open dialog so that each item handler can dismiss it.
			// viewMailDialog reuses the same field.
			altGroup = new AlertDialog.Builder(this)
				.setView(miv)						
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
			}).create();
			altGroup.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//primary setting
	public void primaryPhone(){
		//delete request
		int size = contact.getLPhoneNumber().size();
		// Removes the first phone entry whose number matches callNumber from the in-memory
		// contact. Then the same contact object is passed to EditUtility.updatePhone as both of
		// its contact arguments.
		for(int i=0;i<size;i++){
			if(contact.getLPhoneNumber().get(i).getNumber().equals(callNumber)){
				contact.getLPhoneNumber().remove(i);
				break;
			}
		}
		ArrayList<ContentProviderOperation> ops = EditUtility.updatePhone(this, contact, contact);
		if (ops != null) {
			try {				
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		// The success message is shown after the batch, whether or not applyBatch threw.
		Utility.showDialog(this, getString(R.string.success));
	}

	//callPeople
	public void call() {
		Utility util = new Utility();
		// Hands the number and the display name to Utility.getCallIntent.
		util.getCallIntent(this, callNumber, contact.getName());
	}
	
	//mail menu
	public void viewMailDialog(){
		try{
			MenuImageListView miv = new MenuImageListView(this);
			// The mail menu has two entries and no prefix or SMS section. Both act on callMail.
			miv.addList(getString(R.string.primaryEmail), R.drawable.ic_info_grey600_24dp, new View.OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					primaryMail();
				}
			});
			miv.addList(getString(R.string.emailCopy), IconUtil.getEditIcon(), new View.OnClickListener() {
				public void onClick(View v) {
					altGroup.dismiss();
					ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(callMail);
					Utility.showDialog(v.getContext(), v.getContext().getString(R.string.finCopy));
				}
			});
			altGroup = new AlertDialog.Builder(this)
				.setView(miv)	
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
			}).create();
			altGroup.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//primary setting
	public void primaryMail(){
		//delete request
		int size = contact.getLEmailAddress().size();
		// Same steps as primaryPhone, matched on the address in callMail and sent through
		// EditUtility.updateEmail.
		for(int i=0;i<size;i++){
			if(contact.getLEmailAddress().get(i).getEmailAddress().equals(callMail)){
				contact.getLEmailAddress().remove(i);
				break;
			}
		}
		ArrayList<ContentProviderOperation> ops = EditUtility.updateEmail(this, contact, contact);
		if (ops != null) {
			try {				
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		Utility.showDialog(this, getString(R.string.success));
	}

	//AdView
	protected abstract void checkAd();
	/**
	 * The subclass hook called from onPause, paired with checkAd in onResume.
	 */
	protected abstract void removeAd();
	
	/**
	 * Builds a full-width, centered 18-sp label in the current text color.
	 */
	public TextView getTitle(String name){
		TextView tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);		
		tv.setText(name);
		tv.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(this)));
		tv.setTextSize(18);
		return tv;
	}

	public void changeStar(){
		// Flips between 0 and 1. The new value is written to the aggregate Contacts row by its
		// contact id, not by pId.
		iStarred = 1 - iStarred; 
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
		builder.withSelection(ContactsContract.Contacts._ID + "=?", new String[] {Long.toString(contact.getContactId())});
		builder.withValue(ContactsContract.Contacts.STARRED, iStarred);
		ops.add(builder.build());
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		// The local copy and the star image follow the new value even if the provider update
		// threw.
		contact.setStarred(iStarred);
		if(contact.getStarred()==0){
			ivStar.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
		}else{
			ivStar.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
		}
		ivStar.invalidate();
	}

}
