/*
 * Builds the edit screen for one group folder. It reads the folder id and name from the intent
 * extras, shows a tab bar of save, delete and cancel, fills the name field and lists the groups
 * from getGroups as check boxes. Storage is left to the abstract hooks: save calls
 * createGroupManager when gmId is -1 and edit otherwise, and delete asks for confirmation before
 * deleteGroupManager. orderCheck runs once in onCreate, after the name is set and before the list
 * is built. Ads follow the lifecycle through checkAd in onResume and removeAd in onPause.
 */
package com.melnedor.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.List;

/**
 * グループフォルダ編集画面の基底
 * Started by TopPagePagerActivity.createNewGroupParent with gmId (-1 = new folder), gmName,
 * MyContactId and StarredId. The subclass reads and writes the folder through the GroupManager
 * and GroupMember providers.
 */
public abstract class EditGroupFolderActivity extends BaseActivity {
	/** 編集中のフォルダID（-1は新規） */
	protected long gmId;
	/** 新規フォルダの並び順。orderCheckで設定する */
	protected int orderCount;
	/**
	 * Both are read with a default of -1 when the key is missing, but stay null when the intent
	 * has no extras at all.
	 */
	protected Long MyContactId, StarredId;

	protected abstract void checkAd();
	protected abstract void removeAd();
	protected abstract void orderCheck();
	protected abstract void createGroupManager();
	protected abstract void edit();
	protected abstract void deleteGroupManager();
	protected abstract void deleteAllGroupMember();
	protected abstract List<Group> getGroups();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: BaseActivity requests the no-title window before the content view is
		// set and fills width and height, which the tab bar and every groupView row use.
		super.onCreate(savedInstanceState);

		String gmName = "";
		// Reset before the extras are read, so an intent without extras opens the screen for a new
		// folder.
		gmId = -1;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			gmId = bundle.getLong("gmId", -1);
			gmName = bundle.getString("gmName");
			MyContactId = bundle.getLong("MyContactId", -1);
			StarredId = bundle.getLong("StarredId", -1);
		}

		View v = getLayoutInflater().inflate(R.layout.editgroupfolder, null);
		SettingUtility.setBackGroundColor(v, this);
		setContentView(v);

		// 保存・削除（既存フォルダのみ）・キャンセル
		TopTabView ttv = new TopTabView(this, width, height, gmId == -1 ? 2 : 3, 0, false);
		// The branch is decided when the button is clicked, using the current gmId.
		ttv.addPanelTextButtonView(IconUtil.getSaveIconForTab(this), getString(R.string.save),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (gmId == -1) {
							createGroupManager();
						} else {
							edit();
						}
					}
				});
		// Only an existing folder gets a delete button, which matches the tab count of 3 passed
		// above instead of 2.
		if (gmId != -1) {
			ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this), getString(R.string.delete),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							confDelete();
						}
					});
		}
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		((LinearLayout) findViewById(R.id.llTab)).addView(ttv);

		((EditText) findViewById(R.id.etGroupManagerName)).setText(gmName);
		SettingUtility.setTextColor(this, R.id.etGroupManagerName);

		// Runs after the content view and name field are set up; it is expected to fill
		// orderCount, which a new folder's creation then uses.
		orderCheck();

		// 選択可能なグループ一覧
		LinearLayout llList = (LinearLayout) findViewById(R.id.llGroupManagerList);
		// A null result leaves the list empty instead of failing.
		List<Group> groups = getGroups();
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				llList.addView(new groupView(this, groups.get(i)));
			}
		}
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

	/**
	 * 削除の確認
	 */
	private void confDelete() {
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.confText))
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteGroupManager();
			}
		})
		.setNegativeButton(android.R.string.no, null)
		.show();
	}

	/**
	 * グループ1行（チェックボックスとグループ名）
	 */
	public class groupView extends LinearLayout {
		public CheckBox cb;
		public Group group;

		/**
		 * Each row is a full-screen-wide check box labelled with the group name and followed by a
		 * divider image; the box starts ticked when the group reports checked.
		 */
		public groupView(Context context, Group g) {
			super(context);
			group = g;
			this.setOrientation(VERTICAL);
			this.setGravity(Gravity.CENTER_VERTICAL);
			cb = new CheckBox(context);
			SettingUtility.setTextInfo(cb, context);
			cb.setText(g.getName());
			cb.setChecked(g.getChecked());
			cb.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
			addView(cb);
			addView(SettingUtility.getDividerImage(context));
		}
	}
}
