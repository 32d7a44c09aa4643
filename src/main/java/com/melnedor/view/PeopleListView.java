/*
 * Builds one row of a contact list: an optional face picture, a name and number block, and up to
 * three shortcut buttons for call, mail and SMS, or a header row that shows only an index word.
 * The constructor reads the list settings once, subtracts the space the picture and shortcuts will
 * take from the given row width, and gives the rest to the text block. It then builds the picture
 * through setFaceImage and the shortcuts through setShortCut. invalidateListItem rebinds the same
 * view objects to another Contact and reruns the width sum and the visibility rules, so the view
 * can be reused for another row. The click handlers read the current contact when tapped, so after
 * a rebind they act on the new contact.
 */
package com.melnedor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

/**
 * The views are built once in the constructor and only have their content and visibility changed
 * later, so the child count and order stay fixed for the life of the row.
 */
public class PeopleListView extends LinearLayout {

	/**
	 * Full row width as passed in, kept so invalidateListItem can redo the width sum from the same
	 * starting value.
	 */
	private int width;
	/**
	 * Static and not final, so any change to it applies to index rows built afterwards in every
	 * instance.
	 */
	private static int INDEX_HEIGHT = LayoutParams.WRAP_CONTENT;
	private Context context;
	private Contact contact;
	private int imagePadding;
	private int indexWidth;
	private int shortCutSize;
	private int shortCutImageSize;
	private int imageSize;
	/**
	 * Read once in the constructor, so a changed shortcut setting only reaches rows built after
	 * the change.
	 */
	private int shortCutType;
	/**
	 * Values 5 and 6 put the shortcuts before the name, values 4 and 6 hide the picture, and 0 and
	 * 5 show a default picture when the contact has none.
	 */
	private int viewFlag;
	private boolean fNickname;
	private ImageView ivFace;
	private IndexView tvIndex;
	private LinearLayout llMain;
	private LinearLayout llIvTv;
	private LeftLayout leftlayout;
	private NumberImageView niv;
	private MailImageView miv;
	private SMSImageView siv;
	/**
	 * When true, missing shortcuts are made INVISIBLE instead of GONE so the shortcut columns line
	 * up from row to row.
	 */
	private boolean left;

