/*
 * Static helpers for a contacts and dialer screen, plus one small stateful calling helper. They
 * convert kana forms, hyphenate phone numbers by prefix, and build SQL where clauses that filter
 * contact data rows by name, first character or number. They also pair contacts with their email
 * or phone rows, filter contact lists in memory, list ringtones from MediaStore, parse the saved
 * account list, and build account rows, loading views and spinners. Many methods catch their own
 * exceptions and return null or whatever they built so far. The instance path needs getCallIntent
 * to run before call(), because call() reads the context and number that getCallIntent stores in
 * fields.
 */
package com.melnedor.Util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnedor.Data.Album;
import com.melnedor.Data.Ringtone;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.CallLogData;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.common.util.Const;
import com.melnedor.lib.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Utility extends CommonUtility {
	/**
	 * Written only by getCallIntent and read by call(), which may run later from the confirmation
	 * dialog's callback; on a fresh instance both are null until getCallIntent runs.
	 */
	Context callContext;
	String callNumber;

	/**
	 * Picks a conversion chain by mode: 2 runs hiragana-to-katakana and then the
	 * full-to-half-width katakana converter, 0 runs half-to-full-width katakana and then
	 * katakana-to-hiragana, and any other value runs only the two steps toward full-width
	 * katakana. The order within each chain matters, because each second converter only handles
	 * what the first one produced.
	 */
	public static String kanaChange(String str, int configEditZen) {
		if (configEditZen == 2) {
			str = zenkakuHiraganaToZenkakuKatakana(str);
			str = ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(str);
		} else if (configEditZen == 0) {
			str = HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(str);
			str = ZenkakuKatakanaToZenkakuHiragana(str);
		} else {
			str = zenkakuHiraganaToZenkakuKatakana(str);
			str = HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana(str);
		}

		return str;
	}

	/**
	 * 画面回転固定の設定が有効なら縦向きに固定する
	 */
	public static void setScreenOrientation(Context context){
		// The cast to Activity means the context must be an Activity whenever the orientation
		// setting is on, or a ClassCastException escapes.
		if(SettingElse.getOrientation(context)){
			// Requests portrait only when it is not already the requested orientation, so repeated
			// calls make no further request.
			if(((Activity)context).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public static void canselSync(Context context){
		try {
            // Cancels sync for every account of the literal type queried here. The null authority
            // given to cancelSync cancels all syncs of that account. Failures such as a missing
            // permission are only printed.
            AccountManager manager = AccountManager.get(context);
            Account [] accounts = manager.getAccountsByType("com.google");

            if(accounts != null && accounts.length > 0) {
            	for(int i=0; i < accounts.length ;i++) {
            		ContentResolver.cancelSync(accounts[i], null);
            	}
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	/**
	 * Inserts hyphens according to the leading prefix; input that matches no prefix is returned
	 * unchanged, and null input throws. Example: "09012345678" becomes "090-12345678", which is
	 * longer than 7, so it is cut at 8 into "090-1234-5678". "0312345678" becomes "03-1234-5678",
	 * and "0120123456" becomes "0120-123-456".
	 */
	public static String getPhoneNumber(String base){
		if(base.indexOf("080") == 0 ||
		base.indexOf("090") == 0 ||
		base.indexOf("070") == 0) {
			base = base.substring(0,3) + "-" + base.substring(3,base.length());
			// The length test is done on the already hyphenated string, so a short input such as
			// "080" only gains its first hyphen ("080-").
			if(base.length() > 7) {
				base = base.substring(0,8) + "-" + base.substring(8,base.length());
			}
		} else if(base.indexOf("06") == 0 ||
		base.indexOf("03") == 0) {
			base = base.substring(0,2) + "-" + base.substring(2,base.length());
			if(base.length() > 6) {
				base = base.substring(0,7) + "-" + base.substring(7,base.length());
			}
		} else if(base.indexOf("0120") == 0){
			base = base.substring(0,4) + "-" + base.substring(4,base.length());
			if(base.length() > 7){
				base = base.substring(0,8) + "-" + base.substring(8,base.length());
			}
		}

		return base;
	}

	public static void executeVibrator(Context context){
		if(SettingElse.getDialVibration(context)){
			Vibrator myVib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			// Gives a 40 ms pulse and only runs when the dial vibration setting is on.
			myVib.vibrate(40);
		}
	}

	public static List<Contact> getMailContacts(Context context, String where, boolean isTel) {
		// Passing Const.GROUP_ORGANIZATION sends the full overload down its organization branch,
		// with isStarred false and no extra condition.
		return getMailContacts(context, Const.GROUP_ORGANIZATION, where, false, isTel, null);
	}

	public static List<Contact> getMailContacts(Context context, Long groupId, String where, Boolean isStarred, Boolean isTel) {
		return getMailContacts(context, groupId, where, isStarred, isTel, null);
	}

	/**
	 * Gets base contacts by group, starred flag or condition. It then reads either every email row
	 * or every phone row (never both), grouped by contact id. For each base contact, it emits one
	 * flattened Contact per email or phone, keeping base-list order and then cursor order. It
	 * returns null when the base list is null or nothing matched. An exception returns the entries
	 * built so far.
	 */
	public static List<Contact> getMailContacts(Context context, Long groupId, String where, Boolean isStarred, Boolean isTel, String condition) {
		List<Contact> mContactList = null;

		try {
        	List<Contact> mContacts = null;

        	if(Const.GROUP_ORGANIZATION == groupId){
        		mContacts = ContactsUtility.getContactsForOrganization(context, where);
    		} else if (isStarred) {
        		mContacts = ContactsUtility.getStarredList(context);
    		} else {
        		mContacts = ContactsUtility.getContacts(context, groupId, where, isStarred, condition, true);
    		}
        	if(mContacts == null) {
        		return null;
        	}

        	ContentResolver cr = context.getContentResolver();

			List<String[]> mailList = null;
			List<String>  phoneList = null;

			// Each table maps a contact id to all of that contact's rows. Only the table chosen by
			// isTel gets filled.
			Hashtable<Long,List<String>> h_phone = new Hashtable<Long,List<String>>();
			Hashtable<Long,List<String[]>> h_mail = new Hashtable<Long,List<String[]>>();

			Cursor c_phone;
			Cursor c_mail;

			if(!isTel) {
				try {
					// The query has no selection, so it reads the email rows of all contacts.
					// data1, data2 and data3 are the email address, its type and its custom label.
					c_mail = cr.query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,
			        		new String[]{ RawContacts.CONTACT_ID, "data1", "data2", "data3"},
			        		null,
				            null, null);

			        if(c_mail!=null) {
			        	while(c_mail.moveToNext()) {
			        		long id=c_mail.getLong(c_mail.getColumnIndex(RawContacts.CONTACT_ID));
			        		String[] s = new String[3];
			        		s[0] = c_mail.getString(c_mail.getColumnIndex("data1"));
			        		s[1] = c_mail.getString(c_mail.getColumnIndex("data2"));
			        		s[2] = c_mail.getString(c_mail.getColumnIndex("data3"));

			        		// The first row for an id starts a new list. Later rows are appended
			        		// to the same list object, so the table ends up holding every address
			        		// of that contact.
			        		if(!h_mail.containsKey(id)){
			        			mailList = new ArrayList<String[]>();
			        			mailList.add(s);
			        			h_mail.put(id, mailList);
			        		}else{
			        			mailList = h_mail.get(id);
			        			mailList.add(s);
			        			h_mail.remove(id);
			        			h_mail.put(id, mailList);
			        		}
			        	}
			        }
					c_mail.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Reads the number (data1) of every phone row on the device. These rows are
					// joined to the base contacts only by contact id below.
					c_phone = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			        		new String[]{ RawContacts.CONTACT_ID, "data1"},
			        		null,
				            null, null);

					if(c_phone!=null) {
			        	while(c_phone.moveToNext()) {
			        		String s = "";
			        		long id=c_phone.getLong(c_phone.getColumnIndex(RawContacts.CONTACT_ID));
			        		s = c_phone.getString(c_phone.getColumnIndex("data1"));

			        		if(!h_phone.containsKey(id)){
			        			phoneList = new ArrayList<String>();
			        			phoneList.add(s);
			        			h_phone.put(id, phoneList);
			        		}else{
			        			phoneList = h_phone.get(id);
			        			phoneList.add(s);
			        			h_phone.remove(id);
			        			h_phone.put(id, phoneList);
			        		}
			        	}
			        }
					c_phone.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

        	// Contacts with no rows of the chosen kind are skipped entirely, so the result can be
        	// shorter than mContacts, or longer when contacts have several addresses.
        	for(int i=0;i<mContacts.size();i++){
        		Long mId = mContacts.get(i).getContactId();

        		if(!isTel && h_mail.containsKey(mId)) {
					List<String[]> mail = h_mail.get(mId);
        			for(int k=0; k < mail.size(); k++) {
	            		if(mContactList==null)
	            			mContactList = new ArrayList<Contact>();
	            		String[] m = mail.get(k);

	            		Contact contact = new Contact();
	            		contact.setId(mContacts.get(i).getContactId());
	            		contact.setRawContactId(mContacts.get(i).getRawContactId());
	            		contact.setFullName(mContacts.get(i).getFullName());
	            		contact.setMainMailAddress(m[0]);
	            		// The type column is parsed as an integer; a null or non-numeric value
	            		// throws, the outer catch takes it, and the method returns the entries
	            		// already added.
	            		contact.setMainMailType(Integer.valueOf(m[1]));
	            		contact.setMainMailLabel(m[2]);

	            		mContactList.add(contact);
        			}
        		} else if(isTel && h_phone.containsKey(mId)) {
	        			List<String> phone = h_phone.get(mId);
	        			for(int k=0; k < phone.size(); k++) {
	        				if(mContactList==null)
	        					mContactList = new ArrayList<Contact>();

		            		Contact contact = new Contact();
		            		contact.setId(mContacts.get(i).getContactId());
		            		contact.setRawContactId(mContacts.get(i).getRawContactId());
		            		contact.setFullName(mContacts.get(i).getFullName());
		            		// Phone-mode entries get the literal string "-1L" in the mail address
		            		// field, next to the real number.
		            		contact.setMainMailAddress("-1L");
		            		contact.setMainPhoneNumber(phone.get(k));

		            		mContactList.add(contact);
	        			}
        		}
        	}

        }catch(Exception e){
        	e.printStackTrace();
        }
        return mContactList;
	}

	public static void setAccountLineView(Context context, com.melnedor.common.data.Account ac, LinearLayout row, int height){
		// Gets the text color from the saved setting through SettingUtility, then builds the row
		// like the explicit-color overload.
		setAccountLineView(context, ac, row, height, SettingUtility.getTextColor(Setting.getTextColor(context)));
	}

	public static void setAccountLineView(Context context, com.melnedor.common.data.Account ac, LinearLayout row, int height, int textColor){
		if(row != null){

			if(row.getChildCount() > 0){
				// Clears old children first, so calling this again on a recycled row does not
				// stack duplicate icons and labels.
				row.removeAllViews();
			}

			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);

			// The icon is a square of height by height pixels, with pixel margins 5, 10, 20 and 10
			// (left, top, right, bottom). When the account has no drawable, the generic setting
			// icon is used.
			LayoutParams lparam = new LayoutParams(height,height);
			lparam.setMargins(5, 10, 20, 10);
			ImageView iconImage = new ImageView(context);
			iconImage.setLayoutParams(lparam);

			if(ac.getIconDrawable() != null){
				iconImage.setImageDrawable(ac.getIconDrawable());
			}else{
				iconImage.setImageResource(IconUtil.getSettingIcon());
			}

			LinearLayout textLayout = new LinearLayout(context);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			TextView accountName = new TextView(context);
			// Text sizes are in sp: 18 for the account name line and 14 for the account type line,
			// each kept to a single line.
			accountName.setTextSize(18);
			accountName.setSingleLine();
			accountName.setTextColor(textColor);
			accountName.setText(ac.getAccountName());

			TextView accountType = new TextView(context);
			accountType.setTextSize(14);
			accountType.setSingleLine();
			accountType.setTextColor(textColor);
			accountType.setText(ac.getAccountType());

			textLayout.addView(accountName);
			textLayout.addView(accountType);

			row.addView(iconImage);
			row.addView(textLayout);
		}
	}

	/**
	 * Variant sized from dimension resources rather than a caller height. A 24dip icon is centered
	 * vertically in a 56 by 48 dip box, the text uses 16 and 13 sp, and the color always comes
	 * from the saved setting.
	 */
	public static void setAccountLineView(Context context, com.melnedor.common.data.Account ac, LinearLayout row){
		if(row != null){

			if(row.getChildCount() > 0){
				row.removeAllViews();
			}

			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);

			int contantHeight = context.getResources().getDimensionPixelSize(R.dimen.dip48);
			int iconContantWidth = context.getResources().getDimensionPixelSize(R.dimen.dip56);
			int iconWidth = context.getResources().getDimensionPixelSize(R.dimen.dip24);

			LinearLayout iconLayout = new LinearLayout(context);
			iconLayout.setLayoutParams(new LayoutParams(iconContantWidth, contantHeight));
			iconLayout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView iconImage = new ImageView(context);
			iconImage.setLayoutParams(new LayoutParams(iconWidth, iconWidth));

			if(ac.getIconDrawable() != null){
				iconImage.setImageDrawable(ac.getIconDrawable());
			}else{
				iconImage.setImageResource(IconUtil.getSettingIcon());
			}

			iconLayout.addView(iconImage);

			LinearLayout textLayout = new LinearLayout(context);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			TextView accountName = new TextView(context);
			accountName.setTextSize(16);
			accountName.setSingleLine();
			accountName.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			accountName.setText(ac.getAccountName());

			TextView accountType = new TextView(context);
			accountType.setTextSize(13);
			accountType.setSingleLine();
			accountType.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			accountType.setText(ac.getAccountType());

			textLayout.addView(accountName);
			textLayout.addView(accountType);

			row.addView(iconLayout);
			row.addView(textLayout);
		}
	}

	/**
	 * Parses the saved account list. The value "-1" falls back to getAccounts. Otherwise entries
	 * are split on commas: if the first entry contains "____", every entry is read as type____name
	 * and gets icons from the matching authenticator. If not, entries carry only a name. Example:
	 * "t1____n1,t2____n2" gives two accounts, type t1 with name n1 and type t2 with name n2. Any
	 * exception is swallowed, and the partial list or null is returned.
	 */
	public static List<com.melnedor.common.data.Account> getAccounts2(Context context){
		List<com.melnedor.common.data.Account> accounts = null;

		try{
			if(!Setting.getAccountNameList(context).equals("-1")){

				AuthenticatorDescription[] array = AccountManager.get(context).getAuthenticatorTypes();

				PackageManager packageManager = null;
				// The package manager is fetched only when authenticator types exist, and it is
				// used only inside the matching branch below, which needs that same array.
				if(array != null){
					packageManager = context.getPackageManager();
				}

	    		String []a = Setting.getAccountNameList(context).split(",");
	    		accounts = new ArrayList<com.melnedor.common.data.Account>();

	    		// Only the first entry is checked for the separator. A later entry without "____"
	    		// makes y[1] throw, and the catch then returns the accounts parsed before it.
	    		if(a[0].split("____").length > 1){

					for(int i = 0; i<a.length ;i++ ) {
						String []y = a[i].split("____");

						com.melnedor.common.data.Account account = new com.melnedor.common.data.Account();
						account.setAccountName(y[1]);
						account.setAccountType(y[0]);

	   					if(array != null){
	   						for(int j = 0; j < array.length; j ++){

	   							// Stops at the first authenticator whose type equals the saved
	   							// type. An unmatched type still yields an account, but with no
	   							// package or icons.
	   							if(array[j].type.equals(account.getAccountType())){
	   								account.setIconId(array[j].iconId);
	   								account.setSmallIconId(array[j].smallIconId);
	   								account.setPackageName(array[j].packageName);

	           					    // An icon id of 0, or a drawable the package manager cannot
	           					    // load, falls back to the system default app icon, so a
	           					    // matched account always ends up with a drawable.
	           					    if(account.getIconId() != 0){

	                				   	account.setIconDrawable(packageManager.getDrawable(account.getPackageName(), account.getIconId(), null));

	                				   	if(account.getIconDrawable() == null){
	                				   		Resources resources = context.getResources();
	                				   		Drawable hoge = resources.getDrawable(android.R.drawable.sym_def_app_icon);
	                			   			account.setIconDrawable(hoge);
	                			   		}
	           					    }else{
	           					    	Resources resources = context.getResources();
	        				   			Drawable hoge = resources.getDrawable(android.R.drawable.sym_def_app_icon);
	                			   		account.setIconDrawable(hoge);
	           					    }

	           					    // Handles the small icon the same way as the large one, using
	           					    // the same default fallback.
	           					    if(account.getSmallIconId() != 0){
	                				   	account.setSmallIconDrawable(packageManager.getDrawable(account.getPackageName(), account.getSmallIconId(), null));

	                				   	if(account.getSmallIconDrawable() == null){
	                				   		Resources resources = context.getResources();
	                				   		Drawable hoge = resources.getDrawable(android.R.drawable.sym_def_app_icon);
	                			   			account.setSmallIconDrawable(hoge);
	                			   		}
	           					    }else{
	           					    	Resources resources = context.getResources();
	        				   			Drawable hoge = resources.getDrawable(android.R.drawable.sym_def_app_icon);
	                			   		account.setSmallIconDrawable(hoge);
	           					    }

           					    	break;

	   							}
	   						}
	   					}

   						accounts.add(account);
					}
				}else{

					for(int i = 0; i<a.length ;i++ ) {
						com.melnedor.common.data.Account account = new com.melnedor.common.data.Account();
						account.setAccountName(a[i]);
						accounts.add(account);
					}
				}
			}else{
				accounts = Utility.getAccounts(context);
			}
    	}catch(Exception e){
    	}

    	return accounts;
	}

	/**
	 * An album id of -1 means the full ringtone list. That list starts with two synthetic entries,
	 * default ringtone (id -1) and silent (id -2), followed by internal ringtones (dataType 1) and
	 * then external ones (dataType 2), each sorted by title key. Any other album queries only
	 * external media with the caller's where, and returns null when nothing is found. Exceptions,
	 * including a null album, return the list built so far.
	 */
	public static List<Ringtone> getRingtone(Context context, String where, Album album) {
		List<Ringtone> ringtoneList = null;

		try{

			ContentResolver cr = context.getContentResolver();
			String INTERNAL_INFO[] = {
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.ALBUM,
			};

			if(album.getId().longValue() == -1) {

				// Adds the ringtone-only filter to the caller's clause with AND, or uses it alone
				// when there is no clause.
				if(where != null) {
					where+=" AND is_ringtone=1";
				}else{
					where = "is_ringtone=1";
				}

				ringtoneList = new ArrayList<Ringtone>();
				Ringtone ringtoneInfo = new Ringtone();

				ringtoneInfo.setId(Long.valueOf(-1));
				ringtoneInfo.setTitle(context.getString(R.string.defaultRingtone));
				ringtoneInfo.setArtist("");
				ringtoneInfo.setDataType(1);
				// The default entry points at the URI currently set as the device's default
				// ringtone, rather than a media row.
				ringtoneInfo.setUri(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
				ringtoneList.add(ringtoneInfo);

				Ringtone silentRingtoneInfo = new Ringtone();

				silentRingtoneInfo.setId(Long.valueOf(-2));
				silentRingtoneInfo.setTitle(context.getString(R.string.silent));
				silentRingtoneInfo.setArtist("");
				silentRingtoneInfo.setDataType(1);
				silentRingtoneInfo.setUri(getSilentUri(context));
				ringtoneList.add(silentRingtoneInfo);

				Cursor internal_c = cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
						INTERNAL_INFO, where, null, MediaStore.Audio.Media.TITLE_KEY);
				if(internal_c!=null) {
					if(internal_c.getCount()>0) {
						while(internal_c.moveToNext()) {
							Ringtone ringtone = new Ringtone();
							ringtone.setId(internal_c.getLong(internal_c.getColumnIndex(MediaStore.Audio.Media._ID)));
							ringtone.setTitle(internal_c.getString(internal_c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
							ringtone.setArtist(internal_c.getString(internal_c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
							ringtone.setAlubm(internal_c.getString(internal_c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
							ringtone.setDataType(1);
							// Each media row's URI is the content URI of its volume with the row
							// id appended, for example ".../media/42" for id 42.
							ringtone.setUri(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,String.valueOf(ringtone.getId())));

							ringtoneList.add(ringtone);

						}
					}
					internal_c.close();
				}
				Cursor external_c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						INTERNAL_INFO, where, null, MediaStore.Audio.Media.TITLE_KEY);
				if(external_c!=null) {
					if(external_c.getCount()>0) {
						while(external_c.moveToNext()) {
							Ringtone ringtone = new Ringtone();

							ringtone.setId(external_c.getLong(external_c.getColumnIndex(MediaStore.Audio.Media._ID)));
							ringtone.setTitle(external_c.getString(external_c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
							ringtone.setArtist(external_c.getString(external_c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
							ringtone.setAlubm(external_c.getString(external_c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
							ringtone.setDataType(2);
							ringtone.setUri(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,String.valueOf(ringtone.getId())));
							ringtoneList.add(ringtone);
						}
					}
					external_c.close();
				}
			}else{

				// Despite the name internal_c, this cursor reads EXTERNAL_CONTENT_URI, so these
				// entries are tagged dataType 2.
				Cursor internal_c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						INTERNAL_INFO, where, null, MediaStore.Audio.Media.TITLE_KEY);
				if(internal_c!=null) {
					if(internal_c.getCount()>0) {
						while(internal_c.moveToNext()) {
							if(ringtoneList == null){
								ringtoneList = new ArrayList<Ringtone>();
							}
							Ringtone ringtone = new Ringtone();

							ringtone.setId(internal_c.getLong(internal_c.getColumnIndex(MediaStore.Audio.Media._ID)));
							ringtone.setTitle(internal_c.getString(internal_c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
							ringtone.setArtist(internal_c.getString(internal_c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
							ringtone.setAlubm(internal_c.getString(internal_c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
							ringtone.setDataType(2);
							ringtone.setUri(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,String.valueOf(ringtone.getId())));

							ringtoneList.add(ringtone);

						}
					}
					internal_c.close();
				}
			}
		}catch(Exception e){

		}
		return ringtoneList;
	}

	public static List<CallLogData> getCallLogData(Context context, int where){

		return getCallLogData(context, where, null);
	}

	public static Uri getSilentUri(Context context){

		// Builds an android.resource URI made of this app's package name and the numeric id of the
		// raw silent resource.
		return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.silent);
	}

	public static Uri addImageAsCamera(ContentResolver cr, Bitmap bitmap) {
	    // Saves the bitmap to the MediaStore images collection, with a title built from the
	    // current time plus ".jpg", and returns the URI string from insertImage parsed into a Uri.
	    Uri url = Uri.parse(MediaStore.Images.Media.insertImage(cr, bitmap, createName(System.currentTimeMillis()) + ".jpg", null));
	    return url;
	}

	private static String createName(long time) {
	    return DateFormat.format("yyyy-MM-dd_kk.mm.ss", time).toString();
	}

	/**
	 * Scales each axis on its own to the requested size, so the aspect ratio is not kept. Example:
	 * 200x100 to 100,100 gives scales 0.5 and 1.0 and a 100x100 result. The true flag asks for
	 * filtered (smoothed) scaling.
	 */
	public static  Bitmap Resize(Bitmap image, float fwidth, float fhight) {
		int width = image.getWidth();
		int height = image.getHeight();

		float scaleWidth = fwidth / width;
		float scaleHeight = fhight / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * Compresses into an in-memory stream and returns its bytes; quality uses Bitmap.compress's 0
	 * to 100 scale.
	 */
	public static byte[] bmp2data(Bitmap bmp, Bitmap.CompressFormat format, int quality) {

	    ByteArrayOutputStream scaledBmpStream = new ByteArrayOutputStream();
	    bmp.compress(format, quality, scaledBmpStream);
	    return scaledBmpStream.toByteArray();

	}



	/**
	 * Stores the context and number before branching, because call() reads only the fields,
	 * including when it runs later from the dialog's yes button. With confirmation off, it calls
	 * at once. With confirmation on, the dialog shows the name over the number; a blank name is
	 * cleared, so only the number appears below an empty line. No does nothing beyond closing the
	 * dialog.
	 */
	public void getCallIntent(Context context, String number, String name){
		this.callContext = context;
		this.callNumber = number;

		if(!SettingElse.getCallConf(context)){
			call();
		}else{
			if(checkSpace(name)){
				name = "";
			}
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.confCallText))
			.setMessage(name + "\n" + callNumber)
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							call();
						}
					}
			)
			.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}
			)
			.show();
		}
	}

	/**
	 * Setting on: sends CALL_PRIVILEGED with a tel URI in a new task, and any failure shows the
	 * errorAppCall dialog. Setting off: sends ACTION_CALL with a percent-encoded number and no
	 * catch and no new-task flag, so exceptions reach the caller.
	 */
	public void call(){
		if(SettingElse.getAppCall(this.callContext)){
			try{
				Intent telIntent = new Intent("android.intent.action.CALL_PRIVILEGED",Uri.fromParts("tel", callNumber,null));
				telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.callContext.startActivity(telIntent);
			}catch(Exception e){
				com.melnedor.common.util.CommonUtility.showDialog(this.callContext, this.callContext.getString(R.string.errorAppCall),1);
				e.printStackTrace();
			}
		}else{
			String str_url ="tel:" + Uri.encode(callNumber);
			Intent telIntent = new Intent("android.intent.action.CALL",Uri.parse(str_url));
			this.callContext.startActivity(telIntent);
		}
	}

	/**
	 * Wraps the address as "Name <address>" only when the name is non-blank and the mail-name
	 * setting is on. Example: "Taro" and "user@host" give "Taro <user@host>". Otherwise the bare
	 * address is returned.
	 */
	public static String getEMailString(String EMailAddress, String fullName, Context context){
		if(!checkSpace(fullName) && SettingElse.getMailName(context)){
			EMailAddress = fullName + " <" + EMailAddress +">";
		}

		return EMailAddress;
	}

	public static Intent getEMailIntent(String EMailAddress, String fullName, Context context){

		Intent email = new Intent();
		email.setAction(Intent.ACTION_SENDTO);
		// The whole display string is percent-encoded, so the space and angle brackets of the
		// named form are escaped inside the mailto URI.
		email.setData(Uri.parse("mailto:" + Uri.encode(getEMailString(EMailAddress, fullName, context))));

		return email;
	}

	/**
	 * Filters in memory in one of three modes chosen from param: phone-like text matches the main
	 * number with hyphens removed, A-to-Z text matches case-insensitively on name and then mail,
	 * and anything else is matched as kana. In the letter and kana modes, the nickname is tried
	 * last when that setting is on. The result keeps base order and is null when there is no match
	 * or baseList is null; an exception returns the matches so far.
	 */
	public static List<Contact> getSearchContactList(Context context, List<Contact> baseList, String param){

		boolean nickname = SettingElse.getNicknameList(context);

		List<Contact> list = null;

		if(baseList != null){

			try{
				if(!checkSpace(param) && checkPhoneNumber(param)){
					for(int i = 0; i < baseList.size() ;i++){
						boolean inContact = false;

						if(!checkSpace(baseList.get(i).getMainPhoneNumber())){
							// Only the stored number loses its hyphens. Example: "090-1234-5678"
							// becomes "09012345678", which contains param "9012".
							if(baseList.get(i).getMainPhoneNumber().replace("-", "").indexOf(param) != -1){
								inContact = true;
							}
						}


						if(inContact){
							if(list == null){
								list = new ArrayList<Contact>();
							}
							list.add(baseList.get(i));
						}
					}
				}else if(checkAtoZ(param)){
					String lowerParam = param.toLowerCase();
					for(int i = 0; i < baseList.size() ;i++){
						boolean inContact = false;

						if(!checkSpace(baseList.get(i).getFullName())){
							if(baseList.get(i).getFullName().toLowerCase().indexOf(lowerParam) != -1){
								inContact = true;
							}
						}

						// Mail is tried only when the name missed and getPrimaryEmailid() is -1.
						if(!inContact && baseList.get(i).getPrimaryEmailid() == -1 && !checkSpace(baseList.get(i).getMainMailAddress())){
							if(baseList.get(i).getMainMailAddress().toLowerCase().indexOf(lowerParam) != -1){
								inContact = true;
							}
						}

						// Unlike the name and mail checks, the nickname comparison here is
						// case-sensitive.
						if(nickname && !inContact && !checkSpace(baseList.get(i).getMainNickname()) && baseList.get(i).getMainNickname().indexOf(param) != -1){
							inContact = true;
						}

						if(inContact){
							if(list == null){
								list = new ArrayList<Contact>();
							}
							list.add(baseList.get(i));
						}
					}
				}else{
					// Besides the raw text, it tries the full-width katakana form and the
					// half-width form of that, so one typed spelling matches names stored in any
					// of the three forms.
					String paramZen = zenkakuHiraganaToZenkakuKatakana(param);

					String paramHan = ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(paramZen);

					for(int i = 0; i < baseList.size() ;i++){
						boolean inContact = false;

						if(!checkSpace(baseList.get(i).getFullName())){

							if(baseList.get(i).getFullName().indexOf(param) != -1){
								inContact = true;
							}else if(baseList.get(i).getFullName().indexOf(paramZen) != -1){
								inContact = true;
							}else if(baseList.get(i).getFullName().indexOf(paramHan) != -1){
								inContact = true;
							}
						}

						// The phonetic name is checked only when the display name missed, using
						// the same three spellings.
						if(!inContact && !checkSpace(baseList.get(i).getPhoneticFullName())){
							if(baseList.get(i).getPhoneticFullName().indexOf(param) != -1){
								inContact = true;
							}else if(baseList.get(i).getPhoneticFullName().indexOf(paramZen) != -1){
								inContact = true;
							}else if(baseList.get(i).getPhoneticFullName().indexOf(paramHan) != -1){
								inContact = true;
							}
						}

						if(nickname && !inContact && !checkSpace(baseList.get(i).getMainNickname()) && baseList.get(i).getMainNickname().indexOf(param) != -1){
							inContact = true;
						}

						if(inContact){
							if(list == null){
								list = new ArrayList<Contact>();
							}
							list.add(baseList.get(i));
						}
					}
				}
			}catch(Exception e){

			}
		}

		return list;
	}

	/**
	 * Matches param against each main phone number with hyphens removed. Unlike
	 * getSearchContactList, there is no blank check, so a null number throws, and the catch
	 * returns the matches collected before it.
	 */
	public static List<Contact> getSearchContactListForPhone(List<Contact> baseList, String param){
		List<Contact> list = null;
		if(baseList != null){
			try{
				for(int i = 0; i < baseList.size() ;i++){
					boolean inContact = false;

					if(baseList.get(i).getMainPhoneNumber().replace("-", "").indexOf(param) != -1){
						inContact = true;
					}

					if(inContact){
						if(list == null){
							list = new ArrayList<Contact>();
						}
						list.add(baseList.get(i));
					}
				}
			}catch(Exception e){

			}
		}

		return list;
	}

	/**
	 * Returns null for blank input. Otherwise it ORs six prefix LIKE tests: data1 and the phonetic
	 * name, each tried with the word, its katakana form and its half-width form. The phonetic name
	 * is the family name, or the given name when the family name is null or empty.
	 */
	public static String getNameWhere(String word, Context context){
		String where = null;

		if(!checkSpace(word)){

			// SQL文字列リテラル用に引用符をエスケープ
			word = word.replace("'", "''");

			// The kana forms are derived after quote escaping, so the doubled quotes carry into
			// all three literals.
			String zen = zenkakuHiraganaToZenkakuKatakana(word);
			String han = ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(zen);

			where = "data1 like '" + word + "%' " +
					"OR ifnull(nullif(" + StructuredName.PHONETIC_FAMILY_NAME + ",''),"+StructuredName.PHONETIC_GIVEN_NAME +") like '" + word + "%' " +

					"OR data1 like '" + zen + "%' " +
					"OR ifnull(nullif(" + StructuredName.PHONETIC_FAMILY_NAME + ",''),"+StructuredName.PHONETIC_GIVEN_NAME +") like '" + zen + "%' " +

					"OR data1 like '" + han + "%' " +
					"OR ifnull(nullif(" + StructuredName.PHONETIC_FAMILY_NAME + ",''),"+StructuredName.PHONETIC_GIVEN_NAME +") like '" + han + "%'";
		}
		return where;
	}

	/**
	 * Builds a first-character filter in which each input contributes three quoted literals:
	 * itself, its katakana form and that form through the half-width converter. Example: {"x"}
	 * gives "substr(data1,1,1) IN ('x',<kana>,<half>) OR ...". The same list is tested against
	 * data1 and the phonetic name.
	 */
	public static String getNameWhere(String[] in, Context context){
		String where = "";

		for (int  i = 0; i < in.length ; i++){
			String zen = zenkakuHiraganaToZenkakuKatakana(in[i]);
			String han = ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(zen);

			where += "'" + in[i] + "'," + "'" + zen + "'," + "'" + han + "'";

			if(i != in.length - 1){
				where += ",";
			}
		}
		where = "substr(data1,1,1) IN (" + where + ")"
				+ " OR substr(ifnull(nullif(" + StructuredName.PHONETIC_FAMILY_NAME + ",''),"+StructuredName.PHONETIC_GIVEN_NAME +"),1,1) IN (" + where + ")"
				+ " ";

		return where;
	}

	/**
	 * Only the column side is lower-cased, so callers must pass lower-case letters. Example:
	 * {"a","b"} gives "lower(substr(data1,1,1)) IN ('a','b') OR ..." with the same list on the
	 * phonetic name.
	 */
	public static String getAtoZWhere(String[] in, Context context){
		String where = "";
		for (int  i = 0; i < in.length ; i++){
			where += "'" + in[i] + "'";

			if(i != in.length - 1){
				where += ",";
			}
		}
		where = "lower(substr(data1,1,1)) IN (" + where + ")"
				+ " OR lower(substr(ifnull(nullif(" + StructuredName.PHONETIC_FAMILY_NAME + ",''),"+StructuredName.PHONETIC_GIVEN_NAME +"),1,1)) IN (" + where + ")"
				+ " ";

		return where;
	}

	/**
	 * In a Japanese locale, indexes 0 to 9 pick a kana row (with its voiced forms), and 10 to 16
	 * pick letter groups. In any other locale, 0 to 6 also pick those letter groups. Example:
	 * index 3 gives the た row in Japanese and m, n, o, p otherwise. Any index without a branch,
	 * such as 17, or 7 to 9 outside Japanese, yields "".
	 */
	public static String getKanaWhere(int index, Context context){
		String where = "";
		if(index==0 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"あ","い","う","え","お"}, context);
		}else if(index==1 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"か","き","く","け","こ","が","ぎ","ぐ","げ","ご"}, context);
		}else if(index==2 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"さ","し","す","せ","そ","ざ","じ","ず","ぜ","ぞ"}, context);
		}else if(index==3 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"た","ち","つ","て","と","だ","ぢ","づ","で","ど"}, context);
		}else if(index==4 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"な","に","ぬ","ね","の"}, context);
		}else if(index==5 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"は","ひ","ふ","へ","ほ","ば","び","ぶ","べ","ぼ", "ぱ","ぴ","ぷ","ぺ","ぽ"}, context);
		}else if(index==6 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"ま","み","む","め","も"}, context);
		}else if(index==7 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"や","ゆ","よ"}, context);
		}else if(index==8 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"ら","り","る","れ","ろ"}, context);
		}else if(index==9 && getLocalJapanese(context)){
			where += getNameWhere(new String[]{"わ","を","ん"}, context);
		}else if(index==10 || index==0){
			where += getAtoZWhere(new String[]{"a", "b", "c", "d"}, context);
		}else if (index==11 || index==1){

			where += getAtoZWhere(new String[]{"e", "f", "g", "h"}, context);
		}else if (index==12  || index==2){

			where += getAtoZWhere(new String[]{"i", "j", "k" ,"l"}, context);
		}else if (index==13  || index==3){

			where += getAtoZWhere(new String[]{"m", "n", "o", "p"}, context);
		}else if (index==14  || index==4){

			where += getAtoZWhere(new String[]{"q", "r", "s","t"}, context);
		}else if (index==15  || index==5){

			where += getAtoZWhere(new String[]{"u", "v", "w"}, context);
		}else if (index==16  || index==6){

			where += getAtoZWhere(new String[]{"x", "y", "z"}, context);
		}
		return where;
	}

	/**
	 * Returns null unless the word is non-blank and phone-like. Otherwise it matches data1
	 * anywhere, both as typed and with hyphens removed. Example: "03-12" gives "%03-12%" OR
	 * "%0312%".
	 */
	public static String getNumberWhere(String word, Context context){
		String where = null;

		if(!checkSpace(word) && checkPhoneNumber(word)){
			where = "data1 like '%" + word + "%' " +
					"OR data1 like '%" + word.replace("-", "") + "%'";
		}
		return where;
	}

	/**
	 * Splits the list into rows of 4, or 6 when the width is over 800, and the last row holds the
	 * remainder. Example: 10 contacts at width 720 give rows of 4, 4 and 2. An empty list gives an
	 * empty result, because the loop never starts.
	 */
	public static List<List<Contact>> getPanelContact(List<Contact> baseList, int mScreenWidth){
		int itemCount = 4;
		if(mScreenWidth > 800){
			itemCount = 6;
		}

		List<List<Contact>> hoge = new ArrayList<List<Contact>>();
		int dPoint = 0;

		for(int i = 0; i < baseList.size() ;i = i + itemCount){
			List<Contact> fuga = new ArrayList<Contact>();
			for(int k = 0; k < itemCount; k++){
				fuga.add(baseList.get(dPoint));
				dPoint ++;
				// dPoint is the next index to take across all rows; the break ends a row as soon
				// as the whole list is used.
				if(dPoint == baseList.size()){
					break;
				}
			}
			hoge.add(fuga);
			if(dPoint == baseList.size()){
				break;
			}
		}

		return hoge;
	}

	/**
	 * Looks up the Spinner by id in the context, which must be an Activity. It fills an adapter
	 * with the given labels and selects defaultValue. Failures, such as a missing view, are only
	 * printed.
	 */
	public static void setLabel(final Context context, final String[] array, int targetId, int defaultValue){
		try{
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.settingrow);

			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			for (int i = 0; i < array.length; i++) {
				spinnerAdapter.add(array[i]);
			}

			Spinner spinner = (Spinner) ((Activity)context).findViewById(targetId);
			spinner.setAdapter(spinnerAdapter);
			spinner.setSelection(defaultValue);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same as the lookup overload, but the caller supplies the Spinner, so any context can be
	 * used.
	 */
	public static void setLabel(Context context, String[] array, Spinner spinner, int defaultValue){
		try{

			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.settingrow);

			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			for (int i = 0; i < array.length; i++) {
				spinnerAdapter.add(array[i]);
			}

			spinner.setAdapter(spinnerAdapter);
			spinner.setSelection(defaultValue);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Maps a kind code to its label array. 1, 2, 4, 5, 6, 7 and 8 have arrays, and any other code,
	 * including 3, returns an empty array.
	 */
	public static String[] getTypeList(Context context, int kind){
		if(kind == 1){
			return context.getResources().getStringArray(R.array.listPhoneType);
		}else if(kind == 2){
			return context.getResources().getStringArray(R.array.listMailType);
		}else if(kind == 4){
			return context.getResources().getStringArray(R.array.listAddressType);
		}else if(kind == 6){
			return context.getResources().getStringArray(R.array.listWebsiteType);
		}else if(kind == 5){
			return context.getResources().getStringArray(R.array.listBelongType);
		}else if(kind == 7){
			return context.getResources().getStringArray(R.array.listEventType);
		}else if(kind == 8){
			return context.getResources().getStringArray(R.array.listNicknameType);
		}else{
			return new String[]{};
		}
	}

	/**
	 * Converts a type code (and custom label) to its display name through
	 * ContactUtility.getTypeName, then finds that name in the kind's label list and returns its
	 * first index.
	 */
	public static int getTypePosition(Context context, int select, String custom, int kind){

		String [] typeList = getTypeList(context, kind);
		String str1 = ContactUtility.getTypeName(context, select, custom, kind);

		//XXX 「カスタム」や「その他」など、とりわけ指定がないものは末尾に入っている前提
		int res = typeList.length - 1 ;
		// For a kind with no labels, the list is empty, the loop never runs, and the result is -1.
		for(int i = 0; i < typeList.length ;i++){
			if(typeList[i].equals(str1)){
				res = i;
				break;
			}
		}

		return res;
	}

	/**
	 * Builds a row that centers a 36dip spinner next to the "loading" text. The row is the
	 * caller's pixel width wide and six times 48dip tall, and the text has 8dip margins and the
	 * saved text color.
	 */
	public static LinearLayout getLoadingView(Context context, int width){
		int paddingParam = context.getResources().getDimensionPixelSize(R.dimen.dip8);
		int heightParam = context.getResources().getDimensionPixelSize(R.dimen.dip48);
		int p = context.getResources().getDimensionPixelSize(R.dimen.dip36);

		LinearLayout base = new LinearLayout(context);
		base.setOrientation(LinearLayout.HORIZONTAL);
		base.setLayoutParams(new LayoutParams(width, heightParam * 6));
		base.setGravity(Gravity.CENTER);

		ProgressBar bar = new ProgressBar(context);
		bar.setVisibility(View.VISIBLE);
		bar.setLayoutParams(new LayoutParams(p, p));
		base.addView(bar);

		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.setMargins(paddingParam, paddingParam, paddingParam, paddingParam);
		TextView text = new TextView(context);
		text.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
		text.setText(R.string.loading);
		text.setTextSize(16);
		text.setLayoutParams(lParams);


		base.addView(text);

		return base;
	}
}
