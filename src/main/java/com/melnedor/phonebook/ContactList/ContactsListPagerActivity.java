/*
 * Abstract host activity for a contact list screen. onCreate copies the group id, group name, kana
 * index and group list out of the launching intent into fields that are exposed through getters,
 * then inflates the list layout. Subclasses supply the ad handling: ads are checked on every
 * resume and removed on every pause. A result code of 4 from a launched activity rebuilds the list
 * layout.
 */
package com.melnedor.phonebook.ContactList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;

import java.util.ArrayList;

public abstract class ContactsListPagerActivity extends AppCompatActivity {

	private long mainGId;			// グループid
	private String mainGName;		// グループ名
	private int kanaIndex;			// かなインデックス
	private ArrayList<Group> ag;	// 表示グループリスト

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setScreenOrientation(this);

		// Bundleを取得
		Bundle bundle = getIntent().getExtras();
		setMainGId(bundle.getLong("gId"));
		setMainGName(bundle.getString("gName"));
		setKanaIndex(bundle.getInt("kanaIndex"));

		@SuppressWarnings("unchecked")
		ArrayList<Group> list = (ArrayList<Group>)getIntent().getSerializableExtra("groups");
		setAg(list);

		// The fields are set before the layout is inflated, so anything the layout creates can
		// read them through the getters during its own setup.
		setContentView(R.layout.contact_list_fragment);
	}

	@Override
	public void onResume() {
		super.onResume();
		// checkAd here and removeAd in onPause run as a pair on every resume/pause cycle.
		checkAd();
	}

	@Override
	public void onPause() {
		super.onPause();
		removeAd();
	}

	/**
	 * 起動したactivityが終了したときの処理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 結果コード4のときは画面を作り直す
		if (resultCode == 4) {
			// The list fragment of the layout is removed first: inflating the layout again while it
			// is still there fails with a duplicate id. The new one opens on the current page.
			getSupportFragmentManager().beginTransaction()
					.remove(getSupportFragmentManager().findFragmentById(R.id.fragmentContactsList)).commitNow();
			setContentView(R.layout.contact_list_fragment);
		}
	}

	public long getMainGId() {
		return mainGId;
	}

	public void setMainGId(long mainGId) {
		this.mainGId = mainGId;
	}

	public String getMainGName() {
		return mainGName;
	}

	public void setMainGName(String mainGName) {
		this.mainGName = mainGName;
	}

	public int getKanaIndex() {
		return kanaIndex;
	}

	public void setKanaIndex(int kanaIndex) {
		this.kanaIndex = kanaIndex;
	}

	public ArrayList<Group> getAg() {
		return ag;
	}

	public void setAg(ArrayList<Group> ag) {
		this.ag = ag;
	}

	/**
	 * 広告のチェックを行う
	 */
	protected abstract void checkAd();

	/**
	 * 広告を非表示にする
	 */
	protected abstract void removeAd();
}
