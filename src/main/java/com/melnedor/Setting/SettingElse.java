/*
 * Shows the general settings screen from R.xml.settingelse and offers static readers for settings
 * kept in the default SharedPreferences, not in Setting's "gphonepref" file. In any package other
 * than "com.ralnoTia", onCreate adds a category with two checkboxes. Their listeners enable or
 * disable a MushRoom activity component through PackageManager as the box changes. List-style
 * values are stored as strings and parsed with Integer.parseInt, and each reader supplies its own
 * default for an absent key.
 */
package com.melnedor.Setting;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.melnedor.lib.R;

public class SettingElse extends PreferenceActivity{
	 /**
	  * Shortcut codes run from 0 to 4; getShortCut's default "0" equals SHORTCUT_EMAIL.
	  */
	 public static final int SHORTCUT_EMAIL = 0;
	 public static final int SHORTCUT_SMS = 1;
	 public static final int SHORTCUT_EMAIL_SMS = 2;
	 public static final int SHORTCUT_CALL = 3;
	 public static final int SHORTCUT_NONE = 4;
	 
	@SuppressLint("ParserError")
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// A window feature can only be requested before any content view is set, so this call
		// comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Loads the XML preferences first; the MushRoom items are appended after them.
		addPreferencesFromResource(R.xml.settingelse);
		// The MushRoom toggles are added in every package except "com.ralnoTia".
		if(!getPackageName().equals("com.ralnoTia")){
			final PackageManager pm = this.getPackageManager();
			// The key makes the checkbox store its state in the default SharedPreferences. It
			// starts checked when nothing is stored.
			CheckBoxPreference c = new CheckBoxPreference(this);
			c.setKey(getString(R.string.keyMushRoomContacts));
			c.setDefaultValue(true);
			c.setTitle(R.string.mushroomContactList);
			c.setSummary(R.string.sEnabled);
			c.setSummary(R.string.sEnabled);
			c.setSummaryOn(R.string.sEnabled);
			c.setSummaryOff(R.string.sDisable);
			// Returning true lets the checkbox store the new value as the component state changes.
			// DONT_KILL_APP keeps the app's process alive during the change.
			Preference.OnPreferenceChangeListener mOnPrefChangeListener = new Preference.OnPreferenceChangeListener() {

				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					Boolean check = (Boolean) newValue;
					if (check) {
						pm.setComponentEnabledSetting(new ComponentName(
								getPackageName(),
								"com.melnedor.Activity.MushRoom.MushRoomContactListActivity"),
								PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
								PackageManager.DONT_KILL_APP);
					} else {
						pm.setComponentEnabledSetting(new ComponentName(
								getPackageName(),
								"com.melnedor.Activity.MushRoom.MushRoomContactListActivity"),
								PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
								PackageManager.DONT_KILL_APP);
					}
					return true;
				}

			};
			c.setOnPreferenceChangeListener(mOnPrefChangeListener);
			
