/*
 * Shows the tab preference screen defined in settingtab.xml and exposes static getters that read
 * the same values from the default SharedPreferences. Other screens can use these getters without
 * opening the activity. The numeric settings are stored as strings and parsed with
 * Integer.parseInt, so a stored value that is not a decimal integer makes the getter throw
 * NumberFormatException. Each getter falls back to a fixed default when its key has never been
 * saved.
 */
package com.melnedor.Setting;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

import com.melnedor.lib.R;

/**
 * アプリ設定のTabの表示に関する項目を設定するためのクラス<br>
 * PreferenceActivityを継承し、標準の機能でアプリを設定できるようにしてある<br>
 * また、各設定項目のstaticメソッドが定義されており、他のActivityから使用できるようになっている
 */
public class SettingTab extends PreferenceActivity {
    /** onCreateのオーバーライドメソッド */
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, or the platform throws.
        // Calling it first keeps that order no matter what super.onCreate does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settingtab);
    }

    /**
     * ポイントのタグを取得するメソッド
     * @return ポイントのタグ
     */
    public static int getTabPoint(Context context) {
		// Returns 2 when the key has never been saved. A parse failure propagates to the caller
		// unchanged.
		return Integer.parseInt(
				PreferenceManager
				.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.keyTabPoint), "2"));
    }

    /**
     * アプリ起動時に選択されるTabの値を取得するメソッド
     * @return アプリ起動時に選択されるTabの値
     */
    public static int getDefaultTab(Context context) {
		// Returns 2 when unset, the same fallback as getTabPoint.
		return Integer.parseInt(
				PreferenceManager
				.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.keyDefaultTab),
						"2"));
    }

    /**
     * 履歴のあるTabのうち、アプリ起動時に選択されるTabの値を取得するメソッド
     * @return 履歴のあるTabのうち、アプリ起動時に選択されるTabの値
     */
    public static int getDefaultHistoryTab(Context context) {
		// Falls back to 0 when unset, unlike the other two int getters, which fall back to 2.
		return Integer.parseInt(
				PreferenceManager
				.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.keyDefaultHistory),
						"0"));
    }

    /**
     * 各Tabの表示・非表示の状態を取得するメソッド
     * @param tab
     * Tabの値
     * <br>
     * 0：履歴、1：検索、2：グループ、3：五十音、4：スター、5：組織構造、6：ダイヤル
     * @return 表示：true、非表示：false
     */
    public static boolean getTabView(Context context, int tab) {
    	// Maps the tab indices 0 to 6 to their own visibility keys. When unset, tabs 3 and 5
    	// default to hidden and the others to shown. For example, getTabView(ctx, 5) on a fresh
    	// install returns false, while getTabView(ctx, 6) returns true.
    	if (tab == 0) {
    		return PreferenceManager.getDefaultSharedPreferences(context)
    		.getBoolean(context.getString(R.string.keyTabViewHistory), true);
    	} else if (tab == 1) {
    		return PreferenceManager.getDefaultSharedPreferences(context)
    		.getBoolean(context.getString(R.string.keyTabViewSearch), true);
    	} else if (tab == 2) {
    		return PreferenceManager.getDefaultSharedPreferences(context)
    		.getBoolean(context.getString(R.string.keyTabViewGroup), true);
    	} else if (tab == 3) {
    		return PreferenceManager.getDefaultSharedPreferences(context)
    		.getBoolean(context.getString(R.string.keyTabViewKana), false);
    	} else if (tab == 4) {
    		return PreferenceManager.getDefaultSharedPreferences(context)
    		.getBoolean(context.getString(R.string.keyTabViewStarred), true);
    	} else if (tab == 5) {
    		return PreferenceManager.getDefaultSharedPreferences(context)
    		.getBoolean(context.getString(R.string.keyTabViewOrganization), false);
    	} else if (tab == 6) {
    		return PreferenceManager.getDefaultSharedPreferences(context)
    		.getBoolean(context.getString(R.string.keyTabViewDial), true);
    	}
    	// Any index outside 0 to 6, including a negative one, reports the tab as hidden.
    	return false;
    }
}
