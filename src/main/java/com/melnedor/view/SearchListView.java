/*
 * Renders one row of a contact search list: a photo or a default picture, then a LeftLayout with
 * the name and either the search match or the main phone number. When the list-index setting is
 * on, the row also holds an IndexView; a contact whose id is -1 is shown as an index heading
 * instead of a person. A tap either returns the contact to a picking caller, opens the MushRoom
 * contact screen, or opens peopleActivity, chosen by the flags the owner sets after construction.
 * invalidateListItem reuses the row for another contact or heading.
 */
package com.melnedor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

/**
 * 
 * 連絡先リストのViewクラス
 */
public class SearchListView extends LinearLayout {

	/** コンテキスト */
	private Context context;

	/** 連絡先情報 */
	private Contact contact;

	/** ピックフラグ */
	private boolean pickFlag;

	/** 画像パディング */
	private int imagePadding;

	/** 画像サイズ */
	private int imageSize;

	/** インデックスサイズ */
	private static int INDEX_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

	/** メインレイアウト */
	private LinearLayout llMain;

	/** インデックスビュー */
	private IndexView tvIndex;

	/** 写真 */
	private ImageView iv;

	/** 加工左レイアウト */
	private LeftLayout leftlayout;

	/**
	 * マッシュ連絡先フラグ
	 */
	private boolean mushFlag;

	/**
	 * マッシュ連絡先かどうかのセッター
	 * 
	 * @param mushFlag
	 *            マッシュ連絡先フラグ
	 */
	public void setMushFlag(boolean mushFlag) {
		// Read only when the row is tapped, so it can be set after construction.
		this.mushFlag = mushFlag;
	}

	/**
	 * ピックフラグのセッター
	 * 
	 * @param pickFlag
	 *            ピックフラグ
	 */
	public void setPickFlag(boolean pickFlag) {
		// Checked before mushFlag, so when both are set picking wins.
		this.pickFlag = pickFlag;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param contact
	 *            連絡先情報
	 * @param textWidth
	 *            テキストの幅
	 */
	public SearchListView(Context context, Contact contact,
			int textWidth) {
		super(context);
		this.context = context;
		this.contact = contact;

		pickFlag = false;

		// The padding and image size are dimension resources converted to pixels.
		imagePadding = this.context.getResources().getDimensionPixelSize(
				R.dimen.dip4);

		imageSize = this.context.getResources().getDimensionPixelSize(
				R.dimen.dip40);

		// ////////////////////////////////////////////////////////////////////////////
		// ///////// 横に写真/名前/したに電話番号のレイアウト ////////
		// ////////////////////////////////////////////////////////////////////////////
		llMain = new LinearLayout(context);
		llMain.setGravity(Gravity.CENTER_VERTICAL);
		llMain.setOrientation(HORIZONTAL);

		iv = new ImageView(this.context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imageSize, imageSize);
		params.setMargins(imagePadding, imagePadding, imagePadding,
				imagePadding);
		iv.setLayoutParams(params);
		if (this.contact.getImage() != null) {
			byte[] image = this.contact.getImage();
			iv.setImageBitmap(BitmapFactory.decodeByteArray(image, 0,
					image.length));
		} else {
			iv.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_contact_picture));
		}
		llMain.addView(iv);

		// ///////////////////////////////////////////////////////////////////////////////////////
		// ///////// 縦に名前/下に電話番号のレイアウト ////////
		// ///////////////////////////////////////////////////////////////////////////////////////
		leftlayout = new LeftLayout(this.context);
		llMain.addView(leftlayout);

