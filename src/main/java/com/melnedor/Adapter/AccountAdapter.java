/*
 * Supplies AccountCheckView rows for a list of Account objects, building a new view when none is
 * recycled and otherwise rebinding the recycled view to the account at the requested position.
 */
package com.melnedor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.common.data.Account;
import com.melnedor.view.AccountCheckView;

import java.util.List;

/**
 * アカウント一覧のリストを作成するアダプタ．
 */
public class AccountAdapter extends ArrayAdapter<Account> {
	private Context context;
	private List<Account> Accounts;
	private int width;

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            　コンテキスト
	 * @param accounts
	 *            　アカウント一覧のリスト
	 * @param width
	 *            　横幅
	 */
	public AccountAdapter(Context context, List<Account> accounts, int width) {
		super(context, 0, accounts);
		this.context = context;
		// This is the same list handed to the superclass, so getView reads the items ArrayAdapter
		// counts.
		this.Accounts = accounts;
		this.width = width;
	}

	/**
	 * 
	 * 
	 * @param position
	 *            　行の位置
	 * @param convertView
	 *            　変換ビュー
	 * @param parent
	 *            　親のViewGroup
	 * @return 　作成したアカウント一覧の行View
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountCheckView itemView = null;
		if (convertView == null) {
			itemView = new AccountCheckView(context, Accounts.get(position),
					width);
		} else {
			// Recycled views come only from this adapter, so the cast to AccountCheckView holds.
			itemView = (AccountCheckView) convertView;
			itemView.invalidateListItem(Accounts.get(position));
		}
		return itemView;
	}
}