	/**
	 * The context must be an Activity, because the click handlers cast it to Activity to start
	 * screens for a result.
	 */
	public PeopleListView(Context context, Contact contact, int w, boolean on) {
		super(context);
		this.width = w;
		this.context = context;
		this.contact = contact;
		imagePadding = this.context.getResources().getDimensionPixelSize(R.dimen.dip4);
		indexWidth = SettingElse.getListIndexWidth(context);
		imageSize = this.context.getResources().getDimensionPixelSize(R.dimen.dip40);
		shortCutImageSize = this.context.getResources().getDimensionPixelSize(R.dimen.dip24);
		shortCutSize = this.context.getResources().getDimensionPixelSize(R.dimen.dip48);

		// These settings must be read before the width sum and before LeftLayout is built, because
		// both depend on them.
		this.viewFlag = SettingElse.getContactsList(this.context);
		this.shortCutType = SettingElse.getShortCut(this.context);
		this.fNickname = SettingElse.getNicknameList(this.context);

		left = false;
		if (viewFlag == 5 || viewFlag == 6) {
			left = true;
		}

		// ImageView
		if (viewFlag == 0 || viewFlag == 5) {
			// 0(true) : 配置
			w = w - shortCutSize;
		} else {
			// The picture slot is charged one shortCutSize, and with viewFlag 3 only when the
			// contact has image bytes, matching the picture setFaceImage shows.
			if (viewFlag == 3) {
				// 3 : アイコンがある人のみ配置
				if (contact.getImage() != null) {
					w = w - shortCutSize;
				}
			}
		}

		// 左寄せの場合
		if (left) {
			// In left mode, hidden shortcuts still keep their space, so the full count is charged
			// whether or not the contact has a phone or email: type 3 charges one slot, types 0
			// and 1 two, type 2 three, and type 4 none.
			if (shortCutType == 3) {
				w = w - shortCutSize;
			} else if (shortCutType == 0 || shortCutType == 1) {
				w = w - shortCutSize * 2;
			} else if (shortCutType == 2) {
				w = w - shortCutSize * 3;
			}
		} else {
			// Without a phone number the call button is GONE, so only the mail button, plus an
			// INVISIBLE SMS slot for type 2, takes space when an email id is set; type 1 and type
			// 3 then charge nothing.
			if (Utility.checkSpace(contact.getMainPhoneNumber())) {
				if (shortCutType == 0) {
					if (contact.getPrimaryEmailid() != 0) {
						w = w - shortCutSize;
					}
				} else if (shortCutType == 2) {
					if (contact.getPrimaryEmailid() != 0) {
						w = w - shortCutSize * 2;
					}
				}
			} else {
				if (shortCutType == 3) {
					w = w - shortCutSize;
				} else if (shortCutType == 0 || shortCutType == 1) {
					w = w - shortCutSize * 2;
				} else if (shortCutType == 2) {
					w = w - shortCutSize * 3;
				}
			}
		}

		// IndexView用
		if (on) {
			// Example: width 480, shortCutSize 48, viewFlag 0, right side, phone present, type 2,
			// index on with width 30 gives 480 - 48 - 144 - 30 = 258 for the text block.
			w = w - indexWidth;
		}

		// 大枠
		llMain = new LinearLayout(this.context);
		llMain.setOrientation(LinearLayout.HORIZONTAL);
		llMain.setGravity(Gravity.CENTER_VERTICAL);

		// アイコンと名前の部分
		llIvTv = new LinearLayout(this.context);
		llIvTv.setOrientation(LinearLayout.HORIZONTAL);
		llIvTv.setGravity(Gravity.CENTER_VERTICAL);
		llIvTv.setBackgroundResource(android.R.drawable.list_selector_background);
		// Opens the package's ShowPeople screen with the contact id as extra "cId"; the id is read
		// on tap, so a rebound row opens the new contact.
		llIvTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName()+".ShowPeople");
				intent.putExtra("cId", PeopleListView.this.contact.getId());
				((Activity) context).startActivityForResult(intent, Activity.RESULT_FIRST_USER);
			}
		});
		// Returning true consumes the long press, so it does not also fire the normal click.
		llIvTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName()+".peopleActivity");
				// The group id is sent as a long -1, so the screen that reads "gId" must read it
				// as a long.
				intent.putExtra("gId", (long) -1);
				intent.putExtra("pId", PeopleListView.this.contact.getId());
				((Activity) context).startActivityForResult(intent, Activity.RESULT_FIRST_USER);
				return true;
			}
		});

		// The width must stay positive here, because -1 and -2 would be read as MATCH_PARENT and
		// WRAP_CONTENT.
		LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);

		leftlayout = new LeftLayout(this.context, layoutParam1);

		// The order of adding views sets the order on screen: in left mode the shortcuts go into
		// llMain before the picture and name block, and otherwise after it.
		if (viewFlag == 5 || viewFlag == 6) {
			setShortCut();
			setFaceImage();
			llIvTv.addView(leftlayout);
			llMain.addView(llIvTv);
		} else {
			setFaceImage();
			llIvTv.addView(leftlayout);
			llMain.addView(llIvTv);
			setShortCut();
		}

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);

		addView(llMain);

		// The index view exists only when this setting was on at construction, and
		// invalidateListItem touches it whenever it switches between contact and header rows.
		if (SettingElse.getListIndex(this.context)) {
			tvIndex = new IndexView(this.context);
			tvIndex.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, INDEX_HEIGHT));
			addView(tvIndex);

			// An id of -1 marks a header entry, shown as just its index word with the contact part
			// hidden.
			if (this.contact.getId() == -1) {
				llMain.setVisibility(View.GONE);

				tvIndex.setText(this.contact.getIndexWord());

			} else {
				tvIndex.setVisibility(View.GONE);
			}
		}
	}

	// ImageView
	private void setFaceImage() {
		// Adds the picture first into llIvTv, so it sits to the left of the name block that is
		// added after it.
		ivFace = new ImageView(context);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(imageSize, imageSize);
		layoutParams1.setMargins(imagePadding, imagePadding, imagePadding, imagePadding);
		ivFace.setLayoutParams(layoutParams1);

		// For viewFlag 3 and the other values besides 0 and 5, a contact without image bytes gets
		// a GONE picture and leaves no gap.
		if (viewFlag == 4 || viewFlag == 6) {
			ivFace.setVisibility(View.GONE);
		} else {
			if (contact.getImage() != null) {
				byte[] buff = contact.getImage();
				ivFace.setImageBitmap(BitmapFactory.decodeByteArray(buff, 0, buff.length));
			} else {
				if (viewFlag == 0 || viewFlag == 5) {
					ivFace.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contact_picture));
				} else {
					ivFace.setVisibility(View.GONE);
				}
			}
		}

		llIvTv.addView(ivFace);
	}

	/**
	 * Always creates all three buttons and only changes their visibility, so setShortCutInvalidate
	 * can later show or hide them without adding views.
	 */
	private void setShortCut() {

		niv = new NumberImageView();
		miv = new MailImageView();
		siv = new SMSImageView();

		llMain.addView(niv);
		llMain.addView(miv);
		llMain.addView(siv);

		// 手前に表示中のアイコンがあるか(あれば非表示分はINVISIBLEで場所を残す)
		boolean hideFlag = false;

		// Type 4 hides all three buttons, and none of the type branches below matches 4, so they
		// stay hidden.
		if (shortCutType == 4) {
			niv.setVisibility(View.GONE);
			miv.setVisibility(View.GONE);
			siv.setVisibility(View.GONE);
			hideFlag = false;
		} else {
			// A contact is treated as having a phone number when checkSpace returns false; that
			// contact keeps a visible call button and sets hideFlag.
			if (!Utility.checkSpace(contact.getMainPhoneNumber())) {
				// 電話番号あり
				hideFlag = true;
			} else {
				if (left) {
					niv.setVisibility(View.INVISIBLE);
				} else {
					niv.setVisibility(View.GONE);
				}
			}
		}

		// phone無でCALL部分だけ
		// mail無でMAIL部分だけ
		if (shortCutType == 0) {
			// MAIL
			if (contact.getPrimaryEmailid() == 0) {
				if (left) {
					miv.setVisibility(View.INVISIBLE);
				} else {
					if (hideFlag) {
						miv.setVisibility(View.INVISIBLE);
					} else {
						miv.setVisibility(View.GONE);
					}
				}
			}
			// Type 0 never uses SMS, so its button is GONE here; setShortCutInvalidate never
			// touches it for type 0, and it stays GONE after rebinds.
			siv.setVisibility(View.GONE);
		} else if (shortCutType == 1) {
			// SMS
			if (Utility.checkSpace(contact.getMainPhoneNumber())) {
				if (left) {
					siv.setVisibility(View.INVISIBLE);
				} else {
					siv.setVisibility(View.GONE);
				}
			}
			miv.setVisibility(View.GONE);
		} else if (shortCutType == 2) {
			// MAIL
			if (contact.getPrimaryEmailid() == 0) {
				if (left) {
					miv.setVisibility(View.INVISIBLE);
				} else {
					if (hideFlag) {
						miv.setVisibility(View.INVISIBLE);
					} else {
						miv.setVisibility(View.GONE);
					}
				}
			} else {
				// A visible mail button also sets hideFlag, so a missing SMS button that follows
				// it keeps its slot as INVISIBLE.
				hideFlag = true;
			}

			// SMS
			if (Utility.checkSpace(contact.getMainPhoneNumber())) {
				if (left) {
					siv.setVisibility(View.INVISIBLE);
				} else {
					if (hideFlag) {
						siv.setVisibility(View.INVISIBLE);
					} else {
						siv.setVisibility(View.GONE);
					}
				}
			}
		} else if (shortCutType == 3) {
			miv.setVisibility(View.GONE);
			siv.setVisibility(View.GONE);
		}
	}

	/**
	 * The shortcut type, view flag and left mode stay as read at construction; only contact data
	 * is refreshed here.
	 */
	public void invalidateListItem(Contact con, boolean on) {

		if (con.getId() != -1) {

			// A row that was a header must show its contact part again and hide the index before
			// it shows a contact.
			if (this.contact.getId() == -1) {
				llMain.setVisibility(View.VISIBLE);
				tvIndex.setVisibility(View.GONE);
			}

			// The contact is replaced before the helpers below run, because they and the click
			// handlers all read this field.
			this.contact = con;

			// Layout width
			int w = width;
			// ImageView
			if (viewFlag == 0 || viewFlag == 5) {
				// 0(true) : 配置
				w = w - shortCutSize;
			} else {
				if (viewFlag == 3) {
					// 3 : アイコンがある人のみ配置
					if (con.getImage() != null) {
						w = w - shortCutSize;
					}
				}
			}

			if (left) {
				if (shortCutType == 3) {
					w = w - shortCutSize;
				} else if (shortCutType == 0 || shortCutType == 1) {
					w = w - shortCutSize * 2;
				} else if (shortCutType == 2) {
					w = w - shortCutSize * 3;
				}
			} else {
				if (Utility.checkSpace(con.getMainPhoneNumber())) {
					if (shortCutType == 0) {
						if (con.getPrimaryEmailid() != 0) {
							w = w - shortCutSize;
						}
					} else if (shortCutType == 2) {
						if (con.getPrimaryEmailid() != 0) {
							w = w - shortCutSize * 2;
						}
					}
				} else {
					if (shortCutType == 3) {
						w = w - shortCutSize;
					} else if (shortCutType == 0 || shortCutType == 1) {
						w = w - shortCutSize * 2;
					} else if (shortCutType == 2) {
						w = w - shortCutSize * 3;
					}
				}
			}

			if (on) {
				w = w - indexWidth;
			}

			LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The text block gets the new width first; the picture and shortcuts are then set to
			// match the same rules the width sum used.
			leftlayout.invalidateListItem(layoutParam1);

			setFaceImageInvalidate();
			setShortCutInvalidate();
		} else {
			// The text block, picture and shortcuts are left as they were and only hidden, and a
			// later contact rebind refreshes them.
			this.contact = con;

			llMain.setVisibility(View.GONE);
			tvIndex.setVisibility(View.VISIBLE);
			tvIndex.setText(this.contact.getIndexWord());
		}
	}

	private void setFaceImageInvalidate() {

		// Nothing is done for 4 and 6, since the picture was made GONE at construction and stays
		// so.
		if (viewFlag == 4 || viewFlag == 6) {
			// 4(false) : 配置しない
		} else {
			if (viewFlag == 0 || viewFlag == 5) {
				if (contact.getImage() != null) {
					byte[] buff = contact.getImage();
					ivFace.setImageBitmap(BitmapFactory.decodeByteArray(buff, 0, buff.length));
				} else {
					ivFace.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_picture));
				}
			} else {
				if (viewFlag == 3) {
					// 3 : アイコンがある人のみ配置
					if (contact.getImage() != null) {
						ivFace.setVisibility(View.VISIBLE);
						byte[] buff = contact.getImage();
						ivFace.setImageBitmap(BitmapFactory.decodeByteArray(buff, 0, buff.length));
					} else {
						ivFace.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Unlike setShortCut, each path also sets VISIBLE, because a reused button may have been
	 * hidden for the previous contact.
	 */
	private void setShortCutInvalidate() {

		// 手前に表示中のアイコンがあるか(あれば非表示分はINVISIBLEで場所を残す)
		boolean hideFlag = false;

		if (shortCutType == 4) {
			niv.setVisibility(View.GONE);
			miv.setVisibility(View.GONE);
			siv.setVisibility(View.GONE);
			hideFlag = false;
		} else {
			// 電話番号あり
			if (!Utility.checkSpace(contact.getMainPhoneNumber())) {
				// Sets hideFlag in both branches, so no value carries over between calls.
				niv.setVisibility(View.VISIBLE);
				hideFlag = true;
			} else {
				if (left) {
					niv.setVisibility(View.INVISIBLE);
				} else {
					niv.setVisibility(View.GONE);
				}

				hideFlag = false;
			}
		}

		if (shortCutType == 0) {
			// MAIL
			if (contact.getPrimaryEmailid() == 0) {
				if (left) {
					miv.setVisibility(View.INVISIBLE);
				} else {
					if (hideFlag) {
						miv.setVisibility(View.INVISIBLE);
					} else {
						miv.setVisibility(View.GONE);
					}
				}
			} else {
				// The mail button is shown when the email id is anything but 0, matching the width
				// sum, which charges it only in that case.
				miv.setVisibility(View.VISIBLE);
			}
		} else if (shortCutType == 1) {
			// SMS
			if (!Utility.checkSpace(contact.getMainPhoneNumber())) {
				siv.setVisibility(View.VISIBLE);
			} else {
				if (left) {
					siv.setVisibility(View.INVISIBLE);
				} else {
					siv.setVisibility(View.GONE);
				}
			}
		} else if (shortCutType == 2) {

			if (contact.getPrimaryEmailid() == 0) {
				if (left) {
					miv.setVisibility(View.INVISIBLE);
				} else {
					if (hideFlag) {
						miv.setVisibility(View.INVISIBLE);
					} else {
						miv.setVisibility(View.GONE);
					}
				}
			} else {
				hideFlag = true;
				miv.setVisibility(View.VISIBLE);
			}

			// SMS
			if (!Utility.checkSpace(contact.getMainPhoneNumber())) {
				siv.setVisibility(View.VISIBLE);
			} else {
				if (left) {
					siv.setVisibility(View.INVISIBLE);
				} else {
					if (hideFlag) {
						siv.setVisibility(View.INVISIBLE);
					} else {
						siv.setVisibility(View.GONE);
					}
				}
			}
		} else if (shortCutType == 3) {
			miv.setVisibility(View.GONE);
			siv.setVisibility(View.GONE);
		}
	}

	/**
	 * The click looks up the mail address when tapped, not when built, so it follows the contact
	 * set by the latest rebind.
	 */
	class MailImageView extends LinearLayout {
		public MailImageView() {
			super(context);

			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getSendIcon()));
			iv.setLayoutParams(new LinearLayout.LayoutParams(shortCutImageSize, shortCutImageSize));
			addView(iv);

			this.setLayoutParams(new LinearLayout.LayoutParams(shortCutSize, shortCutSize));
			this.setGravity(Gravity.CENTER);
			this.setBackgroundResource(android.R.drawable.list_selector_background);

			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						long id = contact.getPrimaryEmailid();
						String addr = "";

						// An email id of -1 means the address is taken straight from the contact;
						// any other id is looked up as a row of the Contacts.ContactMethods
						// provider.
						if (id == -1) {
							addr = contact.getMainMailAddress();
						} else {
							Uri uri = Uri.withAppendedPath(Contacts.ContactMethods.CONTENT_URI, String.valueOf(id));
							Cursor mailCursor = context.getContentResolver().query(uri, new String[] {
									Contacts.ContactMethodsColumns.DATA }, null, null, null);

							// The first row's DATA column is read; a null cursor leaves the
							// address as the empty string, and an empty cursor throws and lands in
							// the catch block below.
							if (mailCursor != null) {
								mailCursor.moveToNext();
								addr = mailCursor.getString(mailCursor.getColumnIndex(Contacts.ContactMethodsColumns.DATA));
								mailCursor.close();
							}
						}
						Intent intent = Utility.getEMailIntent(addr, contact.getFullName(), context);

						((Activity) context).startActivity(intent);
					} catch (Exception e) {
						// Any failure in the lookup or in starting the mail screen is only
						// printed, so a tap then does nothing visible.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Sends an ACTION_SENDTO intent with an "smsto:" URI built from the main phone number at tap
	 * time.
	 */
	class SMSImageView extends LinearLayout {
		public SMSImageView() {
			super(context);

			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getSmsIcon()));
			iv.setLayoutParams(new LinearLayout.LayoutParams(shortCutImageSize, shortCutImageSize));
			addView(iv);

			this.setLayoutParams(new LinearLayout.LayoutParams(shortCutSize, shortCutSize));
			this.setGravity(Gravity.CENTER);
			this.setBackgroundResource(android.R.drawable.list_selector_background);

			this.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The number goes into the URI as stored, without encoding.
					Uri uri = Uri.parse("smsto:" + contact.getMainPhoneNumber());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					context.startActivity(intent);

				}
			});
		}
	}

	/**
	 * Uses the contact's current main number and full name when tapped.
	 */
	class NumberImageView extends LinearLayout {
		public NumberImageView() {
			super(context);

			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(IconUtil.getCallIcon()));
			iv.setLayoutParams(new LinearLayout.LayoutParams(shortCutImageSize, shortCutImageSize));
			addView(iv);

			this.setLayoutParams(new LinearLayout.LayoutParams(shortCutSize, shortCutSize));
			this.setGravity(Gravity.CENTER);
			this.setBackgroundResource(android.R.drawable.list_selector_background);

			this.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// All call handling is left to Utility.getCallIntent, called on a new Utility
					// instance.
					new Utility().getCallIntent(context, contact.getMainPhoneNumber(), contact.getFullName());

				}
			});
		}
	}

	/**
	 * Reads the outer contact and fNickname, so it must be built after both are set, as the
	 * constructor does.
	 */
	class LeftLayout extends LinearLayout {

		private TextView nameText, number;

		public LeftLayout(Context context, LayoutParams l) {
			super(context);

			this.setOrientation(VERTICAL);
			this.setLayoutParams(l);

			nameText = new TextView(context);
			// The nickname is used only when the setting is on and the contact has one; otherwise
			// the full name is shown.
			if (fNickname && contact.getMainNickname() != null) {
				nameText.setText(contact.getMainNickname());
			} else {
				nameText.setText(contact.getFullName());
			}
			nameText.setSingleLine();
			nameText.setEllipsize(TextUtils.TruncateAt.END);
			SettingUtility.setTextInfo(nameText, context);
			addView(nameText);

			number = new TextView(context);
			number.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			number.setTextSize(12);
			// When the search word flag is set, the number line shows the search word instead of
			// the phone number, even if there is no phone.
			if (contact.isSearchWordFlag()) {
				number.setText(contact.getSearchWord());
			} else {
				if (Utility.checkSpace(contact.getMainPhoneNumber())) {
					number.setVisibility(View.GONE);
				} else {
					String str = "";

					// The carrier prefix applies only when the phone type is 0 and the label is
					// one of four exact strings; for example, label "au" with number 090... shows
					// "(au) 090...".
					if (contact.getMainPhoneType() == 0 && contact.getMainPhoneLabel() != null) {
						if (contact.getMainPhoneLabel().equals("docomo")) {
							str = "(dcm) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals("au")) {
							str = "(au) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals("softbank")) {
							str = "(sb) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals("Y!mobile")) {
							str = "(Y!) " + contact.getMainPhoneNumber();
						} else {
							str = contact.getMainPhoneNumber();
						}
					} else {
						str = contact.getMainPhoneNumber();
					}
					number.setText(str);
				}
			}
			addView(number);
		}

		/**
		 * Must be called after the outer contact field is updated, since it reads that field and
		 * not a parameter.
		 */
		public void invalidateListItem(LayoutParams l) {
			this.setLayoutParams(l);
			this.invalidate();

			if (fNickname && contact.getMainNickname() != null) {
				nameText.setText(contact.getMainNickname());
			} else {
				nameText.setText(contact.getFullName());
			}

			if (contact.isSearchWordFlag()) {
				// Set VISIBLE again because a previous contact with no phone may have left this
				// line GONE.
				number.setVisibility(View.VISIBLE);
				number.setText(contact.getSearchWord());
			} else {
				if (Utility.checkSpace(contact.getMainPhoneNumber())) {
					number.setVisibility(View.GONE);
				} else {
					number.setVisibility(View.VISIBLE);
					String str = "";
					if (contact.getMainPhoneType() == 0 && contact.getMainPhoneLabel() != null) {
						if (contact.getMainPhoneLabel().equals("docomo")) {
							str = "(dcm) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals("au")) {
							str = "(au) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals("softbank")) {
							str = "(sb) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals("Y!mobile")) {
							str = "(Y!) " + contact.getMainPhoneNumber();
						} else {
							str = contact.getMainPhoneNumber();
						}
					} else {
						str = contact.getMainPhoneNumber();
					}
					number.setText(str);
				}
			}
		}
	}
}
