/*
 * Builds list rows for Contact objects, choosing the row view class from the pageId fixed in the
 * constructor. Page 1 gives PeopleListView, 2 MailPickeView, 3 ShelfregistrationView, and 4, 5 and
 * 7 give SearchListView, with 7 setting its pick flag and 4 its mush flag. Page 6 gives
 * PeoplePanelView, 8 DialListView, 9 MailingListInsView and 10 BatchView. A recycled view is cast
 * to the class for the same pageId and rebound to the contact at the position. indexFlag is passed
 * only to PeopleListView rows.
 */
package com.melnedor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melnedor.common.data.Contact;
import com.melnedor.view.BatchView;
import com.melnedor.view.DialListView;
import com.melnedor.view.MailPickeView;
import com.melnedor.view.MailingList.MailingListInsView;
import com.melnedor.view.PeopleListView;
import com.melnedor.view.PeoplePanelView;
import com.melnedor.view.SearchListView;
import com.melnedor.view.ShelfregistrationView;

import java.util.List;

/**
 * 人一覧のリストを作成するアダプタ．
 */
public class ContactAdapter extends ArrayAdapter<Contact> {
	private Context context;
	private List<Contact> people;
	private int width;
	/**
	 * Fixed for the adapter's life, so every recycled view has the class the rebind branch casts
	 * to.
	 */
	private int pageId;
	/**
	 * Starts false; callers change it through setIndexFlag before the rows are drawn.
	 */
	private boolean indexFlag;

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            コンテキスト
	 * @param people
	 *            人一覧のリスト
	 * @param width
	 *            横幅
	 * @param pageId
	 *            ページID
	 */
	public ContactAdapter(Context context, List<Contact> people, int width,
			int pageId) {
		super(context, 0, people);
		this.people = people;
		this.context = context;
		this.width = width;
		this.pageId = pageId;
		indexFlag = false;

	}

	/**
	 * Takes effect for rows created or rebound after the call, not for rows already on screen.
	 */
	public void setIndexFlag(boolean indexFlag) {
		this.indexFlag = indexFlag;
	}

	/**
	 * 
	 * 
	 * @param position
	 *            行の位置
	 * @param convertView
	 *            変換ビュー
	 * @param parent
	 *            親のViewGroup
	 * @return 作成した人一覧の行View
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (pageId == 1) {
				convertView = new PeopleListView(context, people.get(position),
						width, indexFlag);
			} else if (pageId == 2) {//送信連絡先選択
				convertView = new MailPickeView(context, people.get(position),
						width);
			} else if (pageId == 3) {//担当者登録連絡先選択
				convertView = new ShelfregistrationView(context, people
						.get(position), width);
			} else if (pageId == 5
					|| pageId == 7
					|| pageId == 4) {// 連絡先選択検索 || きのこ連絡先選択検索
				convertView = new SearchListView(context, people.get(position),
						width);
				// The pick and mush flags are set only when the view is created; a recycled
				// SearchListView keeps the flag it was given, which matches because pageId never
				// changes.
				if (pageId == 7) {
					((SearchListView) convertView).setPickFlag(true);
				} else if (pageId == 4) {
					((SearchListView) convertView).setMushFlag(true);
				}
			} else if (pageId == 6) {//連絡先詳細
				convertView = new PeoplePanelView(context, people.get(position),
						width);
			} else if (pageId == 8) {//電話帳から電話
				convertView = new DialListView(context, people.get(position),
						width);
			} else if (pageId == 9) {
				convertView = new MailingListInsView(context,people.get(position),width);
			} else if (pageId == 10){
				convertView = new BatchView(context,people.get(position),width);
			}
		} else {
			// Rebinding reuses the view and only swaps its contact; for page 1, the current
			// indexFlag is passed again.
			if (pageId == 1) {
				((PeopleListView) convertView).invalidateListItem(people.get(
						position), indexFlag);
			} else if (pageId == 2) {
				((MailPickeView) convertView).invalidateListItem(people
						.get(position));
			} else if (pageId == 3) {
				((ShelfregistrationView) convertView).invalidateListItem(people
						.get(position));
			} else if (pageId == 5
					|| pageId == 7
					|| pageId == 4) {
				((SearchListView) convertView).invalidateListItem(people
						.get(position));
			} else if (pageId == 6) {
				((PeoplePanelView) convertView).invalidateListItem(people
						.get(position));
			} else if (pageId == 8) {
				((DialListView) convertView).invalidateListItem(people
						.get(position));
			} else if (pageId == 9) {
				((MailingListInsView) convertView).invalidateListItem(people
						.get(position));
			} else if (pageId == 10) {
				((BatchView) convertView).invalidateListItem(people
						.get(position));
			}
		}
		return convertView;
	}
}
