/*
 * Lets the user pick parts of one contact, or of the device owner's profile, and share them.
 * onCreate reads the pId and profile extras and builds a top tab bar of share buttons. It then
 * calls setInfo, which loads the contact into the contact field and lists each name, reading,
 * phone, email, address and chat entry as a pre-checked row. A row's id records which kind of
 * field it holds, and its full-name text holds the value. Each share action first asks confCheck
 * whether any row is checked. Mail and the external app receive the checked texts, the QR action
 * gets a reduced Contact from getSendContact, and the vCard action sends the whole contact after a
 * confirmation dialog.
 */
package com.melnedor.Share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.melnedor.Activity.BaseListActivity;
import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.common.contact.UserProfileUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 連絡先を送信するActivityクラス<br>
 * TopTabとListViewの構造となっており、<br>
 * チェックした連絡先を持つメール送信、QRCode生成、LINE送信、VCard送信が実行できる<br>
 * Extraの値によってContactの選択か、プロフィールを選択するか切り替える<br>
 * @see com.melnedor.Share.QRCodeActivity
 * com.melnedor.Share.QRCodeActivityで受け取っているキー：contact
 * @see com.melnedor.Util.Contact.ContactsUtility#getContact(Context, Long)
 * com.melnedor.common.contact.UserProfileUtility#getUserProfile(Context)
 * プロフィールの場合に使用しているメソッド
 */
public class ShareContactActivity extends BaseListActivity {
    /** 名前の識別ID */
	private static final int ID_NAME = 1;
    /** 名前（カナ）の識別ID */
	private static final int ID_KANA = 2;
    /** 電話番号の識別ID */
	private static final int ID_PHONE = 3;
    /** メールアドレスの識別ID */
	private static final int ID_EMAIL = 4;
    /** チャットアドレスの識別ID */
	private static final int ID_CHAT = 5;
    /** 住所の識別ID */
	private static final int ID_ADDRESS = 6;

    /** ContactのID */
	private Long pId;
    /** プロフィールフラグ */
	private boolean profileFlag;
    /** 選択したContactの情報 */
	private Contact contact;

