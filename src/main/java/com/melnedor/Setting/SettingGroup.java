/*
 * Shows the group settings screen from R.xml.settinggroup and provides static readers for group
 * options in the default SharedPreferences. Each reader returns the stored value or a default.
 */
package com.melnedor.Setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

import com.melnedor.lib.R;

public class SettingGroup extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settinggroup);
	}
	
	//グループ表示用のリストビュー取得
	public static int getGroupListView(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The value is stored as a string and parsed; it reads as 0 when unset.
        return Integer.parseInt(sp.getString(mContext.getString(R.string.keyGroupList), "0"));
	}
	//グループなしの表示位置
	public static int getNoneGroupPoint(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The default "1" is the value of Setting.GroupTop.
        return Integer.parseInt(sp.getString(mContext.getString(R.string.keyGroupNone), "1"));
	}
	//システムグループ表示
	public static boolean getSystemGroup(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sp.getBoolean(mContext.getString(R.string.keySystemGroup), false);
	}
	//グループ保存
	public static boolean getGroupAccount(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sp.getBoolean(mContext.getString(R.string.keyGroupAccount), false);
	}
	//グループ保存
	public static boolean getGroupAccountSave(Context mContext){
		// The default depends on the platform: true when SDK_INT is above 8 and false otherwise. A
		// stored value wins in both cases.
		if(Build.VERSION.SDK_INT > 8) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
	        return sp.getBoolean(mContext.getString(R.string.keyGroupAccountSave), true);
		} else {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
	        return sp.getBoolean(mContext.getString(R.string.keyGroupAccountSave), false);
		}
	}
}
