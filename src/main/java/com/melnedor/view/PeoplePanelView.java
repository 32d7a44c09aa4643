/*
 * Builds one square contact tile for a grid of people: the constructor picks the tile width from
 * the available width, and the inner FlPanel draws either the contact's photo or a coloured
 * placeholder with the name on top. FlPanel remembers which of these two layouts it built in
 * faceFlag, and invalidateListItem uses that flag to switch a reused tile between the layouts.
 * Tapping a tile opens the package's ShowPeople screen for that contact's id, with request code 4.
 */
package com.melnedor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Contact;

/**
 * Outer container that holds a single FlPanel and passes refresh calls through to it.
 */
public class PeoplePanelView extends LinearLayout {
	/** フレームパネル */
	private FlPanel panel;

	/** パネルの大きさ */
	private int panelWidth;

	/** パネルのマージン */
	private int margin = 8;
	
	/** ニックネーム表示を行うかのフラグ */
	private boolean nicknameFlag;

	public PeoplePanelView(Context context, Contact contact, int maxWidth) {
		super(context);

		// Read once per tile; the name shown later depends on it.
		nicknameFlag = SettingElse.getNicknameList(context);
		int count;
		// Widths over 800 give six tiles per row, otherwise four. For example, 1080 / 6 = 180 per
		// tile, and 800 / 4 = 200 per tile.
		if (maxWidth > 800) {
			count = 6;
		} else {
			count = 4;
		}

		panelWidth = maxWidth / count;
		panel = new FlPanel(context, contact, panelWidth, margin);
		addView(panel);
	}
	
	/**
	 * Passes the new contact on to the panel so a reused view can show a different person.
	 */
	public void invalidateListItem(Contact contact){
		panel.invalidateListItem(contact);
	}

	/**
	 * Square tile whose child views are the icon at index 0 and, when there is no photo, a text
	 * layout at index 1.
	 */
	class FlPanel extends FrameLayout {

		/** コンテキスト */
		private Context context;

		/** 連絡先情報 */
		private Contact contact;

		/** 写真有り／無しフラグ */
		private boolean faceFlag;

		/** アイコンのサイズ */
		private int size;

		/** 顔ビュー */
		private ImageView ivFace;

		/** 名前ビュー */
		private TextView nameText;

		/**
		 * コンストラクタ
		 * 
		 * @param context
		 *            コンテキスト
		 * @param contact
		 *            　連絡先情報
		 * @param panelWidth
		 *            パネルの大きさ
		 * @param margin
		 *            パネルのマージン
		 */
		public FlPanel(Context context, final Contact contact, int panelWidth,
				int margin) {
			super(context);

			this.context = context;
			this.contact = contact;

			faceFlag = false;

			// The tile is panelWidth square with only a top margin.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					panelWidth, panelWidth);
			params.setMargins(0, margin, 0, 0);
			setLayoutParams(params);

			// With panelWidth 180 and margin 8, size is 180 - 16 = 164, and the name text below is
			// 154 wide.
			size = panelWidth - (margin * 2);

			ivFace = new ImageView(context);
			ivFace.setLayoutParams(new FrameLayout.LayoutParams(size, size));

			// The photo is used only when the contacts-list setting is not 2 and the contact has
			// image bytes; in every other case the placeholder path runs.
			if (SettingElse.getContactsList(context) != 2
					&& contact.getImage() != null) {
				byte[] image = contact.getImage();
				ivFace.setImageBitmap(BitmapFactory.decodeByteArray(image, 0,
						image.length));
				addView(ivFace);
				faceFlag = true;
			} else {
				// Placeholder image chosen from the panel-colour setting, with the name drawn over
				// it.
				ivFace.setImageResource(SettingUtility.getPanelImage(Setting.getPanelColor(context)));
				addView(ivFace);

				// The name sits between two 5x5 spacer views inside a horizontal layout, which
				// pads it on the left and right.
				LinearLayout llText = new LinearLayout(context);

				nameText = new TextView(context);
				nameText.setLayoutParams(new FrameLayout.LayoutParams(size - 10,
						size));
				nameText.setGravity(Gravity.CENTER);
				nameText.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
				nameText.setTextSize(12);

				// The main nickname replaces the full name only when nickname display is on and a
				// nickname exists.
				if (nicknameFlag && contact.getMainNickname() != null) {
					nameText.setText(contact.getMainNickname());
				} else {
					nameText.setText(contact.getFullName());
				}

				TextView tvMargin = new TextView(context);
				tvMargin.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
				llText.addView(tvMargin);

				llText.addView(nameText);

				TextView tvMargin2 = new TextView(context);
				tvMargin2.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
				llText.addView(tvMargin2);

				addView(llText);
			}

			// The selector background gives the tile press feedback.
			setBackgroundResource(android.R.drawable.list_selector_background);

			// 選択されたときの処理
			setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					// The clicked view is the tile itself, so the context and contact are taken
					// from it; the context must be an Activity for the cast below to work.
					FlPanel fplPanel = (FlPanel) v;
					Context co = fplPanel.context;
					intent.setClassName(co.getPackageName(), co.getPackageName() + ".ShowPeople");
					intent.putExtra("cId", fplPanel.contact.getId());
					((Activity) co).startActivityForResult(intent, 4);
				}
			});
		}
		
		
		/**
		 * Switches the tile to the new contact's layout by comparing the old state in faceFlag
		 * with whether the new contact has an image. This path always shows the full name, never
		 * the nickname.
		 */
		public void invalidateListItem(Contact contact){
			this.contact = contact;

			// When the setting is 2 the tile is refreshed as text only, by updating the name.
			if (SettingElse.getContactsList(context) == 2){
				nameText.setText(contact.getFullName());
			} else {
				// 写真有り
				if (faceFlag) {
					// 写真有り─＞写真有り
					if (contact.getImage() != null) {
						byte[] image = contact.getImage();
						ivFace.setImageBitmap(BitmapFactory.decodeByteArray(
								image, 0, image.length));
					// 写真有り─＞写真無し
					} else {
						faceFlag = false;
						
						// ivFace stays at index 0 and now shows the placeholder, and the new text
						// layout is added at index 1.
						ivFace.setImageResource(SettingUtility.getPanelImage(Setting.getPanelColor(context)));

						LinearLayout llText = new LinearLayout(context);

						nameText = new TextView(context);
						nameText.setLayoutParams(new FrameLayout.LayoutParams(size - 10,
								size));
						nameText.setGravity(Gravity.CENTER);
						nameText.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
						nameText.setTextSize(12);
						nameText.setText(contact.getFullName());

						TextView tvMargin = new TextView(context);
						tvMargin.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
						llText.addView(tvMargin);

						llText.addView(nameText);

						TextView tvMargin2 = new TextView(context);
						tvMargin2.setLayoutParams(new FrameLayout.LayoutParams(5, 5));
						llText.addView(tvMargin2);

						addView(llText);
					}
				// 写真無し
				} else {
					// 写真無し─＞写真有り
					if (contact.getImage() != null) {
						faceFlag = true;
						// Index 1 is the text layout added on the no-photo path, so removing it
						// leaves only the icon.
						removeViewAt(1);
						byte[] image = contact.getImage();
						ivFace.setImageBitmap(BitmapFactory.decodeByteArray(
								image, 0, image.length));
					// 写真無し─＞写真無し
					} else {
						nameText.setText(contact.getFullName());
					}
				}
			}
		}
	}
}