		llMain.setLayoutParams(new LinearLayout.LayoutParams(
				textWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		llMain.setBackgroundResource(android.R.drawable.list_selector_background);
		llMain.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (pickFlag) {
					// The result URI uses getContactId, not getId, to address the system contacts
					// provider row.
					Uri uri = Uri.withAppendedPath(
							ContactsContract.Contacts.CONTENT_URI,
							String.valueOf(SearchListView.this.contact.getContactId()));
					// The picking Activity gets RESULT_OK with this URI and is closed.
					Intent intent = new Intent(Intent.ACTION_PICK, uri);
					((Activity) SearchListView.this.context).setResult(Activity.RESULT_OK, intent);
					((Activity) SearchListView.this.context).finish();

				} else if (mushFlag) {
					Intent intent = new Intent();
					intent.setClassName(SearchListView.this.context.getPackageName(),
							"com.melnedor.Activity.MushRoom.MushRoomShowContact");

					intent.putExtra("cId", SearchListView.this.contact.getId());
					((Activity) SearchListView.this.context).startActivityForResult(intent, 1);

				} else {
					Intent intent = new Intent();
					intent.setClassName(SearchListView.this.context.getPackageName(),
							SearchListView.this.context.getPackageName() + ".peopleActivity");
					// A group id of -1 is sent along with the contact's id as pId.
					intent.putExtra("gId", -1L);
					intent.putExtra("pId", SearchListView.this.contact.getId());
					try {
						Bundle ext = ((Activity) SearchListView.this.context).getIntent().getExtras();
						if (ext != null) {

							// Every extra of the current Activity's intent is copied as a string;
							// values that are not strings come back from getString as null.
							Object[] obj = ext.keySet().toArray();
							for (int i = 0; i < obj.length; i++) {
								intent.putExtra((String) obj[i],
										ext.getString((String) obj[i]));
							}
						}
					} catch (Exception e) {
						// A failure while copying is only logged, and the screen is still started.
						e.printStackTrace();
					}

					((Activity) SearchListView.this.context).startActivityForResult(intent, 1);
				}
			}
		});
		addView(llMain);

		// Without the index setting no IndexView exists, and heading rows get no special handling
		// here.
		if (SettingElse.getListIndex(this.context)) {
			tvIndex = new IndexView(this.context);
			tvIndex.setLayoutParams(new LinearLayout.LayoutParams(textWidth,
					INDEX_HEIGHT));

			addView(tvIndex);

			// IDが-1の場合はインデックス行
			if (this.contact.getId() == -1L) {
				llMain.setVisibility(GONE);
				tvIndex.setText(this.contact.getIndexWord());
			} else {
				tvIndex.setVisibility(GONE);
			}
		}
	}

	/**
	 * 描画処理を行う
	 * 
	 * @param contact
	 *            連絡先情報
	 */
	public void invalidateListItem(Contact contact) {
		// 通常の連絡先
		if (contact.getId() != -1L) {
			// インデックスから普通の人
			if (this.contact.getId() == -1L) {
				// A row that last showed a heading must show the person part again and hide the
				// heading.
				llMain.setVisibility(VISIBLE);
				tvIndex.setVisibility(GONE);
			}

			// Must be set before leftlayout.invalidateListItem, which reads this field.
			this.contact = contact;

			if (contact.getImage() != null) {
				byte[] image = contact.getImage();
				iv.setImageBitmap(BitmapFactory.decodeByteArray(image, 0,
						image.length));
			} else {
				iv.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_contact_picture));
			}

			leftlayout.invalidateListItem();
			// インデックス
		} else {
			this.contact = contact;
			// A heading row hides the person part and shows the contact's index word.
			llMain.setVisibility(GONE);
			tvIndex.setVisibility(VISIBLE);
			tvIndex.setText(contact.getIndexWord());
		}
	}

	/**
	 * Inner class, so it reads the outer contact field directly and always shows whichever contact
	 * the row holds now.
	 */
	class LeftLayout extends LinearLayout {
		/** 連絡先の名前 */
		private TextView nameText;

		/** 連絡先の電話番号 */
		private TextView number;

		/**
		 * コンストラクタ
		 * 
		 * @param context
		 *            コンテキスト
		 */
		public LeftLayout(final Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// ///////////////////////////////////////////////
			// ///////// 名前の表示 ////////
			// ///////////////////////////////////////////////
			nameText = new TextView(context);
			nameText.setText(contact.getFullName());
			nameText.setSingleLine();
			nameText.setEllipsize(TextUtils.TruncateAt.END);
			SettingUtility.setTextInfo(nameText, context);
			addView(nameText);

			// ///////////////////////////////////////////////
			// ///////// 電話番号の表示 ////////
			// ///////////////////////////////////////////////
			number = new TextView(context);
			number.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			number.setTextSize(12);
			number.setSingleLine();
			number.setEllipsize(TextUtils.TruncateAt.END);

			// 検索が行われた場合
			if (contact.isSearchWordFlag()) {
				number.setText(contact.getSearchWord());
				// 検索ではない場合
			} else {
				// The main number is shown when Utility.checkSpace returns false for it, otherwise
				// the line is hidden.
				if (!Utility.checkSpace(contact.getMainPhoneNumber())) {
					number.setText(contact.getMainPhoneNumber());
				} else {
					number.setVisibility(GONE);
				}
			}
			addView(number);
		}

		/**
		 * 描画を行う
		 */
		public void invalidateListItem() {
			nameText.setText(contact.getFullName());

			if (contact.isSearchWordFlag()) {
				// Visibility is set again on each branch because an earlier contact may have
				// hidden the line.
				number.setVisibility(VISIBLE);
				number.setText(contact.getSearchWord());
			} else {
				if (!Utility.checkSpace(contact.getMainPhoneNumber())) {
					number.setVisibility(VISIBLE);
					number.setText(contact.getMainPhoneNumber());
				} else {
					number.setVisibility(GONE);
				}
			}
		}
	}
}