    /**
     * レイアウトを読み込み、背景色を設定して画面に設定する
     */
	@Override
	protected void setContentView() {
        // Inflates the share layout and tints it with the app background colour before it becomes
        // the content view. onCreate later looks up llTab in this layout.
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.share, null);
        SettingUtility.setBackGroundColor(view, this);
        super.setContentView(view);
	}

	/** onCreateのオーバーライドメソッド */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);
        this.setTitle(R.string.shareContactTitle);

        // 連絡先ID(Contact)、プロフィールフラグの取得
        profileFlag = false;
        Intent intent = getIntent();
        if (intent != null) {
        	Bundle extras = intent.getExtras();
        	if (extras != null) {
        		// Bundle.getLong returns 0 when the key is absent, and getBoolean returns false,
        		// so the extras only select the profile mode when profile is set explicitly.
        		pId = extras.getLong("pId");
        		profileFlag = extras.getBoolean("profile");
        	}
        }

        // タブのボタン生成用
        int tabCellCnt;
        // One cell is reserved for each button added below. Mail, QR and the external app are
        // always added, and vCard only for a normal contact, giving 3 or 4 cells.
        if (profileFlag) {
        	tabCellCnt = 3;
        } else
        	tabCellCnt = 4;
        TopTabView tabView =
        		new TopTabView(this, width, height, tabCellCnt, 0, false);

        // 表示するオプションボタンの動的な定義
    	tabView.addPanelTextButtonView(IconUtil.getSendIconForTab(this),
    			getString(R.string.sendbyMail), new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendMail();
			}
    	});
    	tabView.addPanelTextButtonView(R.drawable.icon_qrcodescanner,
    			getString(R.string.viewQRCode), new OnClickListener(){
			@Override
			public void onClick(View v) {
				viewQRcode();
			}
    	});
        tabView.addPanelTextButtonView(R.drawable.icon_linebutton,
        		getString(R.string.text_line), new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendLine();
			}
        });
        if (!profileFlag) {
        	// プロフィールからの場合はVCard送信を表示しない
            tabView.addPanelTextButtonView(IconUtil.getShareIconForTab(this),
            		getString(R.string.share_vcard), new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				confElse();
    			}
    		});
        }
        LinearLayout llTab = (LinearLayout)findViewById(R.id.llTab);
        llTab.addView(tabView);

        // 連絡先の取得と表示処理
        contact = new Contact();
        // setInfo replaces the empty placeholder contact. If loading throws, the placeholder stays
        // and the list gets no adapter.
        setInfo();
	}

	/**
	 * ListViewの連絡先がチェックされているかチェック<br>
	 * @return true:チェックされている、false:されていない
	 */
	private boolean confCheck() {
		// Scans every row without stopping at the first match. It returns false when the adapter
		// is missing or has no rows, so every share action does nothing until at least one row is
		// checked.
		boolean flag = false;
        try {
            ContactAdapter adapter =
            		(ContactAdapter) this.getListView().getAdapter();
            if (adapter != null) {
	            for (int i=0; i<adapter.getCount(); i++) {
	            	if (adapter.getItem(i).getCheck()) {
	            		flag = true;
	            	}
	            }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return flag;
	}

	/**
	 * 連絡先をメールに設定して送信する<br>
	 * ListViewでチェックした連絡先の表示名が対象となる
	 */
	private void sendMail() {
		// Each checked row's text gets its own line: rows "A" and "B" give "A \nB \n".
		// ACTION_SENDTO with a bare mailto: URI opens a mail app with the text and no recipient.
		if (confCheck()) {
	        ContactAdapter adapter = (ContactAdapter) this.getListView().getAdapter();
	        String messageBody = "";
	        for (int i=0; i<adapter.getCount(); i++) {
	        	if (adapter.getItem(i).getCheck()) {
	        		messageBody += adapter.getItem(i).getFullName() + " \n";
	        	}
	        }
	        Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_SENDTO);
	        intent.setData(Uri.parse("mailto:"));
	        intent.putExtra(Intent.EXTRA_TEXT, messageBody);
	        startActivity(intent);
		}
	}

	/**
	 * 連絡先をLINEに設定して送信する<br>
	 * ListViewでチェックした連絡先の表示名が対象となる
	 */
    private void sendLine() {
		if (confCheck()) {
	        ContactAdapter adapter =
	        		(ContactAdapter) getListView().getAdapter();
	        String messageBody = "";
	        for (int i=0; i<adapter.getCount(); i++) {
	        	if (adapter.getItem(i).getCheck()) {
	        		// Texts are joined with ", ", so rows "A" and "B" give "A, B, " with a
	        		// trailing separator.
	        		messageBody += adapter.getItem(i).getFullName() + ", ";
	        	}
	        }
	        try {
	        	final String packageNameLine = "jp.naver.line.android";
				// This only checks that the named package is installed. NameNotFoundException
				// skips the intent entirely and shows the dialog instead.
				getPackageManager().getApplicationInfo(
						packageNameLine, PackageManager.GET_META_DATA);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("line://msg/text/" + messageBody));
				startActivity(intent);
			} catch (NameNotFoundException e) {
				CommonUtility.showDialog(this,
						getString(R.string.message_line_notfound));
			}
		}
    }

    /**
     * 連絡先の情報からQRCodeを生成し、別画面で表示する<br>
     * QRCodeActivityを呼び出す
     */
    private void viewQRcode() {
		if (confCheck()) {
	        // This local variable shadows the field and holds only the checked fields. It travels
	        // as a Serializable extra, which QRCodeActivity reads back with getSerializableExtra
	        // under the same "contact" key.
	        Contact		contact =
	        		getSendContact();
	        Intent intent = new Intent();
	        // The target is named by a class-name string, so moving or renaming QRCodeActivity
	        // requires changing this string as well.
	        intent.setClassName(this.getPackageName(),
	        		"com.melnedor.Share.QRCodeActivity");
	        intent.putExtra("contact", contact);
            startActivity(intent);
		}
    }

    /**
     * ダイアログで確認するメソッド
     */
   	private void confElse() {
		// Only the positive button goes on to sendElse. The negative button just dismisses the
		// dialog.
		new AlertDialog.Builder(this)
			.setMessage(getString(R.string.conf_vcard))
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendElse();
				}
			})
			.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			           // Cancelしてもなにもしない
				}
			}).show();
    }

   	/**
   	 * VCard形式でその他の機能に連絡先を送る<br>
   	 * 連絡先全体のVCardが対象となる<br>
   	 * プロフィールフラグの有無でSQLが変わるため注意
   	 */
   	private void sendElse() {
		// Checked rows only gate this action. The vCard covers the whole contact no matter which
		// rows are ticked.
		if (confCheck()) {
			try {
				Cursor cursor = null;
				// The profile query reads every column of the owner's row. The contact query reads
				// only the lookup key of the row whose _ID equals contact.getContactId().
				if (profileFlag) {
					Uri uri = ContactsContract.Profile.CONTENT_URI;
					cursor = getContentResolver().query(
					    uri, null, null, null, null);
			 	} else {
				   	Uri uri = ContactsContract.Contacts.CONTENT_URI;
				   	String[] projection = new String[] {
				   			ContactsContract.Data.LOOKUP_KEY};
				   	String selection = ContactsContract.Contacts._ID + " = "
				   			+ contact.getContactId();
				   	cursor = getContentResolver().query(
				    		uri, projection, selection, null, null);
			 	}
				if (cursor != null) {
					// Only the first cursor row is used. Both branches append its "lookup" value
					// to CONTENT_VCARD_URI, giving the vCard URI of that one contact.
					cursor.moveToFirst();
					Uri uri = null;
					if (profileFlag) {
						Log.d("name",
								cursor.getString(
										cursor.getColumnIndex("display_name")));
						Log.d("aa",
								cursor.getString(
										cursor.getColumnIndex("lookup")));
					    uri = Uri.withAppendedPath(
			    			ContactsContract.Contacts.CONTENT_VCARD_URI,
							cursor.getString(cursor.getColumnIndex("lookup")));
					} else {
						Log.d("aa",
								cursor.getString(
										cursor.getColumnIndex("lookup")));
					    uri = Uri.withAppendedPath(
			    			ContactsContract.Contacts.CONTENT_VCARD_URI,
				    		cursor.getString(cursor.getColumnIndex("lookup")));
					}
	        		// ACTION_SEND with the vCard MIME type and the URI as EXTRA_STREAM lets any
	        		// app that accepts vCards receive the file.
	        		Intent intent = new Intent(Intent.ACTION_SEND);
	        		intent.setType(ContactsContract.Contacts.CONTENT_VCARD_TYPE);
	        		intent.putExtra(Intent.EXTRA_STREAM, uri);
            		startActivity(intent);
				}

		    } catch (Exception e) {
		    	// Any failure here, such as a query error or an empty cursor, makes getString
		    	// throw. It is printed and the send is skipped.
		    	e.printStackTrace();
		    }
		}
    }

	/**
	 *  QRCodeを表示するためのContactを取得するメソッド<br>
	 *  ListViewでチェックした項目のみの情報を設定する
	 */
	private Contact getSendContact() {
        ContactAdapter adapter = (ContactAdapter) this.getListView().getAdapter();
        // Builds a fresh Contact from the checked rows, matched back by id. For example, a checked
        // ID_PHONE row with text "0123" adds that number with -1 and 1 as the other arguments.
        Contact contact = new Contact();
        for (int i=0; i<adapter.getCount(); i++) {
        	if (adapter.getItem(i).getCheck()) {
        		// The ids set in setInfo are 1 to 6. A row with any other id matches no case and
        		// adds nothing.
        		switch ((int)adapter.getItem(i).getId()) {
        		case ID_NAME:
        			// Name rows copy both name parts from the loaded contact, because the row text
        			// only holds their joined form.
        			contact.setName(this.contact.getName());
        			contact.setFamilyName(this.contact.getFamilyName());
        			break;
        		case ID_KANA:
        			contact.setPhoneticName(this.contact.getPhoneticName());
        			contact.setPhoneticFamilyName(
        					this.contact.getPhoneticFamilyName());
        			break;
        		case ID_PHONE:
        			contact.setLPhoneNumber(-1L, adapter.getItem(i).getFullName(),
        					1, "");
        			break;
        		case ID_EMAIL:
        			contact.setLEmailAddress(
        					-1L, adapter.getItem(i).getFullName(), 1, "");
        			break;
        		case ID_CHAT:
        			contact.setLChatAddress(
        					-1L, adapter.getItem(i).getFullName(), "", "");
        			break;
        		case ID_ADDRESS:
        			contact.setLAddress(
        					-1L, adapter.getItem(i).getFullName(), 1, "");
        			break;
        		}
        	}
        }
        return contact;
	}

	/**
	 * 連絡先またはプロフィールの情報を取得して画面に表示する<br>
	 * ListViewにContactAdapterを連携することで表示し、すべての項目を選択されるようにする
	 */
	private void setInfo() {
		try {
			// プロフィールか連絡先から情報を取得
			if (profileFlag) {
				// Either branch replaces the field, and getSendContact and sendElse read that
				// field later.
				contact = UserProfileUtility.getUserProfile(this);
			} else {
				contact = ContactsUtility.getContact(this, pId);
			}

			List<Contact> lsInfo = new ArrayList<Contact>();
			// 識別名称の作成
			String str = "";
			// The family name comes before the given name with no separator: family "A" and given
			// "B" give row text "AB". The row is skipped when neither part was appended.
			if ((contact.getFamilyName() != null)
		    		&& (contact.getFamilyName() != "")) {
				str += contact.getFamilyName();
		    }
			if ((contact.getName() != null)
		    		&& (contact.getName() != "")) {
				str += contact.getName();
		    }
			if (str != "") {
				Contact chkContact = new Contact();
				chkContact.setId((long) ID_NAME);
				chkContact.setFullName(str);
	    		lsInfo.add(chkContact);
	    	}
			// 識別カナの作成
			String kana = "";
			if ((contact.getPhoneticFamilyName() != null)
		    		&& (contact.getPhoneticFamilyName() != "")) {
				kana += contact.getPhoneticFamilyName();
		    }
			if ((contact.getPhoneticName() != null)
		    		&& (contact.getPhoneticName() != "")) {
				kana += contact.getPhoneticName();
		    }
			if (kana != "") {
				Contact chkContact = new Contact();
				chkContact.setId((long) ID_KANA);
				chkContact.setFullName(kana);
				lsInfo.add(chkContact);
	    	}

	    	// 電話番号があれば設定する
    		if (contact.getLPhoneNumber() != null) {
		        // Adds one row per stored entry, in the order phones, emails, addresses, chats.
		        // Each row carries its type in the id and its value in the full name.
		        for (int i=0; i<contact.getLPhoneNumber().size(); i++) {
		        	Contact chkContact = new Contact();
		        	chkContact.setId((long) ID_PHONE);
		        	chkContact.setFullName(contact.getLPhoneNumber().get(i).getNumber());
		    		lsInfo.add(chkContact);
		        }
	    	}
	    	// メールアドレスがあれば設定する
    		if (contact.getLEmailAddress() != null) {
		        for (int i=0; i<contact.getLEmailAddress().size(); i++) {
		        	Contact chkContact = new Contact();
		        	chkContact.setId((long) ID_EMAIL);
		        	chkContact.setFullName(contact.getLEmailAddress().get(i).getEmailAddress());
		    		lsInfo.add(chkContact);
		        }
	    	}
	    	// 住所があれば設定する
    		if (contact.getLAddress() != null) {
		        for (int i=0; i<contact.getLAddress().size(); i++) {
		        	Contact chkContact = new Contact();
		        	chkContact.setId((long) ID_ADDRESS);
		        	chkContact.setFullName(contact.getLAddress().get(i).getAddress());
		    		lsInfo.add(chkContact);
		        }
	    	}
	    	// チャットアドレスがあれば設定する
    		if (contact.getLChatAddress() != null) {
		        for (int i=0; i<contact.getLChatAddress().size(); i++) {
		        	Contact chkContact = new Contact();
		        	chkContact.setId((long) ID_CHAT);
		        	chkContact.setFullName(contact.getLChatAddress().get(i).getChatAddress());
		    		lsInfo.add(chkContact);
		        }
	    	}

	    	// With no rows no adapter is set, so confCheck returns false and every share action
	    	// does nothing.
	    	if (lsInfo.size() > 0) {
		    	ContactAdapter adapter =
		    			new ContactAdapter(this, lsInfo, width, 3);
		        this.getListView().setAdapter(adapter);

		        // Marks every row checked, so all fields are shared unless the user unticks some.
		        for (int i=0; i<adapter.getCount(); i++) {
		        	adapter.getItem(i).setCheck(true);
		        }
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
