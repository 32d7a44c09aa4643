/*
 * Builds the top settings screen. On each resume it inflates the settings layout and applies the
 * background colour and divider images through SettingUtility. ViewUtility.setListLayout then
 * turns each row into a labelled entry with an icon. Every row's click handler only starts another
 * screen: an in-app settings activity, or the platform sync settings. The class keeps no fields,
 * so all of its behaviour lives in setView.
 */
package com.melnedor.Setting;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.melnedor.Activity.BaseActivity;
import com.melnedor.Activity.PrefixListActivity;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.ViewUtility;
import com.melnedor.lib.R;

/**
 * 設定画面(Top)を表示するためのActivityクラス
 */
public class SettingInfoActivity extends BaseActivity {
    @Override
    public void onResume() {
        super.onResume();
        // The view is rebuilt here rather than once in onCreate, so every return from a child
        // screen re-applies whatever SettingUtility and ViewUtility produce at that moment.
        setView();
    }

    /**
     * 画面の登録処理を行う<br>
     * 各項目を選択して子画面を表示する
     */
    public void setView() {
        LayoutInflater inflater = getLayoutInflater();
        // The root is inflated with no parent and is attached through setContentView just below.
        View view = inflater.inflate(R.layout.activity_setting_info, null);
        SettingUtility.setBackGroundColor(view, this);
        super.setContentView(view);

        // The divider and row setup comes after setContentView, because by then this activity's
        // view hierarchy holds the divider and row IDs that are passed in.
        SettingUtility.setDividerImage(this, R.id.dividerLine_tab);
        SettingUtility.setDividerImage(this, R.id.dividerLine_account);
        SettingUtility.setDividerImage(this, R.id.dividerLine_group);
        SettingUtility.setDividerImage(this, R.id.dividerLine_prefix);
        SettingUtility.setDividerImage(this, R.id.dividerLine_else);
        SettingUtility.setDividerImage(this, R.id.dividerLine_syncAccount);
        SettingUtility.setDividerImage(this, R.id.dividerLine_Last);

        ViewUtility.setListLayout(this, R.id.llSettingLayout,
                getString(R.string.settingLayoutInfo),
                IconUtil.getColorLensIcon(),
                new OnClickListener() {
    				@Override
    				public void onClick(View v) {
                        // This is an explicit intent: the application context supplies the package
                        // and the class picks the child settings screen to open.
                        Intent intent = new Intent(getApplication(),
                                SettingLayoutInfoActivity.class);
    					startActivity(intent);
    				}
    			});
        ViewUtility.setListLayout(this, R.id.llSettingTab,
                getString(R.string.settingTabInfo),
                IconUtil.getTabIcon(),
                new OnClickListener() {
    				@Override
    				public void onClick(View v) {
                        Intent intent = new Intent(getApplication(),
                                SettingTab.class);
    					startActivity(intent);
    				}
    			});
		ViewUtility.setListLayout(this, R.id.llAccount,
				getString(R.string.settingAccount),
				IconUtil.getSettingIcon(),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(),
								SettingAccountInfoActivity.class);
						startActivity(intent);
					}
				});
		ViewUtility.setListLayout(this, R.id.llGroup,
				getString(R.string.settingGroup),
				R.drawable.ic_group_grey600_24dp,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(),
								com.melnedor.Setting.SettingGroup.class);
						startActivity(intent);
					}
				});
		ViewUtility.setListLayout(this, R.id.llPrefix,
				getString(R.string.prefix),
				R.drawable.ic_call_grey600_24dp,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(),
								PrefixListActivity.class);
						startActivity(intent);
					}
				});
		ViewUtility.setListLayout(this, R.id.llElse,
				getString(R.string.settingElse),
				R.drawable.ic_more_grey600_24dp,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(),
								SettingElse.class);
						startActivity(intent);
					}
				});
        ViewUtility.setListLayout(this, R.id.llSyncAccount,
                getString(R.string.settingSyncAccount),
                IconUtil.getSettingIcon(),
                new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the other rows, this one uses an implicit action with no target
						// class, so the platform's own sync settings screen opens instead of an
						// activity of this app.
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_SYNC_SETTINGS);
						startActivity(intent);
					}
				});
	}

}