			// Follows the same pattern as the checkbox above, but for the mail picker activity.
			CheckBoxPreference m = new CheckBoxPreference(this);
			m.setKey(getString(R.string.keyMushRoomMailPick));
			m.setDefaultValue(true);
			m.setTitle(R.string.mushroomMailPicker);
			m.setSummary(R.string.sEnabled);
			m.setSummaryOn(R.string.sEnabled);
			m.setSummaryOff(R.string.sDisable);
			Preference.OnPreferenceChangeListener mailOnPrefChangeListener = new Preference.OnPreferenceChangeListener() {

				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					Boolean check = (Boolean) newValue;
					if (check) {
						pm.setComponentEnabledSetting(new ComponentName(
								getPackageName(),
								"com.melnedor.Activity.MushRoom.MushRoomMailPickerActivity"),
								PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
								PackageManager.DONT_KILL_APP);
					} else {
						pm.setComponentEnabledSetting(new ComponentName(
								getPackageName(),
								"com.melnedor.Activity.MushRoom.MushRoomMailPickerActivity"),
								PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
								PackageManager.DONT_KILL_APP);
					}
					return true;
				}

			};
			m.setOnPreferenceChangeListener(mailOnPrefChangeListener);
			PreferenceCategory category = new PreferenceCategory(this);
			category.setTitle(getString(R.string.settingMushRoomEnabled));
			category.setSummary(getString(R.string.settingMushRoomEnabled));
			// The category is added first, so the two checkboxes follow its header at the end of
			// the screen.
			getPreferenceScreen().addPreference(category);
			getPreferenceScreen().addPreference(c);
			getPreferenceScreen().addPreference(m);
		}
	}
	 
	 //内蔵ダイアル用
	 public static boolean getCallConf(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        return sp.getBoolean(context.getString(R.string.keyCallConf), false);
	    }
	    
	    //自アプリ呼び出し用
	 public static boolean getAppCall(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        return sp.getBoolean(context.getString(R.string.keyAppCall), false);
	    }
	 
	 //ダイアルの振動を取得
	 public static boolean getDialVibration(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        // Defaults to true, as do getDialSearch and getListIndex; the other boolean readers
	        // here default to false.
	        return sp.getBoolean(context.getString(R.string.keyVibrator), true);
	    }
	 
	 //画面の向きの設定を取得
	 public static boolean getOrientation(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        return sp.getBoolean(context.getString(R.string.keyOrientation), false);
	    }
	 
	 //メーラーにフルネームを渡すか取得
	 public static boolean getMailName(Context context) {
		 try {
			 TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		        String simOperator = manager.getSimOperator();
		        // For SIM operator "44010" the result is false, whatever is stored.
		        if (simOperator.equals("44010")) {
		            return false;
		        } else {
		            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		            return sp.getBoolean(context.getString(R.string.keyMailName), false);
		        }
		 }catch(Exception e) {
			 // Any exception, such as one from a null TelephonyManager, is printed and gives
			 // false.
			 e.printStackTrace();
		 }
	        return false;
	    }
	 
	 //一括メールの種別を取得
	 public static int getMailIkkatuType(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        // A stored value that is not a number makes parseInt throw NumberFormatException to
	        // the caller.
	        return Integer.parseInt(sp.getString(context.getString(R.string.keyMailIkkatuType), "0"));
	    }
	 
	 //ダイアル検索の設定を取得
	 public static boolean getDialSearch(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        return sp.getBoolean(context.getString(R.string.keyDialSearch), true);
	    }
	 
	 //contacts連絡先の表示を取得
	 public static int getContactsList(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        return Integer.parseInt(sp.getString(context.getString(R.string.keyContactsList), "0"));
	    }
	 
	 //sdkバージョンを取得
	 public static int getSdkVersion(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        // With nothing stored, this yields the running device's Build.VERSION.SDK; a stored
	        // value overrides it.
	        return Integer.parseInt(sp.getString(context.getString(R.string.keySdkVersion), Build.VERSION.SDK));
	    }
	 
	 //ショートカットの種別を取得
	 public static int getShortCut(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        return Integer.parseInt(sp.getString(context.getString(R.string.keyShortCut), "0"));
	    }
	 
	 //ニックネーム一覧表示を取得
	 public static boolean getNicknameList(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        return sp.getBoolean(context.getString(R.string.keyNicknameList), false);
	    }
	 //index表示
	 public static boolean getListIndex(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        // The index shows only if this preference is on (true when unset) and
	        // SettingUtility.confViewListView also returns true.
	        if (sp.getBoolean(context.getString(R.string.keyListIndex), true)) {
	            return SettingUtility.confViewListView(context);
	        } else {
	            return false;
	        }
	    }
	 //Profile表示
	 public static boolean getProfileView(Context context) {
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	        return sp.getBoolean(context.getString(R.string.keyProfile), false);
	    }
	 
	 //index幅を取得
	 public static int getListIndexWidth(Context context) {
		 int tmp = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.keyListIndexWidth), "0"));
		 // "0", which is also the default, selects dip25; any other number selects dip35. Both are
		 // converted to pixels.
		 if(tmp == 0) {
			 return context.getResources().getDimensionPixelSize(R.dimen.dip25);
		 } else {
			 return context.getResources().getDimensionPixelSize(R.dimen.dip35);
		 }
	}
}
