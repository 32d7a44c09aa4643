/*
 * Builds the paged main screen of a contacts and dialer app as an abstract activity. onCreate
 * picks a layout and starts a chain: the default-dialer request, then runtime permissions, then
 * initTopPage, which wires the drawer and calls onResume to build the tabs. setTabView reads which
 * of seven tab kinds are enabled (history, search, groups, kana, starred, organization, dial),
 * builds the tab bar and a ViewPager, and MainAdapter maps each pager position through
 * tabIndexList to a kind code and fills that kind's container lazily. Contacts, groups, call logs
 * and database tables load on worker threads and come back through Handler fields, which update
 * the views on the main thread. Shared fields such as checkTabIndex, the per-kind selection flags,
 * callLogs, the group-icon bytes and the dial text tie the tabs, dialogs and dial pad together,
 * while subclasses supply group editing and deletion, the group list source, and license and ad
 * hooks.
 */
package com.melnedor.TopPage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.telecom.TelecomManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingInfoActivity;
import com.melnedor.Setting.SettingTab;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.BackUpUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.adapter.IndexDataAdapter;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.contact.UserProfileUtility;
import com.melnedor.common.data.Account;
import com.melnedor.common.data.BackupData;
import com.melnedor.common.data.CallLogData;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.GroupChild;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.common.view.ImageTextView;
import com.melnedor.common.view.TopTabView.TabChild;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class TopPagePagerActivity extends AppCompatActivity {
	protected DrawerLayout mDrawerLayout;
	protected LinearLayout llLeftDrawer;
	/**
	 * Accounts offered in the new-group and import dialogs; reloaded each time one of those
	 * dialogs opens, and read at selectAccountIndex when the group or the import is written.
	 */
	private List<Account> lAccount;
	private LinearLayout llCallCheck;
	private LinearLayout llSearchTab;
	private ListView lvCallLog;
	/**
	 * llCallLogView, llKanaView, llStarredView, llOrganizationView and llDial are page containers
	 * that setTabView recreates empty for each enabled kind and MainAdapter fills lazily;
	 * llCallLog and llDialTab are strips found in the layout; llAcountView is the account line
	 * inside the group or import dialog that is currently open.
	 */
	private LinearLayout llCallLogView,llCallLog,llAcountView,llKanaView,llStarredView,llOrganizationView,llDial,llDialTab;
	private LinearLayout llAllContacts,llGroups;
	private TopTabView topTabView,ttvHistory;
	protected AlertDialog altGroup;
	protected EditText edtInput;
	private Button btnEdit,btnDelete;
	protected Group checkGroup;
	private EditText edtNew;
	private ImageView ibGroupIcon;
	private ViewPager mViewPager;
	private ActionBarDrawerToggle mDrawerToggle;
	private View mainView;
	private ProgressDialog progressDialog;
	/**
	 * Screen size in pixels, captured once in onCreate, plus the pixel sizes of the dip dimension
	 * resources; width drives the column counts, button widths and text widths built in this
	 * class.
	 */
	private int width,height,dip1,dip8,dip24,dip48,dip64;
	private AlertDialog dialog;
	/**
	 * tabCount is the number of enabled tab kinds. Each tabDisCount counter ends up holding how
	 * many disabled kinds come before its kind, so a tab click turns its fixed kind code into a
	 * pager position by subtraction. checkTabIndex is the selected pager position, with -1 forcing
	 * a rebuild; checkTabIndexHistory is the selected history sub-tab, 0 to 4.
	 */
	private int tabCount,checkTabIndex,checkTabIndexHistory,tabDisCountGroup,tabDisCountKana,tabDisCountStar,tabDisCountDial,tabDisCountOrganization,tabDisCountAllContact;
	/**
	 * Maps each pager position to a kind code: 0 history, 1 search over all contacts, 2 groups, 3
	 * kana, 4 starred, 5 organization, 6 dial. For example with only search, groups and dial
	 * enabled it holds {1, 2, 6}.
	 */
	private int[] tabIndexList;
	/**
	 * Which tab kinds are enabled in the tab settings; read in confCheckIndexTab and used by
	 * setTabView to decide which pages exist.
	 */
	private boolean bHistory,bSearch,bGroup,bKana,bStar,bDial,bOrganization;
	private ListView lvMain;
	/**
	 * allContacts is the full list loaded for the search page and viewContacts the matches
	 * currently shown; dialContacts and dialViewContacts play the same two roles for the dial pad.
	 */
	private List<Contact> allContacts,viewContacts,dialContacts,dialViewContacts;
	/**
	 * searchWordBefore keeps the previous search text so setSearchList can narrow the last result
	 * instead of searching all contacts; sDialText is the number typed on the dial pad.
	 */
	private String searchWord,searchWordBefore,sDialText;
	/**
	 * Length of sDialText. Every path that changes sDialText updates it as well, and it drives the
	 * backspace substring and the empty checks before calling or adding a contact.
	 */
	private int iDialCount;
	/**
	 * Selection flags, one per tab kind, telling which page is current; flagAllFalse clears them
	 * and afterPageChanged, confCheckIndexTab and the tab clicks set one. historyId decides in
	 * confTableHandler whether the call log reloads. settingFlag is set before opening screens
	 * that change settings or groups, so the next setTabView rebuilds everything.
	 */
	private boolean historyId,searchId,groupId,kanaId,starredId,organizationId,dialId,settingFlag;
	/**
	 * False until initTopPage runs; onResume does nothing before that, so the tabs are never built
	 * while the dialer and permission requests are still being answered.
	 */
	protected boolean permissionChecked;
	/**
	 * JPEG bytes of the icon chosen in the open create or edit group dialog, null meaning no icon.
	 * Written by the REQUEST_FACE result and by the delete option, read when the group is saved,
	 * and cleared afterwards.
	 */
	private byte[] bGroupIcon;
	/**
	 * firstFlag lets the first onResume after initTopPage skip confTable, because groupHandler
	 * triggers it once the background check ends. firstGroupLoadingFlag is set by groupHandler
	 * when the group list must load before confTable, and setGroupsList clears it.
	 */
	private boolean firstFlag,firstGroupLoadingFlag;
	private DialView dialView;
	/**
	 * True when no tab kind is enabled and the pager shows only the fallback group page;
	 * afterPageChanged then skips the tab highlight and treats every position as 0.
	 */
	private boolean tabZeroFlag;
	/**
	 * Call log entries shown on the history page; the ON and OFF buttons, setHistoryData and
	 * deleteCallLog all work on this same list object.
	 */
	private List<CallLogData> callLogs;
	/**
	 * Prefix rows read from the local database in confTableHandler and handed to each
	 * CallLogAdapter.
	 */
	private List<Prefix> prefixs;
	/**
	 * Last loaded group list; startNextActivity looks up a group's position in it and passes the
	 * whole list to the next screen.
	 */
	private ArrayList<Group> groups;
	private Toolbar toolbar;
	/**
	 * Set by a long press on a group row. A long click that returns false still lets the platform
	 * deliver the click, so the click handlers check this flag and do nothing; the dialogs and
	 * onResume reset it.
	 */
	protected Boolean longFlag = false;
	/**
	 * Stay -1 until the background threads in initTopPage or listGroupRefresh fill them; both are
	 * passed into the group queries.
	 */
	protected Long MyContactId = Long.valueOf(-1),StarredId = Long.valueOf(-1);
	/**
	 * Maximum number of history entries loaded: 25 at first, raised by 50 on each tap of the list
	 * footer, so 25, 75, 125 and so on.
	 */
	private int callLogCount=25;
	private String backupFilePath;
	/**
	 * Reset to false in onCreate before checkLicense so a subclass can switch it on there. When
	 * true, the ll_drawer_add_bizcaroid and ll_drawer_blog entries are hidden, the ll_drawer_au
	 * entry is shown, and the two install prompts show a fixed message instead.
	 */
	protected boolean auPassFlag;
	/**
	 * Index into lAccount of the chosen account; changed only by the account picker and kept
	 * between dialogs, so it is 0 until a choice is made.
	 */
	private int selectAccountIndex;

	/**
	 * Request codes passed to startActivityForResult or requestPermissions; the answers come back
	 * to onActivityResult or onRequestPermissionsResult under the same code.
	 */
	private static final int REQUEST_QRCODE  = 0;
	private static final int REQUEST_BIZCODE = 1;
	private static final int REQUEST_PERMISSION = 2;
	private static final int REQUEST_CODE_SET_DEFAULT_DIALER = 3;
	private static final int REQUEST_CODE_SET_DEFAULT_DIALER_LOGVIEW = 4;
	private static final int SELECT_GALLERY_PICTURE = 50;
	private static final int REQUEST_FACE = 55;
	/**
	 * A result code, not a request code: the REQUEST_BIZCODE result is used only when the other
	 * app returns this value.
	 */
	private static final int RESULT_CODE_MASHUP = 99;
	private static final int REQUEST_PERMISSION_IMPORT = 10;
	private static final int REQUEST_PERMISSION_EXPORT = 11;
	private static final int REQUEST_PERMISSION_GROUPIMAGE = 12;

	/**
	 * checkManifests are the permissions tested at start-up; if any of them is missing without a
	 * rationale, the whole manifests list below is requested in one call.
	 */
	protected String[] checkManifests = {Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	protected String[] manifests = {Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Measures the screen, normalizes two stored preferences and chooses the layout. The drawer,
	 * tabs and pager are built later by initTopPage, which checkDefaultDialer reaches either
	 * directly or after the dialer and permission requests return.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setScreenOrientation(this);
		Display disp = (this).getWindowManager().getDefaultDisplay();
		Point pt = new Point();
		disp.getSize(pt);
		width  = pt.x;
		height = pt.y;
		dip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
		dip8 = getResources().getDimensionPixelSize(R.dimen.dip8);
		dip24= getResources().getDimensionPixelSize(R.dimen.dip24);
		dip48= getResources().getDimensionPixelSize(R.dimen.dip48);
		dip64= getResources().getDimensionPixelSize(R.dimen.dip64);
		// Must come before checkLicense so the subclass decides the final value.
		auPassFlag = false;
		this.checkLicense();
		SharedPreferences prefs = getSharedPreferences("gphonepref", MODE_PRIVATE);

		// In a Japanese locale the stored keyVersion is forced to 2 whenever it holds anything
		// else.
		if(getResources().getConfiguration().locale.getLanguage().equals("ja")){
			if(prefs.getInt("keyVersion", 0) != 2){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("keyVersion", 2);
				editor.commit();
			}
		}
		// reset the colors when background and text would be the same
		if(prefs.getString("keyBgColor", "new_bg_blue_p29").equals(prefs.getString("keyTextColor", "black"))){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("keyBgColor", "new_bg_blue_p29");
			editor.putString("keyTextColor", "black");
			editor.commit();
		}

		mainView = null;
		// Tab position setting 1 loads the layout with tabs on top and any other value the
		// bottom-tab layout; the ids looked up later must exist in both.
		if(SettingTab.getTabPoint(this)==1)
			mainView = getLayoutInflater().inflate(R.layout.main_tab_top_pager, null);
		else
			mainView = getLayoutInflater().inflate(R.layout.main_tab_bottom_pager, null);

		setContentView(mainView);
		permissionChecked = false;

		// Start of the start-up chain: default-dialer request, then runtime permissions, then
		// initTopPage.
		checkDefaultDialer();
	}

	/**
	 * Returns true when this package is the default dialer, and also when the user has already
	 * been asked once. The first time it is not the default it records keyConfDefaultDialer and
	 * returns false, so the change request appears on that launch only.
	 */
	private boolean isAlreadyDefaultDialer() {
		boolean result = false;
		final TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
		if (getPackageName().equals(telecomManager.getDefaultDialerPackage())){
			result = true;
		}else{
			// ask only once to become the default dialer
			SharedPreferences prefs = getSharedPreferences("gphonepref", MODE_PRIVATE);
			if(!prefs.getBoolean("keyConfDefaultDialer", false)){
				result = false;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("keyConfDefaultDialer", true);
				editor.commit();
			}else{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Asks to become the default dialer when isAlreadyDefaultDialer returns false, continuing in
	 * onActivityResult; otherwise goes straight to the runtime permission check.
	 */
	public void checkDefaultDialer(){
		if(!isAlreadyDefaultDialer()){
			showDefaultDialerPermissions(REQUEST_CODE_SET_DEFAULT_DIALER);
		}else{
			checkRuntimePermissions();
		}
	}

	/**
	 * Opens the system screen that lets the user make this package the default dialer. The request
	 * code picks the continuation: the start-up code goes on to initTopPage or the permission
	 * check, while the log-view code only rebuilds the call log.
	 */
	private void showDefaultDialerPermissions(int requestCode) {
		Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
		intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
		startActivityForResult(intent, requestCode);
	}

	/**
	 * For each missing permission in checkManifests, a pending rationale opens the settings dialog
	 * and anything else marks a request. Any marked request asks for all of manifests; with none
	 * marked, initTopPage runs at once, even while a settings dialog opened here is still showing.
	 */
	private void checkRuntimePermissions() {
		boolean requestSetting = false;
		for (int i = 0; i < checkManifests.length; i++) {
			if (ContextCompat.checkSelfPermission(this, checkManifests[i]) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, checkManifests[i])) {
					openAppSetting();
				}else{
					requestSetting = true;
				}
			}
		}
		if(requestSetting){
			showRuntimePermissions();
		}else{
			initTopPage();
		}
	}

	private void showRuntimePermissions() {
		ActivityCompat.requestPermissions(this, manifests, REQUEST_PERMISSION);
	}

	/**
	 * Explains the missing permissions in a dialog that back or an outside touch cannot close. OK
	 * opens this app's details page in the system settings and closes the activity; Cancel only
	 * closes it.
	 */
	private void openAppSetting(){
		String lb = System.getProperty("line.separator");
		String text0 = getString(R.string.permission_body_1);
		String text1 = System.getProperty("line.separator");
		String text2 = System.getProperty("line.separator");
		String text3 = getString(R.string.permission_body_2);
		String text4 = System.getProperty("line.separator");
		String text5 = System.getProperty("line.separator");
		String text6 = getString(R.string.permission_body_3);

		TextView settingText = new TextView(this);
		// A leading separator, then the three body texts with a blank line between each pair,
		// since two separators follow the first and second text.
		settingText.setText(lb + text0 + text1 + text2 + text3 + text4 + text5 + text6);
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lparam.setMargins(getResources().getDimensionPixelSize(R.dimen.dip4), 0, getResources().getDimensionPixelSize(R.dimen.dip4), 0);
		settingText.setLayoutParams(lparam);

		dialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.permission_title))
			.setView(settingText)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TopPagePagerActivity.this.dialog.dismiss();
					Intent intent = new Intent();
					intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					final Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivity(intent);
					finish();
				}

			})
			.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TopPagePagerActivity.this.dialog.dismiss();
					finish();
				}
			})
			.setCancelable(false)
			.create();
		dialog.show();
	}

	/**
	 * Routes each finished request by its request code; codes not listed are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
		switch(requestCode){
			// The scanner's text is passed on to the contact editor as qrString, with gId -1 and
			// pId -2.
			case REQUEST_QRCODE:
				if(resultCode==RESULT_OK){
					if (intent != null) {
						String result = intent.getStringExtra("SCAN_RESULT");
						Intent i = new Intent();
						i.setClassName(getPackageName(),getPackageName()+".peopleActivity");
						i.putExtra("gId",-1L);
						i.putExtra("pId",-2L);
						i.putExtra("qrString",result);
						startActivity(i);
					}
				}
				break;
			// Accepting the default-dialer change goes straight to initTopPage; declining falls
			// back to the runtime permission check, which also ends in initTopPage.
			case REQUEST_CODE_SET_DEFAULT_DIALER:
				if(resultCode==RESULT_OK){
					initTopPage();
				}else{
					checkRuntimePermissions();
				}
				break;
			// Whatever the answer, the call log page is rebuilt; setCallLog shows the logs if this
			// package is now the default dialer, or shows the prompt again.
			case REQUEST_CODE_SET_DEFAULT_DIALER_LOGVIEW:
				setCallLog();
				break;
			// Acted on only when the capture app returned RESULT_CODE_MASHUP; every extra it
			// returned is copied into the contact editor intent as a string, along with the fixed
			// ids and bizcaroidflag.
			case REQUEST_BIZCODE:
				if(resultCode == RESULT_CODE_MASHUP){
					if (intent != null) {
						Intent i = new Intent();
						i.setClassName(getPackageName(), getPackageName()+".peopleActivity");
						Bundle bundle = intent.getExtras();
						Object[] keyset = bundle.keySet().toArray();
						for (int k=0; k<keyset.length; k++) {
							// Bundle.getString yields null for a key whose value is not a String,
							// so only string extras carry their value over.
							i.putExtra((String) keyset[k], bundle.getString((String) keyset[k]));
						}
						i.putExtra("gId",-1L);
						i.putExtra("pId",-1L);
						i.putExtra("bizcaroidflag","1");
						startActivity(i);
					}
				}
				break;
			// Gallery and camera results both arrive here; an image URI goes on to
			// SelectFaceActivity, whose result returns as REQUEST_FACE, and a result without data
			// is ignored.
			case SELECT_GALLERY_PICTURE:
				if (intent != null && intent.getData() != null) {
					Intent i = new Intent();
					i.setClassName(getPackageName(), "com.melnedor.Activity.SelectFaceActivity");
					i.putExtra("photoUri", intent.getData().toString());
					startActivityForResult(i, REQUEST_FACE);
				}
				break;
			// Reads the image URI SelectFaceActivity returned, re-encodes the bitmap as JPEG at
			// quality 80 into bGroupIcon and shows it in the open group dialog.
			case REQUEST_FACE:
				if (intent != null) {
					String path = intent.getStringExtra("imageUri");
					if(path!=null){
						Uri uri = Uri.parse(path);
						InputStream in = null;
						try {
							in = getContentResolver().openInputStream(uri);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						BitmapFactory.Options o = new BitmapFactory.Options();
						Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);
						bGroupIcon = Utility.bmp2data(bitmap, Bitmap.CompressFormat.JPEG, 80);
						try {
							if(in!=null)
								in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The preview is updated only while a group dialog's icon button exists;
						// createGroup and updateGroup set it to null after saving.
						if(bGroupIcon!=null){
							if(ibGroupIcon!=null){
								ibGroupIcon.setImageBitmap(BitmapFactory.decodeByteArray(bGroupIcon, 0,bGroupIcon.length));
								// remove the temporary image after it was read
								ContentResolver cr = getContentResolver();
								// The MediaStore row is deleted before the file path is read, but
								// the path comes from the cursor already fetched, so the file on
								// disk can still be removed afterwards.
								Cursor c = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
								if (c != null && c.getCount() > 0) {
									c.moveToNext();
									cr.delete(uri, null, null);
									String file = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
									c.close();
									File fdelete = new File(file);
									if (fdelete.exists()) {
										fdelete.delete();
									}
								}
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Runs the action for requestCode, which is import, export or the group image, once storage
	 * read access is granted. Without it, a pending rationale ends the activity with a message;
	 * otherwise both storage permissions are requested under the same code, so
	 * onRequestPermissionsResult can resume that action.
	 */
	private void checkBackUpPermissions(int requestCode){
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				Toast.makeText(this, getString(R.string.permission_error_storage), Toast.LENGTH_LONG).show();
				finish();
			}else{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
			}
		}else{
			switch (requestCode) {
				case REQUEST_PERMISSION_IMPORT:
					selectBackupFiles();
					break;
				case REQUEST_PERMISSION_EXPORT:
					confExport();
					break;
				case REQUEST_PERMISSION_GROUPIMAGE:
					faceImageDialog();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * REQUEST_PERMISSION comes from the start-up request; every other code reaching this method
	 * comes from checkBackUpPermissions.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION:
				// Each denied permission opens the settings dialog, but initTopPage runs in any
				// case, so the screen is built even with permissions missing.
				for (int i=0;i<permissions.length;i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						openAppSetting();
					}
				}
				initTopPage();
				break;
				default:
					// A denied storage permission shows the error, once per denial, and cancels
					// the pending action.
					boolean storageFlag = true;
					for (int i=0;i<permissions.length;i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(this, getString(R.string.permission_error_storage), Toast.LENGTH_LONG).show();
							storageFlag = false;
						}
					}
					if(storageFlag){
						switch (requestCode) {
							case REQUEST_PERMISSION_IMPORT:
								selectBackupFiles();
								break;
							case REQUEST_PERMISSION_EXPORT:
								confExport();
								break;
							case REQUEST_PERMISSION_GROUPIMAGE:
								faceImageDialog();
								break;
							default:
								break;
						}
					}
				break;
		}
	}

	/**
	 * Builds the drawer and prepares the first tab build once the dialer and permission requests
	 * are settled. It sets permissionChecked, starts a background group-order check, wires each
	 * drawer entry and finally calls onResume so the tabs appear right away.
	 */
	public void initTopPage(){
		permissionChecked = true;
		getSharedPreferences("gphonepref", MODE_PRIVATE);
		// A launch typed as a person or contact directory has its type cleared here, so
		// confCheckIndexTab later treats it like a plain launch and opens the default tab.
		if(getIntent().getType()!=null){
			if(getIntent().getType().equals("vnd.android.cursor.dir/person") || getIntent().getType().equals("vnd.android.cursor.dir/contact"))
				getIntent().setType("");
		}
		// -1 makes the setTabView reached through onResume rebuild the tabs and take the start tab
		// from the intent or the settings.
		checkTabIndex = -1;
		checkTabIndexHistory = SettingTab.getDefaultHistoryTab(this);
		settingFlag = false;
		// The onResume call at the end sees firstFlag, skips confTable and clears the flag;
		// groupHandler then leads to confTable once the background check is done.
		firstFlag   = true;
		firstGroupLoadingFlag = false;
		// Reads MyContactId and StarredId and checks the group order off the main thread. The
		// finally block reports in every case: arg1 0 when checkGroupOrder returned true, 1
		// otherwise, including after an exception. The message is handled on the main thread after
		// initTopPage returns, so tabIndexList already exists when groupHandler reads it.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean flag = false;
				try{
					MyContactId = Utility.getMyContactsId(getApplicationContext());
					StarredId   = Utility.getStarredId(getApplicationContext());
					flag = GroupUtility.checkGroupOrder(
						getApplicationContext(),
						MyContactId,
						StarredId);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					Message msg = new Message();
					if(flag)
						msg.arg1 = 0;
					else
						msg.arg1 = 1;
					groupHandler.sendMessage(msg);
				}
			}
		});
		t.start();


		toolbar = (Toolbar) findViewById(R.id.tb_top);
        setSupportActionBar(toolbar);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		llLeftDrawer  = (LinearLayout) findViewById(R.id.left_drawer);
		mDrawerToggle = new ActionBarDrawerToggle(
				this,
				mDrawerLayout,
				toolbar,
				R.string.app_name,
				R.string.app_namePro){
			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The drawer shows the export folder: the external storage directory plus /gphonebook, the
		// same folder the backup and the import use.
		String str1 = getString(R.string.exportPath);
		String str2 = System.getProperty("line.separator");
		String str3 = Environment.getExternalStorageDirectory()+"/gphonebook";
		((TextView) findViewById(R.id.tv_drawer_sd)).setText(str1+str2+str3);

		((LinearLayout) findViewById(R.id.ll_drawer_add)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClassName(getPackageName(),getPackageName()+".peopleActivity");
				i.putExtra("gId", -1L);
				i.putExtra("pId", -1L);
				startActivity(i);
			}
		});
		// When auPassFlag is false the entry starts an external capture app for REQUEST_BIZCODE
		// and offers its store page if it is missing; when true the entry is hidden.
		if(!auPassFlag)
			((LinearLayout) findViewById(R.id.ll_drawer_add_bizcaroid)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClassName("jp.co.omronsoft.bizcaroid", "jp.co.omronsoft.bizcaroid.CameraActivity");
					i.putExtra("bizcaroid_key", "MASHUP_START");
					i.putExtra("package_name", getPackageName());
					i.putExtra("activity_name", "phoneBook");
					try {
						startActivityForResult(i, REQUEST_BIZCODE);
					}
					catch(ActivityNotFoundException e) {
						showMarkeToBizcaroid();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		else
			((LinearLayout) findViewById(R.id.ll_drawer_add_bizcaroid)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ll_drawer_add_qrcode)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent("com.google.zxing.client.android.SCAN");
				i.putExtra("SCAN_MODE", "TWO_D_MODE");
				try {
					startActivityForResult(i, REQUEST_QRCODE);
				}
				catch(ActivityNotFoundException e) {
					showMarketForQrCode();
				}
				catch(Exception e) {
					showMarketForQrCode();
				}
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_mailinglsit)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClassName(getPackageName(),"com.melnedor.Activity.MailingListActivity");
				startActivity(i);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_all_send)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClassName(getPackageName(),"com.melnedor.Activity.MailPickerActivity");
				i.putExtra("gId", -1L);
				startActivity(i);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_starred_send)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClassName(getPackageName(),"com.melnedor.Activity.MailPickerActivity");
				i.putExtra("gId", StarredId);
				i.putExtra("starred", true);
				startActivity(i);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_group_add)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createNewGroup();
				mDrawerLayout.closeDrawer(llLeftDrawer);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_group_folder_add)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createNewGroupParent(-1L, "");
				mDrawerLayout.closeDrawer(llLeftDrawer);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_group_sort)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingFlag = true;
				checkTabIndex = -1;
				Intent i = new Intent();
				i.setClassName(getPackageName(),getPackageName()+".SortGroupActivity");
				startActivity(i);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_import)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBackUpPermissions(REQUEST_PERMISSION_IMPORT);
				mDrawerLayout.closeDrawer(llLeftDrawer);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_export)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBackUpPermissions(REQUEST_PERMISSION_EXPORT);
				mDrawerLayout.closeDrawer(llLeftDrawer);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_batch)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingFlag = true;
				checkTabIndex = -1;
				Intent i = new Intent();
				i.setClassName(getPackageName(),"com.melnedor.Activity.BatchActivity");
				startActivity(i);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_delete_calllog)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
				if (getPackageName().equals(telecomManager.getDefaultDialerPackage())){
					new AlertDialog.Builder(v.getContext())
					.setMessage(v.getContext().getString(R.string.confText))
					.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							deleteAllCallLog();
						}
					})
					.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {}
					}).show();
				}else{
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.permission_error), Toast.LENGTH_LONG).show();
				}
				mDrawerLayout.closeDrawer(llLeftDrawer);
			}
		});
		((LinearLayout) findViewById(R.id.ll_drawer_setting)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingFlag = true;
				checkTabIndex = -1;
				Intent i = new Intent(getApplication(),SettingInfoActivity.class);
				startActivity(i);
			}
		});
		if(!auPassFlag)
			((LinearLayout) findViewById(R.id.ll_drawer_blog)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://blog.example/archives/5339356.html"));
					startActivity(i);
				}
			});
		else
			((LinearLayout) findViewById(R.id.ll_drawer_blog)).setVisibility(View.GONE);

		// With auPassFlag the license entry stays visible and the subclass wires it through
		// licenseDialog; otherwise it is hidden.
		if(auPassFlag){
			licenseDialog((LinearLayout) findViewById(R.id.ll_drawer_au));
		}else{
			((LinearLayout) findViewById(R.id.ll_drawer_au)).setVisibility(View.GONE);
		}
		// Calling onResume here builds the tabs at once. A lifecycle onResume that follows finds
		// firstFlag cleared, so it reruns confTable, while setTabView rebuilds only when
		// checkTabIndex is -1, settingFlag is set or the intent type asks for it.
		onResume();
	}

	/**
	 * Nothing happens until permissions are settled. After that each resume except the first
	 * reruns confTable, then setTabView is entered and longFlag is cleared so group rows respond
	 * to clicks again.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(permissionChecked){
			if(!firstFlag)
				confTable();
			else
				firstFlag=false;
			setTabView();
			longFlag = false;
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		removeAd();
	}

	/**
	 * The first two menu items get the call and person tab icons; the second is hidden when the
	 * profile-view setting is off.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_top, menu);
		menu.getItem(0).setIcon(IconUtil.getCallIconForTab(this));
		menu.getItem(1).setIcon(IconUtil.getPersonIconForTab(this));
		if(!SettingElse.getProfileView(this))
			menu.getItem(1).setVisible(false);
		return true;
	}

	/**
	 * The drawer toggle consumes the home button first. The call item opens a tel: URI with no
	 * number, and the profile item opens ShowPeople for the user profile or explains that none
	 * exists. Its request code 1 has the value of REQUEST_BIZCODE, so its result reaches that
	 * branch, which acts only on RESULT_CODE_MASHUP.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		boolean flag = true;
		int itemId = item.getItemId();
		if (itemId == R.id.menu_call) {
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("tel:"));
			startActivity(i);
		}else if (itemId == R.id.menu_profile) {
			if (UserProfileUtility.getUserProfile(this) != null) {
				Intent c = new Intent();
				c.setClassName(getPackageName(),getPackageName()+ ".ShowPeople");
				c.putExtra("profile", true);
				startActivityForResult(c, 1);
			}else{
				CommonUtility.showDialog(this, getString(R.string.please_insert_profile));
			}
		}else{
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(llLeftDrawer);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The toggle is created in initTopPage, which may not have run yet when these callbacks
		// arrive.
		if(mDrawerToggle!=null)
			mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mDrawerToggle!=null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Rebuilds tabs, pages and colors when the intent asks for the call log or contacts,
	 * checkTabIndex is -1, or settingFlag is set; otherwise it only reruns the ad checks. A
	 * rebuild creates new containers, so the pages load their content again.
	 */
	@SuppressLint("InlinedApi")
	private void setTabView(){
		if((getIntent().getType()!=null && getIntent().getType().equals("vnd.android.cursor.dir/calls"))
				|| (getIntent().getType()!=null && (getIntent().getType().equals("vnd.android.cursor.dir/person") || getIntent().getType().equals("vnd.android.cursor.dir/contact")))
				|| checkTabIndex==-1 || settingFlag){
			// Flags are cleared first because confCheckIndexTab sets only the one belonging to the
			// start tab.
			flagAllFalse();
			confCheckIndexTab();
			SettingUtility.setBackGroundColor(mainView, this);
			settingFlag = false;
			SettingUtility.setToolBarColor(toolbar, this);
			SettingUtility.setDrawerColor(llLeftDrawer, this);
			SettingUtility.setDrawerDividerColor(findViewById(R.id.ll_divider_1),this);
			SettingUtility.setDrawerDividerColor(findViewById(R.id.ll_divider_2),this);
			SettingUtility.setDrawerDividerColor(findViewById(R.id.ll_divider_3),this);
			SettingUtility.setDrawerDividerColor(findViewById(R.id.ll_divider_4),this);
			SettingUtility.setTextColor(this,R.id.tv_drawer_add_sub);
			SettingUtility.setTextColor(this,R.id.tv_drawer_add);
			SettingUtility.setTextColor(this, R.id.tv_drawer_add_bizcaroid);
			SettingUtility.setTextColor(this, R.id.tv_drawer_add_qrcode);
			SettingUtility.setTextColor(this, R.id.tv_drawer_mail_sub);
			SettingUtility.setTextColor(this, R.id.tv_drawer_mailinglsit);
			SettingUtility.setTextColor(this, R.id.tv_drawer_all_send);
			SettingUtility.setTextColor(this, R.id.tv_drawer_starred_send);
			SettingUtility.setTextColor(this, R.id.tv_drawer_group_sub);
			SettingUtility.setTextColor(this, R.id.tv_drawer_group_add);
			SettingUtility.setTextColor(this, R.id.tv_drawer_group_folder_add);
			SettingUtility.setTextColor(this, R.id.tv_drawer_group_sort);
			SettingUtility.setTextColor(this, R.id.tv_drawer_impexp);
			SettingUtility.setTextColor(this, R.id.tv_drawer_sd);
			SettingUtility.setTextColor(this, R.id.tv_drawer_import);
			SettingUtility.setTextColor(this, R.id.tv_drawer_export);
			SettingUtility.setTextColor(this, R.id.tv_drawer_else_sub);
			SettingUtility.setTextColor(this, R.id.tv_drawer_batch);
			SettingUtility.setTextColor(this, R.id.tv_drawer_delete_calllog);
			SettingUtility.setTextColor(this, R.id.tv_drawer_setting);
			SettingUtility.setTextColor(this, R.id.tv_drawer_blog);
			SettingUtility.setTextColor(this, R.id.tv_drawer_au);

			// The four strips start hidden; afterPageChanged shows the one that belongs to the
			// selected page.
			llCallLog=(LinearLayout) findViewById(R.id.llCallLog);
			llCallLog.setVisibility(View.GONE);
			llCallCheck=(LinearLayout) findViewById(R.id.llCallCheck);
			llCallCheck.setVisibility(View.GONE);
			llSearchTab=(LinearLayout) findViewById(R.id.llSearch);
			llSearchTab.setVisibility(View.GONE);
			llDialTab = (LinearLayout) findViewById(R.id.llDial);
			llDialTab.setVisibility(View.GONE);
			// These rebuild the strip contents; setDialTab also creates a new DialView, which
			// empties the typed number.
			setCallLogTab2();
			setCallLogTab3();
			setSearchTab();
			setDialTab();
			// checkTabIndex here is the pager position computed by confCheckIndexTab and marks the
			// start tab.
			topTabView = new TopTabView(this,width,height,tabCount,checkTabIndex);
			// tabIndexList gets one slot per enabled kind, filled in kind order by the blocks
			// below.
			if(tabCount!=0){
				tabIndexList = new int[tabCount];
				tabZeroFlag = false;
			}else{
				// no tab enabled: fall back to the group list
				tabIndexList = new int[1];
				llGroups = new LinearLayout(this);
				llGroups.setOrientation(LinearLayout.VERTICAL);
				llGroups.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tabIndexList[0] = 2;
				tabZeroFlag = true;
			}
			// Next free pager position. A disabled kind adds one to the tabDisCount counter of
			// every later kind. For example with history off and search and groups on, the history
			// block raises every counter to 1, so a search click gives 1 - 1 = 0 and a group click
			// 2 - 1 = 1, matching tabIndexList {1, 2}.
			int i=0;
			if(bHistory){
				topTabView.addView(R.drawable.ic_history_grey600_24dp,IconUtil.getHistoryIconForTab(this),new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!historyId){
							checkTabIndex = 0;
							mViewPager.setCurrentItem(checkTabIndex, false);
							flagAllFalse();
							historyId = true;
						}
					}
				});
				llCallLogView = new LinearLayout(this);
				llCallLogView.setOrientation(LinearLayout.VERTICAL);
				llCallLogView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tabIndexList[i] = 0;
				i++;
			}else{
				tabDisCountAllContact++;
				tabDisCountGroup++;
				tabDisCountKana++;
				tabDisCountStar++;
				tabDisCountOrganization++;
				tabDisCountDial++;
			}
			if(bSearch){
				topTabView.addView(R.drawable.ic_search_grey600_24dp,IconUtil.getSearchIconForTab(this),new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!searchId){
							// Only the history block raises tabDisCountAllContact, since history
							// is the only kind before search.
							checkTabIndex = 1-tabDisCountAllContact;
							mViewPager.setCurrentItem(checkTabIndex, false);
							flagAllFalse();
							searchId = true;
						}else if(llSearchTab!=null){
							llSearchTab.setVisibility(View.VISIBLE);
						}
					}
				});
				llAllContacts = new LinearLayout(this);
				llAllContacts.setOrientation(LinearLayout.VERTICAL);
				llAllContacts.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tabIndexList[i] = 1;
				i++;
			}else{
				tabDisCountGroup++;
				tabDisCountKana++;
				tabDisCountStar++;
				tabDisCountOrganization++;
				tabDisCountDial++;
			}
			if(bGroup){
				topTabView.addView(R.drawable.ic_group_grey600_24dp,IconUtil.getGroupIconForTab(this),new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!groupId){
							checkTabIndex = 2-tabDisCountGroup;
							mViewPager.setCurrentItem(checkTabIndex,false);
							flagAllFalse();
							groupId = true;
						}
					}
				});
				llGroups = new LinearLayout(this);
				llGroups.setOrientation(LinearLayout.VERTICAL);
				llGroups.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tabIndexList[i] = 2;
				i++;
			}else{
				tabDisCountKana++;
				tabDisCountStar++;
				tabDisCountOrganization++;
				tabDisCountDial++;
			}
			if(bKana){
				topTabView.addView(R.drawable.ic_sort_grey600_24dp,IconUtil.getSortIconForTab(this),new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!kanaId){
							checkTabIndex = 3-tabDisCountKana;
							mViewPager.setCurrentItem(checkTabIndex,false);
							flagAllFalse();
							kanaId = true;
						}
					}
				});
				llKanaView = new LinearLayout(this);
				llKanaView.setOrientation(LinearLayout.VERTICAL);
				llKanaView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tabIndexList[i] = 3;
				i++;
			}else{
				tabDisCountStar++;
				tabDisCountOrganization++;
				tabDisCountDial++;
			}
			if(bStar){
				topTabView.addView(R.drawable.ic_star_grey600_24dp,IconUtil.getStarIconForTab(this),new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!starredId){
							checkTabIndex = 4-tabDisCountStar;
							mViewPager.setCurrentItem(checkTabIndex,false);
							flagAllFalse();
							starredId = true;
						}
					}
				});
				llStarredView = new LinearLayout(this);
				llStarredView.setOrientation(LinearLayout.VERTICAL);
				llStarredView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tabIndexList[i] = 4;
				i++;
			}else{
				tabDisCountOrganization++;
				tabDisCountDial++;
			}
			if(bOrganization){
				topTabView.addView(IconUtil.getWorkIcon(),IconUtil.getWorkIconForTab(this),new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!organizationId){
							checkTabIndex = 5-tabDisCountOrganization;
							mViewPager.setCurrentItem(checkTabIndex,false);
							flagAllFalse();
							organizationId = true;
						}
					}
				});
				llOrganizationView = new LinearLayout(this);
				llOrganizationView.setOrientation(LinearLayout.VERTICAL);
				llOrganizationView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				tabIndexList[i] = 5;
				i++;
			}else{
				tabDisCountDial++;
			}
			if(bDial){
				topTabView.addView(IconUtil.getCallIcon(),IconUtil.getCallIconForTab(this),new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!dialId){
							checkTabIndex = 6-tabDisCountDial;
							mViewPager.setCurrentItem(checkTabIndex,false);
							flagAllFalse();
							dialId = true;
						}
					}
				});
				llDial = new LinearLayout(this);
				llDial.setOrientation(LinearLayout.VERTICAL);
				llDial.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Dial is the last kind, so the position counter is not advanced.
				tabIndexList[i] = 6;
			}
			LinearLayout ll = (LinearLayout) findViewById(R.id.llTab);

			// The old tab bar is removed so a rebuild does not stack a second one.
			if(ll.getChildCount() > 0)
				ll.removeAllViews();

			ll.addView(topTabView);
			// The fallback page still needs one pager page even though no tab was added.
			if(tabCount==0){
				tabCount=1;
			}
			// The adapter only gets the page count now; each page is filled when the pager first
			// instantiates it.
			MainAdapter mainAdapter = new MainAdapter(this,tabCount);
			mViewPager = (ViewPager) findViewById(R.id.pagerMain);
			mViewPager.setOnPageChangeListener(
					new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position,float positionOffset,
								int positionOffsetPixels) {}

						@Override
						public void onPageScrollStateChanged(int state) {}

						@Override
						public void onPageSelected(int position) {
							// The page change updates strips and flags, then a synthetic
							// ACTION_CANCEL ends any touch gesture still in progress on the pager.
							afterPageChanged(position);
							mViewPager.dispatchTouchEvent(MotionEvent.obtain(
									SystemClock.uptimeMillis(),
									SystemClock.uptimeMillis(),
									MotionEvent.ACTION_CANCEL,0,0,0));
						}
					}
					);
			mViewPager.setAdapter(mainAdapter);
			// afterPageChanged is called directly so the strips and flags match the start page
			// even when the pager reports no change.
			mViewPager.setCurrentItem(checkTabIndex, false);
			afterPageChanged(checkTabIndex);
		}
		// checkAd runs when CommonUtility.isIceCreamSandwich is false or for one specific package
		// name; auCheckAd runs every time setTabView runs.
		if( !CommonUtility.isIceCreamSandwich() || getPackageName().equals("com.ralnoTia"))
			checkAd();
		auCheckAd();
	}

	/**
	 * Applies a newly selected page: highlights its tab, shows the strip of its kind and sets its
	 * selection flag, leaving the other flags as they are. An out-of-range position, or the
	 * fallback layout, is handled as position 0. For example with tabIndexList {0, 2, 6}, position
	 * 2 maps to kind 6, so the dial strip appears and dialId is set.
	 */
	private void afterPageChanged(int position){
		if(tabIndexList.length > position && !tabZeroFlag)
			topTabView.tabChecked(position);
		else
			position=0;
		// Kind 0 shows the history sub-tab bar and, in check mode, the check strip.
		if(tabIndexList[position] == 0)
			callTabVisible();
		else
			callTabGone();

		if(tabIndexList[position] == 1){
			if(llSearchTab!=null)
				llSearchTab.setVisibility(View.VISIBLE);
		}else{
			if(llSearchTab!=null)
				llSearchTab.setVisibility(View.GONE);
		}

		if(tabIndexList[position] == 6){
			if(llDialTab!=null)
				llDialTab.setVisibility(View.VISIBLE);
		}else{
			if(llDialTab!=null)
				llDialTab.setVisibility(View.GONE);
		}
		// Kind codes above 5 count as dial.
		if(tabIndexList[position] == 0)
			historyId = true;
		else if(tabIndexList[position] == 1)
			searchId = true;
		else if(tabIndexList[position] == 2)
			groupId = true;
		else if(tabIndexList[position] == 3)
			kanaId = true;
		else if(tabIndexList[position] == 4)
			starredId = true;
		else if(tabIndexList[position] == 5)
			organizationId = true;
		else
			dialId = true;
	}

	/**
	 * Decides which kinds get tabs and where the pager starts. The start kind comes from a dial or
	 * tel: launch, a calls or contacts intent type, or the default-tab setting, and is turned into
	 * a pager position by subtracting one for each disabled kind before it. If the start kind is
	 * itself disabled, the first enabled kind in the order groups, search, kana, starred,
	 * organization, dial, history is used. For example default tab 4 with history and kana
	 * disabled gives 4 - 1 - 1 = 2, and tabIndexList {1, 2, 4} has starred at position 2.
	 */
	private void confCheckIndexTab(){
		tabCount = 0;
		tabDisCountAllContact = 0;
		tabDisCountGroup	  = 0;
		tabDisCountKana		  = 0;
		tabDisCountStar		  = 0;
		tabDisCountDial		  = 0;
		tabDisCountOrganization = 0;
		// A dial launch or a tel: view (6) and intent types for calls (0) and people/contacts (1)
		// override the stored default once, and are cleared after use.
		if(Intent.ACTION_DIAL.equals(getIntent().getAction()) || (Intent.ACTION_VIEW.equals(getIntent().getAction()) && "tel".equals(getIntent().getScheme()))){
			checkTabIndex = 6;
			getIntent().setAction("");
		}else if(getIntent().getType()!=null)
			if(getIntent().getType().equals("vnd.android.cursor.dir/calls")){
				checkTabIndex = 0;
				getIntent().setType("");
			}else if(getIntent().getType().equals("vnd.android.cursor.dir/person") || getIntent().getType().equals("vnd.android.cursor.dir/contact")){
				checkTabIndex = 1;
				getIntent().setType("");
			}else{
				checkTabIndex = SettingTab.getDefaultTab(this);
			}
		else
			checkTabIndex = SettingTab.getDefaultTab(this);
		bHistory = SettingTab.getTabView(this, 0);
		bSearch  = SettingTab.getTabView(this, 1);
		bGroup	 = SettingTab.getTabView(this, 2);
		bKana	 = SettingTab.getTabView(this, 3);
		bStar	 = SettingTab.getTabView(this, 4);
		bDial	 = SettingTab.getTabView(this, 6);
		bOrganization = SettingTab.getTabView(this, 5);
		// Each enabled kind counts toward tabCount and, if it is the start kind, sets its flag; a
		// disabled start kind sets no flag and lands in the fallback below.
		if(bHistory){
			tabCount++;
			if(checkTabIndex == 0)
				historyId = true;
		}
		if(bSearch){
			tabCount++;
			if(checkTabIndex == 1)
				searchId = true;
		}
		if(bGroup){
			tabCount++;
			if(checkTabIndex == 2)
				groupId = true;
		}
		if(bKana){
			tabCount++;
			if(checkTabIndex == 3)
				kanaId = true;
		}
		if(bStar){
			tabCount++;
			if(checkTabIndex == 4)
				starredId = true;
		}
		if(bOrganization){
			tabCount++;
			if(checkTabIndex == 5)
				organizationId = true;
		}
		if(bDial){
			tabCount++;
			if(checkTabIndex == 6)
				dialId = true;
		}
		// shift the selected index by the number of hidden tabs before it
		if(tabCount!=0 && !historyId){
			if(searchId){
				if(!bHistory)
					checkTabIndex--;
			}else if(groupId){
				if(!bHistory)
					checkTabIndex--;
				if(!bSearch)
					checkTabIndex--;
			}else if(kanaId){
				if(!bHistory)
					checkTabIndex--;
				if(!bSearch)
					checkTabIndex--;
				if(!bGroup)
					checkTabIndex--;
			}else if(starredId){
				if(!bHistory)
					checkTabIndex--;
				if(!bSearch)
					checkTabIndex--;
				if(!bGroup)
					checkTabIndex--;
				if(!bKana)
					checkTabIndex--;
			}else if(organizationId){
				if(!bHistory)
					checkTabIndex--;
				if(!bSearch)
					checkTabIndex--;
				if(!bGroup)
					checkTabIndex--;
				if(!bKana)
					checkTabIndex--;
				if(!bStar)
					checkTabIndex--;
			}else if(dialId){
				if(!bHistory)
					checkTabIndex--;
				if(!bSearch)
					checkTabIndex--;
				if(!bGroup)
					checkTabIndex--;
				if(!bKana)
					checkTabIndex--;
				if(!bStar)
					checkTabIndex--;
				if(!bOrganization)
					checkTabIndex--;
			}else{
				if(bGroup){
					groupId = true;
					checkTabIndex = 2;
					if(!bHistory)
						checkTabIndex--;
					if(!bSearch)
						checkTabIndex--;
				}else if(bSearch){
					searchId = true;
					checkTabIndex = 1;
					if(!bHistory)
						checkTabIndex--;
				}else if(bKana){
					kanaId = true;
					checkTabIndex = 3;
					if(!bHistory)
						checkTabIndex--;
					if(!bSearch)
						checkTabIndex--;
					if(!bGroup)
						checkTabIndex--;
				}else if(bStar){
					starredId = true;
					checkTabIndex = 4;
					if(!bHistory)
						checkTabIndex--;
					if(!bSearch)
						checkTabIndex--;
					if(!bGroup)
						checkTabIndex--;
					if(!bKana)
						checkTabIndex--;
				}else if(bOrganization){
					organizationId=true;
					checkTabIndex = 5;
					if(!bHistory)
						checkTabIndex--;
					if(!bSearch)
						checkTabIndex--;
					if(!bGroup)
						checkTabIndex--;
					if(!bKana)
						checkTabIndex--;
					if(!bStar)
						checkTabIndex--;
				}else if(bDial){
					dialId = true;
					checkTabIndex = 6;
					if(!bHistory)
						checkTabIndex--;
					if(!bSearch)
						checkTabIndex--;
					if(!bGroup)
						checkTabIndex--;
					if(!bKana)
						checkTabIndex--;
					if(!bStar)
						checkTabIndex--;
					if(!bOrganization)
						checkTabIndex--;
				}else if(bHistory){
					checkTabIndex = 0;
					historyId = true;
				}
			}
		}
		// With no kind enabled, the fallback group page is marked selected.
		if(tabCount == 0)
			groupId = true;
	}

	private void callTabGone(){
		llCallLog.setVisibility(View.GONE);
		llCallCheck.setVisibility(View.GONE);
	}

	/**
	 * The check strip appears only in check mode, sub-tab 4.
	 */
	private void callTabVisible(){
		llCallLog.setVisibility(View.VISIBLE);
		if(checkTabIndexHistory==4)
			llCallCheck.setVisibility(View.VISIBLE);
	}

	private void flagAllFalse(){
		historyId = false;
		searchId = false;
		groupId = false;
		kanaId = false;
		starredId = false;
		organizationId = false;
		dialId = false;
	}

	/**
	 * Builds the five history sub-tabs: all, incoming, outgoing, missed and a check mode with type
	 * code -2. Each click reloads the list before storing its sub-tab index, so setHistoryData
	 * still sees the previous index; leaving check mode therefore rebuilds the adapter and hides
	 * the check strip.
	 */
	private void setCallLogTab2(){
		ttvHistory = new TopTabView(this,width,height,5,checkTabIndexHistory,false);
		ttvHistory.addView(IconUtil.getHistoryIcon(),IconUtil.getHistoryIconForTab(this),new OnClickListener() {
			@Override
			public void onClick(View v) {
				ttvHistory.tabChecked((TabChild)v);
				setHistoryData(-1);
				checkTabIndexHistory=0;
			}
		});
		ttvHistory.addView(IconUtil.getCalllReceivedIcon(),IconUtil.getCallReceivedIconForTab(this),new OnClickListener() {
			@Override
			public void onClick(View v) {
				ttvHistory.tabChecked((TabChild)v);
				setHistoryData(Calls.INCOMING_TYPE);
				checkTabIndexHistory=1;
			}
		});
		ttvHistory.addView(IconUtil.getCalllMadeIcon(),IconUtil.getCallMadeIconForTab(this),new OnClickListener() {
			@Override
			public void onClick(View v) {
				ttvHistory.tabChecked((TabChild)v);
				setHistoryData(Calls.OUTGOING_TYPE);
				checkTabIndexHistory=2;
			}
		});
		ttvHistory.addView(IconUtil.getCalllMissedIcon(),IconUtil.getCallMissedIconForTab(this),new OnClickListener() {
			@Override
			public void onClick(View v) {
				ttvHistory.tabChecked((TabChild)v);
				setHistoryData(Calls.MISSED_TYPE);
				checkTabIndexHistory=3;
			}
		});
		ttvHistory.addView(IconUtil.getCheckIcon(),IconUtil.getCheckIconForTab(this),new OnClickListener() {
			@Override
			public void onClick(View v) {
				ttvHistory.tabChecked((TabChild)v);
				setHistoryData(-2);
				checkTabIndexHistory=4;
			}
		});

		// The bar lives in llCallLog, whose earlier content is replaced.
		LinearLayout ll = llCallLog;
		if(ll.getChildCount() > 0)
			ll.removeAllViews();
		ll.addView(ttvHistory);
	}

	/**
	 * Check-mode strip: ON and OFF tick or untick every loaded entry and redraw the list, and
	 * Delete asks for confirmation before removing the ticked entries. ON and OFF do nothing
	 * before the call log has loaded.
	 */
	private void setCallLogTab3(){
		TopTabView ttv = new TopTabView(this,width,height,3,0,false);
		ttv.addPanelTextButtonView(R.drawable.btn_check_on_holo_light, "ON",
				new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callLogs!=null){
					for(int i=0;i < callLogs.size();i++){
						callLogs.get(i).setChecked(true);
					}
					lvCallLog.invalidateViews();
				}
			}
		});

		ttv.addPanelTextButtonView(R.drawable.btn_check_off_holo_light, "OFF",
				new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callLogs!=null){
					for(int i=0;i < callLogs.size();i++){
						callLogs.get(i).setChecked(false);
					}
					lvCallLog.invalidateViews();
				}
			}
		});
		ttv.addPanelTextButtonView(IconUtil.getDeleteIconForTab(this),getString(R.string.delete),
				new OnClickListener() {
			@Override
			public void onClick(final View v) {
				new AlertDialog.Builder(v.getContext())
				.setMessage(getString(R.string.confText))
				.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						deleteCallLog();
					}
				})
				.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {}
				}).show();
			}
		});

		LinearLayout ll = llCallCheck;
		if(ll.getChildCount() > 0)
			ll.removeAllViews();
		ll.addView(ttv);
	}

	/**
	 * Builds the search bar. searchWord restarts empty on each rebuild, and the watcher searches
	 * only when the text differs from the last searchWord, saving the old word first so
	 * setSearchList can narrow from it.
	 */
	private void setSearchTab(){
		searchWord = "";
		TopTabView ttv = new TopTabView(this, width, height, 4, 0, false);
		ttv.setEditText(3);
		EditText et = ttv.getEditText();
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(!searchWord.equals(s.toString())){
					searchWordBefore = searchWord;
					searchWord	= s.toString();
					setSearchList(searchWord);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s,int start,int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count) {}
		});
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this),getString(R.string.close),
				new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(llSearchTab!=null)
					llSearchTab.setVisibility(View.GONE);
			}
		});
		LinearLayout ll = llSearchTab;
		if(ll.getChildCount() > 0)
			ll.removeAllViews();
		ll.addView(ttv);
	}

	/**
	 * A new DialView replaces the old one; its constructor clears sDialText and iDialCount.
	 */
	private void setDialTab(){
		LinearLayout ll = llDialTab;
		if(ll.getChildCount() > 0)
			ll.removeAllViews();
		ll.addView(dialView = new DialView(this));
	}

	/**
	 * Subclass hooks. getGroups is called from a worker thread in setGroupList, so it must not
	 * touch views. editGroup receives the new name after updateGroup saved it, and realDelete runs
	 * once the user confirms the deletion offered in the edit dialog for checkGroup.
	 */
	protected abstract void editGroup(String name);
	protected abstract void auCheckAd();
	protected abstract void checkLicense();
	protected abstract void licenseDialog(LinearLayout lvDriver);
	protected abstract void checkAd();
	protected abstract void removeAd();
	protected abstract List<Group> getGroups();
	protected abstract void realDelete();

	/**
	 * Opens the group's contact list. kanaIndex is the position of gId in the last loaded groups
	 * list, 0 when it is not found or the list is null; setting j to the size ends the search at
	 * the first match. The whole list travels along as the groups extra.
	 */
	public void startNextActivity(Long gId,String gName){
		try{
			Intent i = new Intent();
			i.setClassName(getPackageName(),getPackageName()+".nextMainActivity");
			i.putExtra("gId",gId);
			i.putExtra("gName",gName);
			int offset = 0;
			if(groups!=null){
				for(int j=0;j<groups.size();j++){
					if(gId.equals(groups.get(j).getId())){
						offset = j;
						j = groups.size();
					}
				}
			}
			i.putExtra("kanaIndex", offset);
			i.putExtra("groups", groups);
			startActivity(i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the new-group dialog: an account line for the chosen account, a divider, an icon
	 * button and a name field, with OK running createGroup. With more than one account the account
	 * picker opens on top straight away.
	 */
	@SuppressLint("InlinedApi")
	private void createNewGroup(){
		try{
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			lAccount = Utility.getAccounts2(this);
			ArrayAdapter<String> encounts = new ArrayAdapter<String>(this,R.layout.typerow);
			encounts.setDropDownViewResource(R.layout.spchildview);
			int g=-1;
			if(lAccount!=null){
				for(int j=0;j < lAccount.size();j++){
					encounts.add(lAccount.get(j).getAccountName()+System.getProperty("line.separator")+"("+lAccount.get(j).getAccountType()+")");
					if(g==-1)
						if(lAccount.get(j).getAccountType().equals("com.google"))
							g=j;
				}
			}
			// lAccount.get(selectAccountIndex) needs at least one account and an index that is
			// still inside the reloaded list.
			if(lAccount!=null){
				llAcountView = new LinearLayout(this);
				Utility.setAccountDrawable(this,lAccount.get(selectAccountIndex));
				Utility.setAccountLineView(this, lAccount.get(selectAccountIndex), llAcountView,65, -1);
				llAcountView.setBackgroundResource(android.R.drawable.list_selector_background);
				llAcountView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						viewAccountList();
					}
				});
				layout.addView(llAcountView);
			}
			LinearLayout.LayoutParams pram1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
			pram1.setMargins(0, 0, 0, 10);
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(pram1);
			iv.setImageResource(android.R.drawable.divider_horizontal_dark);
			layout.addView(iv);

			LinearLayout llIcon = new LinearLayout(this);
			llIcon.setOrientation(LinearLayout.HORIZONTAL);
			llIcon.setGravity(Gravity.CENTER_VERTICAL);
			// A new group starts without an icon until one is picked.
			bGroupIcon = null;
			ibGroupIcon = new ImageButton(this);
			int size = getResources().getDimensionPixelSize(R.dimen.dip64);
			int space = getResources().getDimensionPixelSize(R.dimen.dip4);
			LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(size, size);
			pram.setMargins(space, space,space, space);
			ibGroupIcon.setLayoutParams(pram);
			ibGroupIcon.setImageResource(R.drawable.ic_group_grey600_24dp);
			ibGroupIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon button checks storage access first; faceImageDialog opens directly,
					// or after the permission answer.
					checkBackUpPermissions(REQUEST_PERMISSION_GROUPIMAGE);
				}
			});
			llIcon.addView(ibGroupIcon);

			edtNew = new EditText(this);
			edtNew.setInputType(InputType.TYPE_CLASS_TEXT);
			edtNew.setHint(R.string.groupName);
			LinearLayout.LayoutParams pram2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			edtNew.setLayoutParams(pram2);

			llIcon.addView(edtNew);
			layout.addView(llIcon);
			altGroup = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.menuNewGroup))
			.setView(layout)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					createGroup();
				}
			})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {}
			}).create();
			altGroup.show();
			if(lAccount!=null){
				if(lAccount.size() > 1){
					viewAccountList();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the group from the dialog. The name must have at least one character and pass
	 * Utility.checkSpace; the group is inserted through GroupUtility, then a GroupInfo row with
	 * order, melody and any icon goes into the local phoneBook database. listGroupRefresh runs at
	 * the end whether or not this succeeded.
	 */
	private void createGroup(){
		altGroup.dismiss();
		try{
			String menuNewGroup =((SpannableStringBuilder)edtNew.getText()).toString();
			if(menuNewGroup.length() >= 1 && !Utility.checkSpace(menuNewGroup)){
				Group temp = new Group();
				temp.setName(menuNewGroup);
				if(lAccount!=null){
					temp.setAccountName(lAccount.get(selectAccountIndex).getAccountName());
					// When the chosen account has no type, it is looked up by account name; if
					// that lookup fails, the group is inserted without a type.
					if(lAccount.get(selectAccountIndex).getAccountType()!=null){
						temp.setAccountType(lAccount.get(selectAccountIndex).getAccountType());
					}else{
						Account aa = Utility.getAccount(this, lAccount.get(selectAccountIndex).getAccountName());
						if(aa!=null)
							temp.setAccountType(aa.getAccountType());
					}
				}

				Uri uri = GroupUtility.insertGroup(this,temp);
				// The new group's id is the last path segment of the URI returned by the insert.
				Long groupId = Long.valueOf(uri.getLastPathSegment());

				SQLiteDatabase db = openOrCreateDatabase("phoneBook",MODE_PRIVATE,null);
				// The value getMaxOrder returns becomes the new row's order.
				int maxOrder = GroupInfoUtility.getMaxOrder(db);
				GroupInfo info = new GroupInfo();
				info.setGroupId(groupId);
				info.setOrder(maxOrder);
				info.setMelody("gphonenonemelody");
				if(bGroupIcon!=null)
					info.setIconData(bGroupIcon);
				GroupInfoUtility.insert(db, info);
				db.close();

				// Forces the group page to reload so the new group appears, then clears the dialog
				// state.
				setGroupList(true);
				edtNew.setText("");
				ibGroupIcon = null;
				bGroupIcon = null;
				Utility.showDialog(this, getString(R.string.success));
			}else{
				Utility.showDialog(this, getString(R.string.errorNewGroup));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		listGroupRefresh();
	}

	/**
	 * Opens the edit dialog for the group id: name field, save and delete buttons, the group's
	 * account and its icon. Cancel, a missing group or any failure reset longFlag so group rows
	 * react to clicks again.
	 */
	@SuppressLint("InlinedApi")
	public void viewListDialog(long id){
		try{
			checkGroup = GroupUtility.getGroup(this,id);
			if(checkGroup != null){
				edtInput = new EditText(this);
				edtInput.setText(checkGroup.getName());
				edtInput.setInputType(InputType.TYPE_CLASS_TEXT);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				edtInput.setLayoutParams(params);

				LinearLayout llButton = new LinearLayout(this);
				llButton.setGravity(Gravity.CENTER_HORIZONTAL);
				btnEdit = new Button(this);
				// Each button takes half the width less a twentieth, so width 1080 gives 540 - 54
				// = 486 pixels.
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((width/2)-(width/20),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				btnEdit.setLayoutParams(params2);
				btnEdit.setText(getString(R.string.save));
				Drawable drawable = getResources().getDrawable(IconUtil.getEditIcon());
				btnEdit.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				btnEdit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						updateGroup();
					}
				});
				llButton.addView(btnEdit);
				btnDelete = new Button(this);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((width/2)-(width/20),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				btnDelete.setLayoutParams(params3);
				btnDelete.setText(getString(R.string.delete));
				btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_delete_grey600_24dp), null);
				btnDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteGroup();
					}
				});
				llButton.addView(btnDelete);


				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				Account ac = new Account();
				ac.setAccountName(checkGroup.getAccountName());
				ac.setAccountType(checkGroup.getAccountType());


				Utility.setAccountDrawable(this, ac);
				LinearLayout acView = new LinearLayout(this);
				Utility.setAccountLineView(this, ac, acView,65, -1);
				layout.addView(acView);
				LinearLayout.LayoutParams pram1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
				pram1.setMargins(0, 0, 0, 10);

				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(pram1);
				iv.setImageResource(android.R.drawable.divider_horizontal_dark);
				layout.addView(iv);

				ibGroupIcon = null;
				bGroupIcon = null;
				LinearLayout llIcon = new LinearLayout(this);
				llIcon.setOrientation(LinearLayout.HORIZONTAL);
				llIcon.setGravity(Gravity.CENTER_VERTICAL);
				ibGroupIcon = new ImageButton(this);
				int size = getResources().getDimensionPixelSize(R.dimen.dip64);
				int space = getResources().getDimensionPixelSize(R.dimen.dip4);
				LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(size, size);
				pram.setMargins(space, space,space, space);
				ibGroupIcon.setLayoutParams(pram);
				// The icon comes from the group itself, or else from its GroupInfo row, which is
				// then cached on checkGroup; with neither, the default group image shows.
				if(checkGroup.getIconData()!=null){
					bGroupIcon = checkGroup.getIconData();
					ibGroupIcon.setImageBitmap(BitmapFactory.decodeByteArray(bGroupIcon, 0,bGroupIcon.length));
				}else{
					SQLiteDatabase db = openOrCreateDatabase("phoneBook",MODE_PRIVATE,null);
					GroupInfo resG = GroupInfoUtility.getGroupInfo(db, checkGroup.getId());
					if(resG!=null && resG.getIconData()!=null){
						bGroupIcon = resG.getIconData();
						ibGroupIcon.setImageBitmap(BitmapFactory.decodeByteArray(bGroupIcon, 0,bGroupIcon.length));
						checkGroup.setIconData(bGroupIcon);
					}else
						ibGroupIcon.setImageResource(R.drawable.ic_group_grey600_24dp);
					if(db!=null)
						db.close();
				}

				// Here the icon button opens the picture menu without the storage check used in
				// createNewGroup.
				ibGroupIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						faceImageDialog();
					}
				});

				llIcon.addView(ibGroupIcon);

				llIcon.addView(edtInput);
				layout.addView(llIcon);
				layout.addView(llButton);
				altGroup = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.editGroup))
				.setView(layout).setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						longFlag = false;
					}
				}).create();
				altGroup.show();
			}else{
				longFlag = false;
			}
		}catch(Exception e){
			e.printStackTrace();
			longFlag = false;
		}
	}

	/**
	 * Saves the edited name through GroupUtility and the icon into the existing GroupInfo row,
	 * then calls editGroup. An invalid name shows the error and saves nothing.
	 */
	private void updateGroup(){
		altGroup.dismiss();
		longFlag = false;
		String name = ((SpannableStringBuilder)edtInput.getText()).toString();
		if(name.length() >= 1 && !Utility.checkSpace(name)){
			checkGroup.setName(name);
			GroupUtility.updateGroup(
				this,
				checkGroup);
			SQLiteDatabase db = openOrCreateDatabase("phoneBook",
					MODE_PRIVATE,
					null);
			GroupInfo resG = GroupInfoUtility.getGroupInfo(
					db,
					checkGroup.getId());
			// Only an existing GroupInfo row receives the icon; bGroupIcon is null when the icon
			// was deleted in the dialog.
			if(resG!=null){
				resG.setIconData(bGroupIcon);
				GroupInfoUtility.updateGroupIcon(
						db,
						resG);
			}
			if(db!=null){
				db.close();
			}

			editGroup(name);
		}else{
			Utility.showDialog(this,getString(R.string.errorNewGroup));
		}
		ibGroupIcon = null;
		bGroupIcon = null;
		listGroupRefresh();
	}

	/**
	 * Closes the edit dialog and asks for confirmation; the subclass's realDelete then removes the
	 * group and the group list reloads.
	 */
	private void deleteGroup(){
		altGroup.dismiss();
		longFlag = false;
		new AlertDialog.Builder(this)
			.setMessage(getString(R.string.confText))
			.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					realDelete();
					listGroupRefresh();
				}
			})
			.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {}
			}).show();
	}

	/**
	 * Reloads the ids and the group list off the main thread, appends the entry with id -2 named
	 * by R.string.noneGroup, and hands the result to listGroupHandler; after a failure the handler
	 * may receive null.
	 */
	private void listGroupRefresh(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				List<Group> groups = null;
				try{
					MyContactId = Utility.getMyContactsId(getApplicationContext());
					StarredId   = Utility.getStarredId(getApplicationContext());
					groups = GroupUtility.getGroups(
							getApplicationContext(),
							null,
							MyContactId,
							StarredId);
					groups.add(
							new Group(Long.valueOf(-2),
							(getString(R.string.noneGroup)),
							3));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally{
					Message msg = new Message();
					msg.obj = groups;
					listGroupHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	}

	/**
	 * Stores the refreshed list for startNextActivity; it does not redraw the group page.
	 */
	private Handler listGroupHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			groups = (ArrayList<Group>)msg.obj;
		}
	};

	/**
	 * Receives the start-up group-order check. When it returned true and the current page shows
	 * groups, the group list reloads first and setGroupsList calls confTable afterwards; otherwise
	 * confTable runs at once.
	 */
	private Handler groupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1==0 && tabIndexList!=null && tabIndexList.length > checkTabIndex && tabIndexList[checkTabIndex]== 2){
				firstGroupLoadingFlag = true;
				setGroupList(true);
			}else{
				confTable();
			}
		}
	};

	/**
	 * These handlers carry worker-thread results back to the main thread, where each passes its
	 * list to the matching view builder.
	 */
	private Handler setGroupsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			setGroupsList((List<Group>)(msg.obj));
		}
	};

	private Handler setPLHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			setPeopleList((List<Contact>)(msg.obj));
		}
	};

	private Handler setStarredHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			setStarredPeopleList((List<Contact>)(msg.obj));
		}
	};

	private Handler setCallLogHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			setCallLogList((List<CallLogData>)(msg.obj));
		}
	};

	/**
	 * Sent by the cached-name fill in setCallLog after it changed entries, so the page shows the
	 * new names.
	 */
	private Handler setCallLogReLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setCallLog();
		}
	};

	/**
	 * Shared by both delete paths: closes the progress dialog, reports success and reloads the
	 * call log.
	 */
	private Handler hDeleteAllCallLog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Utility.showDialog(getApplicationContext(), getString(R.string.success));
			setCallLog();
		}
	};

	/**
	 * Picture menu for the group icon. Gallery and camera both use SELECT_GALLERY_PICTURE, so
	 * either image goes on through SelectFaceActivity; Delete clears bGroupIcon and shows the
	 * default image. The menu is kept in the shared dialog field so each option can dismiss it.
	 */
	private void faceImageDialog(){
		MenuImageListView mlvDriver = new MenuImageListView(this);
		mlvDriver.setWidth(width);
		mlvDriver.addList(getString(R.string.gallery),IconUtil.getGalleryIcon(), new OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
				Intent photo = new Intent(Intent.ACTION_PICK);
				photo.setType("image/*");
				startActivityForResult(photo, SELECT_GALLERY_PICTURE);
			}
		});
		mlvDriver.addList(getString(R.string.face_image_camera),IconUtil.getCameraIcon(), new OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
				Intent i = new Intent();
				i.setAction("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(i, SELECT_GALLERY_PICTURE);
			}
		});
		mlvDriver.addList(getString(R.string.imageDelete),android.R.drawable.ic_menu_delete, new OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
				bGroupIcon = null;
				ibGroupIcon.setImageResource(R.drawable.ic_group_grey600_24dp);
			}
		});
		dialog = new AlertDialog.Builder(this)
		.setView(mlvDriver)
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			}
		}).create();
		dialog.show();
	}

	/**
	 * Opens the folder editor for groupId and gName; -1 with an empty name starts a new folder.
	 * settingFlag makes the tabs rebuild on return.
	 */
	private void createNewGroupParent(Long groupId,String gName){
		try{
			settingFlag = true;
			Intent i = new Intent();
			i.setClassName(getPackageName(),getPackageName()+".editGroupManager");
			i.putExtra("gmId",groupId);
			i.putExtra("gmName",gName);
			i.putExtra("MyContactId",MyContactId);
			i.putExtra("StarredId",StarredId);
			startActivity(i);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	protected void setGroupList(){
		setGroupList(false);
	}

	/**
	 * reChecked forces a reload by clearing the page first; otherwise the page is built only when
	 * empty. Group-list mode 0 loads through the subclass's getGroups on a worker thread and
	 * continues in setGroupsList. Any other mode builds a grid right away, with the id -2 entry
	 * first for none-group setting 1, last for 2 and absent otherwise.
	 */
	protected void setGroupList(boolean reChecked){
		if(reChecked && llGroups.getChildCount() > 0)
			llGroups.removeAllViews();
		if(llGroups.getChildCount() == 0){
			if(SettingGroup.getGroupListView(this)==0){
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.obj = getGroups();
						setGroupsHandler.sendMessage(msg);
					}
				});
				t.start();
			}else{
				ArrayList<Group> items = new ArrayList<Group>();
				if(SettingGroup.getNoneGroupPoint(this)==1)
					items.add(new Group(
							Long.valueOf(-2),
							(getString(R.string.noneGroup)),
							3));
				ArrayList<Group> groups = GroupUtility.getGroups(
						this,
						null,
						MyContactId,
						StarredId);
				if(groups!=null){
					items.addAll(groups);
				}
				if(SettingGroup.getNoneGroupPoint(this)==2)
					items.add(new Group(
						Long.valueOf(-2),
						(getString(R.string.noneGroup)),
						3));

				// Four columns, or six on screens wider than 800 pixels, each width divided by the
				// column count; width 1080 gives six columns of 180.
				int g = 4;
				if(width > 800)
					g = 6;
				int w = (width/g);

				GridView grid = new GridView(this);
				grid.setColumnWidth(w);
				grid.setNumColumns(g);

				grid.setFastScrollEnabled(true);
				grid.setCacheColorHint(Color.argb(0, 0, 0, 0));

				grid.setAdapter(new GroupingAdapter(this,items,width,1));
				llGroups.addView(grid);
			}
		}
	}

	/**
	 * Shows each group as a groupView followed by a divider inside a scroll view, replacing what
	 * the page held.
	 */
	@SuppressLint("InlinedApi")
	private void setGroupsList(List<Group> groups){
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout contentParent = new LinearLayout(this);
		contentParent.setOrientation(LinearLayout.VERTICAL);
		contentParent.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		for(int i=0;i < groups.size();i++){
			contentParent.addView(new groupView(this,groups.get(i)));
			contentParent.addView(SettingUtility.getDividerImage(this,dip8,dip8));
		}
		scrollView.addView(contentParent);
		if(llGroups.getChildCount() > 0)
			llGroups.removeAllViews();
		llGroups.addView(scrollView);
		// Set by groupHandler on the first load, so dependent tables are prepared only after the
		// group list shows; cleared here so that they are prepared once.
		if(firstGroupLoadingFlag){
			firstGroupLoadingFlag = false;
			confTable();
		}
	}
	/**
	 * Loads all contacts once: a loading view holds the page while a worker fetches them for
	 * setPeopleList.
	 */
	public void setAllContacts(){
		if(llAllContacts.getChildCount()==0){
			llAllContacts.addView(Utility.getLoadingView(this,width));
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.obj = ContactsUtility.getContactsAll(getApplicationContext(),Long.valueOf(-1),"",false,null,true);
					setPLHandler.sendMessage(msg);
				}
			});
			t.start();
		}
	}
	/**
	 * Replaces the loading view with the contacts as a list, optionally with a side index, or as a
	 * grid, depending on the settings. A non-blank searchWord is applied again so a reload keeps
	 * the current filter.
	 */
	@SuppressLint("InlinedApi")
	public void setPeopleList(List<Contact> items){
		// The first child is the loading view added by setAllContacts.
		if(llAllContacts.getChildCount() > 0)
			llAllContacts.removeViewAt(0);
		try{
			allContacts = items;
			if(allContacts!=null){
				if(SettingUtility.confViewListView(this)){
					boolean bIndexFlag = SettingElse.getListIndex(this);
					ListView lvList = new ListView(this);
					lvList.setFastScrollEnabled(true);
					lvList.setCacheColorHint(Color.argb(0, 0, 0, 0));
					lvList.setDivider(Setting.getDividerDrawable(this));
					lvList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));
					ContactAdapter ca = new ContactAdapter(this,allContacts,width,1);
					ca.setIndexFlag(bIndexFlag);

					lvList.setAdapter(ca);
					// With the index on, the list and a side index of width w sit side by side,
					// and the list gets width - w.
					if(bIndexFlag){
						if(allContacts!=null){
							// side index list next to the contacts
							ListView lvSide = new ListView(this);
							lvSide.setDivider(null);
							lvSide.setVerticalScrollBarEnabled(false);
							lvSide.setHorizontalFadingEdgeEnabled(false);
							lvSide.setCacheColorHint(Color.argb(0, 0, 0, 0));
							int w = SettingElse.getListIndexWidth(this);
							lvSide.setLayoutParams(new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.FILL_PARENT));

							SettingUtility.setSideColor(lvSide,this);
							List<IndexData> sideList = ContactsUtility.getIndexDataList(allContacts,lvList);
							lvSide.setAdapter(new IndexDataAdapter(this,sideList,SettingUtility.getSideTextColor(this)));
							LinearLayout llParent = new LinearLayout(this);
							llParent.setOrientation(LinearLayout.HORIZONTAL);

							lvList.setLayoutParams(new LinearLayout.LayoutParams(width - w,LinearLayout.LayoutParams.FILL_PARENT));
							llParent.addView(lvList);
							llParent.addView(lvSide);
							llAllContacts.addView(llParent);
						}
					}else{
						llAllContacts.addView(lvList);
					}
				}else{
					int g = 4;
					if(width > 800)
						g = 6;
					int w = (width/g);

					GridView grid = new GridView(this);
					grid.setColumnWidth(w);
					grid.setNumColumns(g);
					grid.setFastScrollEnabled(true);
					grid.setAdapter(new ContactAdapter(this,allContacts,width,6));
					llAllContacts.addView(grid);

				}
				if(!CommonUtility.checkSpace(searchWord)){
					setSearchList(searchWord);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters the contacts page to word. The first search builds a new list or grid over its own
	 * copy of the matches in viewContacts. Later searches put the matches into viewContacts in
	 * place and redraw, so no new adapter is needed.
	 */
	private void setSearchList(String word){
		if(allContacts!=null){
			try{
				if(viewContacts!=null && llAllContacts.getChildCount()!=0){
					// narrow the previous result when the word was only extended
					List<Contact> conLi;
					if(!CommonUtility.checkSpace(searchWordBefore))
						if(word.indexOf(searchWordBefore)==0)
							conLi = ContactUtility.getSearchContactListAll(this, viewContacts,word);
						else
							conLi = ContactUtility.getSearchContactListAll(this, allContacts,word);
					else
						conLi = ContactUtility.getSearchContactListAll(this, allContacts,word);
					// removeAll on itself empties viewContacts while keeping the object the
					// adapter holds.
					viewContacts.removeAll(viewContacts);
					if(conLi!=null){
						viewContacts.addAll(conLi);
						if(llAllContacts.getChildCount() > 0){
							if(SettingUtility.confViewListView(this)){
								ListView v = (ListView)llAllContacts.getChildAt(0);
								v.invalidateViews();
							}else{
								GridView v = (GridView)llAllContacts.getChildAt(0);
								v.invalidateViews();
							}
						}
					}else{
						// No matches remove the shown list.
						if(llAllContacts.getChildCount() > 0)
							llAllContacts.removeViewAt(0);
					}
				}else{
					viewContacts = ContactUtility.getSearchContactListAll(this, allContacts,word);
					// The search may hand back the list it was given; the copy keeps later
					// in-place clears from emptying allContacts.
					if(viewContacts == allContacts)
						viewContacts = new ArrayList<Contact>(allContacts);
					if(llAllContacts.getChildCount() > 0)
						llAllContacts.removeViewAt(0);
					if(viewContacts!=null){
						if(SettingUtility.confViewListView(this)){
							ListView lvList = new ListView(this);
							lvList.setFastScrollEnabled(true);
							lvList.setCacheColorHint(Color.argb(0, 0, 0, 0));
							lvList.setDivider(Setting.getDividerDrawable(this));
							lvList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));

							lvList.setAdapter(new ContactAdapter(this,viewContacts,width,1));
							llAllContacts.addView(lvList);
						}else{
							int g = 4;
							if(width > 800)
								g = 6;
							int w = (width/g);

							GridView grid = new GridView(this);
							grid.setColumnWidth(w);
							grid.setNumColumns(g);
							grid.setFastScrollEnabled(true);
							grid.setAdapter(new ContactAdapter(this,viewContacts,width,6));
							llAllContacts.addView(grid);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the starred contacts once, off the main thread, and shows them through
	 * setStarredPeopleList.
	 */
	public void setStarred(){
		try{
			if(llStarredView.getChildCount()==0){
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.obj = ContactsUtility.getStarredList(getApplicationContext());
						setStarredHandler.sendMessage(msg);
					}
				});
				t.start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Adds a list or a grid of starred contacts depending on the view setting. A null result adds
	 * nothing, so the page stays empty and setStarred loads it again the next time the page is
	 * instantiated.
	 */
	public void setStarredPeopleList(List<Contact> stars){
		if(stars!=null){
			try{
				if(SettingUtility.confViewListView(this)){
					ContactAdapter ca = new ContactAdapter(this,stars,width,1);
					ListView lvList = new ListView(this);
					lvList.setCacheColorHint(Color.argb(0, 0, 0, 0));
					lvList.setDivider(Setting.getDividerDrawable(this));
					lvList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));

					lvList.setAdapter(ca);
					llStarredView.addView(lvList);
				}else{
					int g = 4;
					if(width > 800)
						g = 6;
					int w = (width/g);

					GridView grid = new GridView(this);
					grid.setColumnWidth(w);
					grid.setNumColumns(g);
					grid.setAdapter(new ContactAdapter(this,stars,width,6));
					llStarredView.addView(grid);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the history page. As default dialer, one worker marks new missed calls as seen and
	 * loads the entries for the current sub-tab into setCallLogList, while a second worker fills
	 * in missing cached names and asks for a reload if it changed any. Otherwise the page shows a
	 * message and a button that asks to become the default dialer.
	 */
	private void setCallLog(){
		if(llCallLogView.getChildCount() > 0){
			llCallLogView.removeAllViews();
		}
		final TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
		if (getPackageName().equals(telecomManager.getDefaultDialerPackage())){
			if(llCallLogView.getChildCount()==0){
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// mark new missed calls as seen
						List<CallLogData> missedList = Utility.getCallLogData(getApplicationContext(),50,"type = 3 AND new = 1");
						if(missedList!=null){
							try{
								ContentResolver cr = getContentResolver();
								ContentValues values;
								// Each missed entry, up to 50, is updated through its own URI with
								// NEW set to 0.
								for(int i=0;i < missedList.size();i++){
									values = new ContentValues();
									values.put(Calls.NEW,0);
									cr.update(Calls.CONTENT_URI.buildUpon()
											.appendPath(Long.toString(missedList.get(i).getId())).build(),
											values,
											null,
											null);
									values.clear();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						// Sub-tab to type code: 0 all (-1), 1 incoming, 2 outgoing, 3 missed,
						// anything else check mode (-2). setCallLogList and the footer use the
						// same mapping.
						int code = -1;
						if(checkTabIndexHistory==0)
							code = -1;
						else if(checkTabIndexHistory==1)
							code = Calls.INCOMING_TYPE;
						else if(checkTabIndexHistory==2)
							code = Calls.OUTGOING_TYPE;
						else if(checkTabIndexHistory==3)
							code = Calls.MISSED_TYPE;
						else
							code = -2;
						List<CallLogData> callLogs;
						// Each filtered query also accepts a second numeric type value for the
						// same direction.
						if(code == Calls.INCOMING_TYPE)
							callLogs = Utility.getCallLogData(getApplicationContext(),callLogCount,Calls.TYPE + " = " + code + " or type = 6501");
						else if(code == Calls.OUTGOING_TYPE)
							callLogs = Utility.getCallLogData(getApplicationContext(),callLogCount,Calls.TYPE + " = " + code + " or type = 6502");
						else if(code == Calls.MISSED_TYPE)
							callLogs = Utility.getCallLogData(getApplicationContext(),callLogCount,Calls.TYPE + " = " + code + " or type = 6503");
						else if(code == -1)
							callLogs = Utility.getCallLogData(getApplicationContext(),callLogCount);
						else
							callLogs = Utility.getCallLogData(getApplicationContext(),-1);
						Message msg = new Message();
						msg.obj = callLogs;
						setCallLogHandler.sendMessage(msg);
					}
				});
				t.start();
			}

			// fill in cached names of log entries that match a contact
			Thread reset = new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						boolean changeFlag = false;
						// Reads entries with count -1 and no selection, and for each one whose
						// cached name is blank looks up a contact by its number.
						List<CallLogData> callLogs = Utility.getCallLogData(getApplicationContext(),-1,null);
						if(callLogs!=null){
							for(int j=0;j < callLogs.size();j++){
								if(Utility.checkSpace(callLogs.get(j).getCachedName())){
									Long ConId = ContactsUtility.getContactId(getApplicationContext(),
											null,
											callLogs.get(j).getNumber());
									// -1 means no contact matched the number.
									if(ConId.longValue()!=-1L){
										Contact c = ContactsUtility.getContact(getApplicationContext(), ConId);
										ContentValues values = new ContentValues();
										values.put(Calls.CACHED_NAME, c.getFullName());

										// Among the contact's numbers, one equal to the logged
										// number gives the cached number type; for type 0 its
										// custom label is stored too and the loop stops.
										if(c.getLPhoneNumber()!=null){
											for(int i=0;i < c.getLPhoneNumber().size();i++){
												if(c.getLPhoneNumber().get(i).getNumber().equals(callLogs.get(j).getNumber())){
													values.put(Calls.CACHED_NUMBER_TYPE, c.getLPhoneNumber().get(i).getType());
													if(c.getLPhoneNumber().get(i).getType() == 0){
														values.put(Calls.CACHED_NUMBER_LABEL, c.getLPhoneNumber().get(i).getSType());
														i = c.getLPhoneNumber().size();
													}
												}
											}
										}

										getContentResolver().update(Calls.CONTENT_URI,
												values,
												Calls._ID + "=" + callLogs.get(j).getId(),
												null);
										changeFlag = true;
									}
								}
							}
						}
						// Only a change triggers the reload.
						if(changeFlag){
							setCallLogReLoadHandler.sendEmptyMessage(0);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			reset.start();
		}else{
			// Not the default dialer: an explanation plus a button whose answer reloads this page
			// through REQUEST_CODE_SET_DEFAULT_DIALER_LOGVIEW.
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			TextView tvHeaderChar = new TextView(this);
			tvHeaderChar.setText(getString(R.string.permission_error_default_phone));
			tvHeaderChar.setTextColor(SettingUtility.getColor(Setting.getTextColor(this)));
			tvHeaderChar.setTextSize(20);
			tvHeaderChar.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
			param.setMargins(getResources().getDimensionPixelSize(R.dimen.dip8),
				getResources().getDimensionPixelSize(R.dimen.dip48),
				getResources().getDimensionPixelSize(R.dimen.dip8),
				getResources().getDimensionPixelSize(R.dimen.dip8));
			tvHeaderChar.setLayoutParams(param);
			ll.addView(tvHeaderChar);

			Button button = new Button(this);
			button.setText(getString(R.string.set_default_phone_handler));
			button.setOnClickListener( new OnClickListener(){
				@Override
				public void onClick(View v){
					showDefaultDialerPermissions(REQUEST_CODE_SET_DEFAULT_DIALER_LOGVIEW);
				}
			});
			ll.addView(button);
			llCallLogView.addView(ll);
		}
	}

	/**
	 * Shows the loaded call log in a new ListView and keeps the list in callLogs, where the check
	 * strip, setHistoryData and deleteCallLog use it.
	 */
	public void setCallLogList(List<CallLogData> calllogs){
		callLogs = calllogs;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ListView.LayoutParams.WRAP_CONTENT);
		params.setMargins(dip8, 0, dip8, 0);
		lvCallLog = new ListView(this);
		lvCallLog.setFastScrollEnabled(true);
		lvCallLog.setCacheColorHint(Color.argb(0, 0, 0, 0));
		lvCallLog.setDivider(Setting.getDividerDrawable(this));
		lvCallLog.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));

		lvCallLog.setLayoutParams(params);
		int code = -1;
		if(checkTabIndexHistory==0)
			code = -1;
		else if(checkTabIndexHistory==1)
			code = Calls.INCOMING_TYPE;
		else if(checkTabIndexHistory==2)
			code = Calls.OUTGOING_TYPE;
		else if(checkTabIndexHistory==3)
			code = Calls.MISSED_TYPE;
		else
			code = -2;
		TextView tv = new TextView(this);
		tv.setText(getString(R.string.moreCallLog));
		tv.setTextColor(SettingUtility.getColor(Setting.getTextColor(this)));
		tv.setTextSize(24);
		tv.setBackgroundResource(android.R.drawable.list_selector_background);
		tv.setGravity(Gravity.CENTER);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer raises the limit by 50 and reloads the current sub-tab through
				// setHistoryData.
				callLogCount = callLogCount + 50;
				int code = -1;
				if(checkTabIndexHistory==0)
					code = -1;
				else if(checkTabIndexHistory==1)
					code = Calls.INCOMING_TYPE;
				else if(checkTabIndexHistory==2)
					code = Calls.OUTGOING_TYPE;
				else if(checkTabIndexHistory==3)
					code = Calls.MISSED_TYPE;
				else
					code = -2;
				setHistoryData(code);
			}
		});
		// The footer is added before setAdapter, which older platform versions require for footer
		// views.
		lvCallLog.addFooterView(tv);
		// A null result leaves the list without an adapter.
		if(calllogs!=null){
			CallLogAdapter cla = new CallLogAdapter(this,callLogs,width,prefixs,lvCallLog,code);
			lvCallLog.setAdapter(cla);
		}
		if(llCallLogView.getChildCount() > 0)
			llCallLogView.removeAllViews();
		llCallLogView.addView(lvCallLog);
		lvCallLog.invalidateViews();
	}

	/**
	 * Reloads the history list on the main thread for a type code, keeping callLogs as the same
	 * object when it exists, so the current adapter sees the new entries through invalidateViews.
	 * A new adapter is made only when entering check mode (-2), when leaving it while
	 * checkTabIndexHistory is still 4, or when callLogs did not exist yet. An empty result leaves
	 * callLogs empty.
	 */
	private void setHistoryData(int type){
		// Before setCallLogList has run there is no list yet, so one is created here.
		if(lvCallLog==null){
			lvCallLog = new ListView(this);
			lvCallLog.setFastScrollEnabled(true);
			lvCallLog.setCacheColorHint(Color.argb(0, 0, 0, 0));
			lvCallLog.setDivider(getResources().getDrawable(Setting.getDividerLine(this)));
		}
		List<CallLogData> dis;
		if(type==Calls.INCOMING_TYPE)
			dis = Utility.getCallLogData(this, callLogCount,Calls.TYPE + " = " + type + " or type = 6501");
		else if(type==Calls.OUTGOING_TYPE)
			dis = Utility.getCallLogData(this, callLogCount,Calls.TYPE + " = " + type + " or type = 6502");
		else if(type==Calls.MISSED_TYPE)
			dis = Utility.getCallLogData(this, callLogCount,Calls.TYPE + " = " + type + " or type = 6503");
		else if(type==-1)
			dis = Utility.getCallLogData(this, callLogCount);
		else 
			dis = Utility.getCallLogData(this, -1);
		if(callLogs!=null){
			callLogs.clear();
			if(dis !=null && dis.size() > 0){
				callLogs.addAll(dis);
				if(type==-2 || checkTabIndexHistory == 4 ){
					CallLogAdapter cla = new CallLogAdapter(this,callLogs,width,prefixs,lvCallLog,type);
					lvCallLog.setAdapter(cla);
				}
			}
		}else{
			callLogs = new ArrayList<CallLogData>();
			if(dis !=null && dis.size() > 0){
				callLogs.addAll(dis);
				CallLogAdapter cla = new CallLogAdapter(this,callLogs,width,prefixs,lvCallLog,type);
				lvCallLog.setAdapter(cla);
			}
		}
		// Check mode shows the check strip; leaving check mode hides it.
		if(llCallCheck!=null){
			if(type==-2)
				llCallCheck.setVisibility(View.VISIBLE);
			else if(checkTabIndexHistory == 4 )
				llCallCheck.setVisibility(View.GONE);
		}
		lvCallLog.invalidateViews();
	}

	/**
	 * Deletes the ticked entries of callLogs by id on a worker thread behind a cancelable spinner,
	 * then reports through hDeleteAllCallLog.
	 */
	private void deleteCallLog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.deleting));
		progressDialog.setCancelable(true);
		progressDialog.show();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if(callLogs!=null){
						for(int i=0;i < callLogs.size();i++){
							if(callLogs.get(i).getChecked())
								getContentResolver().delete(Calls.CONTENT_URI,Calls._ID + " = " + callLogs.get(i).getId(),null);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				hDeleteAllCallLog.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	/**
	 * Deletes every call log row, with no selection, then reports through hDeleteAllCallLog.
	 */
	private void deleteAllCallLog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.deleting));
		progressDialog.setCancelable(true);
		progressDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					ContentResolver cr = getContentResolver();
					cr.delete(Calls.CONTENT_URI,null,null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				hDeleteAllCallLog.sendEmptyMessage(0);
			}
		});
		t.start();
	}
	/**
	 * Builds the kana page once from getKanaGroups, as a list in group-list mode 0 or otherwise as
	 * a grid with the same column rule as the group grid.
	 */
	private void setKanaGroupList(){
		if(llKanaView.getChildCount()==0){
			ArrayList<Group> kanaGroups = getKanaGroups();
			if(SettingGroup.getGroupListView(this)==0){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ListView.LayoutParams.WRAP_CONTENT);
				params.setMargins(dip8, 0, dip8, 0);
				ListView lvList = new ListView(this);
				lvList.setFastScrollEnabled(true);
				lvList.setCacheColorHint(Color.argb(0, 0, 0, 0));
				lvList.setDivider(Setting.getDividerDrawable(this));
				lvList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));
				lvList.setLayoutParams(params);
				lvList.setAdapter(new GroupingAdapter(this,kanaGroups,width,0));
				llKanaView.addView(lvList);
			}else{
				int g = 4;
				if(width > 800)
					g = 6;
				int w = (width/g);

				GridView grid = new GridView(this);
				grid.setColumnWidth(w);
				grid.setNumColumns(g);
				grid.setFastScrollEnabled(true);
				grid.setCacheColorHint(Color.argb(0, 0, 0, 0));
				grid.setAdapter(new GroupingAdapter(this,kanaGroups,width,1));
				llKanaView.addView(grid);
			}
		}
	}
	/**
	 * One entry per string in R.array.listKana, each with id -3 and kind 3, and its array position
	 * as the last value.
	 */
	private ArrayList<Group> getKanaGroups(){
		ArrayList<Group> items = new ArrayList<Group>();
		String[] mChar = getResources().getStringArray(R.array.listKana);
		for(int i=0;i < mChar.length;i++){
			items.add(new Group(
					Long.valueOf(-3),
					mChar[i],
					3,
					i));
		}
		return items;
	}
	/**
	 * Builds the organization page once, as a list or a grid; with no organizations a text says
	 * so.
	 */
	private void setOrganizationGroupList(){
		try{
			if(llOrganizationView.getChildCount()==0){
				ArrayList<Group> organizationList = ContactsUtility.getOrganizationList(this);
				if(organizationList!=null){
					if(SettingGroup.getGroupListView(this)==0){
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							ListView.LayoutParams.WRAP_CONTENT);
						params.setMargins(dip8, 0, dip8, 0);
						ListView lvList = new ListView(this);
						lvList.setFastScrollEnabled(true);
						lvList.setCacheColorHint(Color.argb(0, 0, 0, 0));
						lvList.setDivider(Setting.getDividerDrawable(this));
						lvList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dip1));
						lvList.setLayoutParams(params);
						lvList.setAdapter(new GroupingAdapter(this,organizationList,width,0));
						llOrganizationView.addView(lvList);
					}else{
						int g = 4;
						if(width > 800)
							g = 6;
						int w = (width/g);

						GridView grid = new GridView(this);
						grid.setColumnWidth(w);
						grid.setNumColumns(g);
						grid.setFastScrollEnabled(true);
						grid.setCacheColorHint(Color.argb(0, 0, 0, 0));
						grid.setAdapter(new GroupingAdapter(this,organizationList,width,1));
						llOrganizationView.addView(grid);
					}
				}else{
					TextView tv = new TextView(this);
					SettingUtility.setTextInfo(tv,this);
					tv.setText(getString(R.string.noneOrganization));
					llOrganizationView.addView(tv);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dial page once. A launch URI such as tel:123 prefills the number with the text
	 * after the first colon, here 123 with iDialCount 3. The match list then fills the page and
	 * the phone contacts start loading.
	 */
	private void setDialView(){
		if(llDial.getChildCount()==0){
			try{
				// take a number passed as "tel:..." data
				if(getIntent()!=null){
					Uri uri = getIntent().getData();
					if(uri!=null){
						String[] backString = (uri.toString().split(":"));
						if(backString.length > 1){
							sDialText = backString[1];
							iDialCount = (backString[1]).length();
							// dialView already exists, since setTabView created it in setDialTab
							// before any page was instantiated.
							dialView.tvNumber.setText(sDialText);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			lvMain = new ListView(this);
			lvMain.setCacheColorHint(Color.argb(0,0,0,0));
			lvMain.setDivider(getResources().getDrawable(Setting.getDividerLine(this)));
			lvMain.setFastScrollEnabled(true);
			llDial.addView(lvMain);

			getContacts();
		}
	}

	/**
	 * Phone-only contacts load on a worker thread into dialContacts. Dial matching stays empty
	 * until that finishes.
	 */
	private void getContacts(){
		if(SettingElse.getDialSearch(this)){
			try{
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						dialContacts = ContactsUtility.getPhoneOnlyContacts(getApplicationContext());
					}
				});
				t.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * ty 0 (after a delete or a paste) searches all contacts again. Any other value narrows the
	 * last match, since adding a digit can only shrink the result. An empty number drops the match.
	 */
	private void setContacts(int ty){
		if(SettingElse.getDialSearch(this)){
			if(dialContacts!=null && dialContacts.size() > 0){
				if(iDialCount > 0){
					// Narrowing needs a previous match; without one, the first digit searches all
					// contacts.
					if(ty != 0 && dialViewContacts!=null){
						dialViewContacts = Utility.getSearchContactListForPhone(dialViewContacts, sDialText);
					}else{
						dialViewContacts = Utility.getSearchContactListForPhone(dialContacts, sDialText);
					}
					if(dialViewContacts!=null){
						ContactAdapter ca = new ContactAdapter(this,dialViewContacts,width,8);
						lvMain.setAdapter(ca);
					}else{
						lvMain.setAdapter(null);
					}
				}else{
					dialViewContacts = null;
					lvMain.setAdapter(null);
				}
			}else{
				lvMain.setAdapter(null);
			}
		}
	}

	/**
	 * Horizontal divider dip1 high across the width, drawn with the dial divider image.
	 */
	private ImageView getDividerImage(){
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dip1));
		iv.setImageResource(Setting.getDialDividerLine(this));
		return iv;
	}

	/**
	 * Vertical divider one pixel wide; the height parameter hides the height field.
	 */
	private ImageView getHeightDividerImage(int height){
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new LinearLayout.LayoutParams(1,height));
		iv.setImageResource(Setting.getDialDividerLine(this));
		return iv;
	}

	/**
	 * Keeps the groups from confTable when it sent any, then loads the prefixes. The call log is
	 * built only after that, so its adapter receives the prefixes, and only while history is
	 * selected.
	 */
	private Handler confTableHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj!=null)
				groups = (ArrayList<Group>)msg.obj;
			SQLiteDatabase db = null;
			try{
				db = openOrCreateDatabase("phoneBook",
						MODE_PRIVATE,
						null);
				prefixs = PrefixUtility.getPrefix(db);
				db.close();
				if(historyId)
					setCallLog();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally{
				if(db!=null)
					db.close();
			}
		}
	};

	/**
	 * Prepares the person-info and prefix tables and reloads the groups with the id -2 entry, off
	 * the main thread. confTableHandler receives a message in every case, with null groups when
	 * the failure came before the groups were read.
	 */
	private void confTable(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = null;
				List<Group> items = null;
				try{
					db = openOrCreateDatabase("phoneBook",
						MODE_PRIVATE,
						null);
					SettingUtility.ConfPersonInfoTable(
						db,
						getApplicationContext());
					SettingUtility.ConfPrefixTable(
						db,
						getApplicationContext());
					items = GroupUtility.getGroups(
						getApplicationContext(),
						null,
						MyContactId,
						StarredId);
					items.add(
						new Group(Long.valueOf(-2),
						(getString(R.string.noneGroup)),
						3));

				}catch (Exception e){
					e.printStackTrace();
				}finally{
					Message msg = new Message();
					msg.obj = items;
					confTableHandler.sendMessage(msg);
					if(db!=null)
						db.close();
				}
			}
		});
		t.start();
	}

	/**
	 * One row of the group page. A folder row (kind 1) gets the more button and toggles its
	 * children in llListHere on tap; other rows open the group. A long press opens the edit dialog
	 * for kind 2 and the folder editor for kind 1.
	 */
	private class groupView extends LinearLayout {
		private LinearLayout llListHere;
		private ImageView ivis;
		private Group gl;
		@SuppressLint("InlinedApi")
		public groupView(Context context,Group gp) {
			super(context);
			gl=gp;
			this.setGravity(Gravity.CENTER_VERTICAL);
			llListHere = new LinearLayout(context);
			llListHere.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			llListHere.setOrientation(LinearLayout.VERTICAL);
			LinearLayout llGroup = new LinearLayout(context);
			llGroup.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			llGroup.setOrientation(LinearLayout.HORIZONTAL);
			llGroup.setGravity(Gravity.CENTER_VERTICAL);
			ivis = new ImageView(context);
			LinearLayout llIvis = new LinearLayout(context);
			llIvis.setLayoutParams(new LinearLayout.LayoutParams(dip64,dip48));
			llIvis.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					dip24,
					dip24);
			p.setMargins(dip8, 0, 0, 0);
			ivis.setLayoutParams(p);
			// kind 1: folder, kind 2: group, kind 3: fixed entry
			if(gl.getKind()==1){
				ivis.setImageDrawable(getResources().getDrawable(R.drawable.ic_folder_grey600_24dp));
			}else if(gl.getIconData()==null){
				ivis.setImageDrawable(getResources().getDrawable(R.drawable.ic_group_grey600_24dp));
			}else{
				byte[] decodedString = gl.getIconData();
				ivis.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0,decodedString.length));
			}
			llIvis.addView(ivis);
			llGroup.addView(llIvis);
			llGroup.addView(new groupText(context,gl));
			llGroup.setBackgroundResource(android.R.drawable.list_selector_background);
			llGroup.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// After a long press the click that follows is ignored through longFlag.
					if(!longFlag){
						if(gl.getKind() == 1){
							// toggle the folder's child list
							if(!gl.getClick()){
								if(gl.getChild()!=null){
									for(int i=0;i<gl.getChild().size();i++){
										groupChildView view =null;
										// The first and last flags place the dividers: a single
										// child gets both, otherwise the first child gets (true,
										// false), the last (false, true) and the rest (false,
										// false). The open state is stored on the Group object
										// itself.
										if(gl.getChild().size() == 1)
											view = new groupChildView(v.getContext(),gl.getChild().get(i),true,true);
										else if(i == (gl.getChild().size() - 1))
											view = new groupChildView(v.getContext(),gl.getChild().get(i),false,true);
										else if(i == 0)
											view = new groupChildView(v.getContext(),gl.getChild().get(i),true,false);
										else
											view = new groupChildView(v.getContext(),gl.getChild().get(i),false,false);
										llListHere.addView(view);
									}
								}
								gl.setClick(true);
							}else{
								llListHere.removeAllViews();
								invalidate();
								gl.setClick(false);
							}

						}else{
							startNextActivity(
								gl.getId(),
								gl.getName());
						}
					}
				}
			});
			if(gl.getKind() != 3){
				llGroup.setOnLongClickListener(new OnLongClickListener(){
					@Override
					public boolean onLongClick(View v){
						// Returning false lets the platform still deliver the click, which
						// longFlag then suppresses.
						longFlag = true;
						if(gl.getKind() == 2){
							viewListDialog(gl.getId());
						}else if(gl.getKind() == 1){
							createNewGroupParent(gl.getId(),gl.getName());
						}
						return false;
					}
				});
			}
			// Folder rows put the more button to the right of the row.
			if(gl.getKind() == 1){
				LinearLayout content = new LinearLayout(context);
				content.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				content.setOrientation(LinearLayout.HORIZONTAL);
				content.addView(llGroup);
				content.addView(new IvParent(context,gl));
				addView(content);
			}else{
				addView(llGroup);
			}
			setOrientation(LinearLayout.VERTICAL);
			addView(llListHere);
		}
	}

	/**
	 * Indented row for a group inside an opened folder: a spacer half of dip48, an arrow, the name
	 * and, when enabled, the account. A divider goes above the first child and below all but the
	 * last.
	 */
	public class groupChildView extends LinearLayout {
		public groupChildView(Context context,final GroupChild child,Boolean first,Boolean last) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			if(first)addView(SettingUtility.getDividerImage(context));

			LinearLayout llGroup = new LinearLayout(context);
			llGroup.setLayoutParams(new LinearLayout.LayoutParams(
					width,
					LayoutParams.WRAP_CONTENT));
			llGroup.setOrientation(LinearLayout.HORIZONTAL);
			llGroup.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout llIvis = new LinearLayout(context);
			llIvis.setLayoutParams(new LinearLayout.LayoutParams(
					dip48/2,
					dip48));
			llGroup.addView(llIvis);
			LinearLayout llArrow = new LinearLayout(context);
			llArrow.setLayoutParams(new LinearLayout.LayoutParams(dip48,dip48));
			llArrow.setGravity(Gravity.CENTER);
			ImageView ivis = new ImageView(context);
			ivis.setLayoutParams(new LinearLayout.LayoutParams(dip24,dip24));
			ivis.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_grey600_24dp));
			llArrow.addView(ivis);
			llGroup.addView(llArrow);
			LinearLayout llGroupText = new LinearLayout(context);
			llGroupText.setOrientation(LinearLayout.VERTICAL);
			TextView viewText = new TextView(context);
			SettingUtility.setTextInfo(viewText,context);
			viewText.setText(child.getName());
			viewText.setSingleLine();
			viewText.setEllipsize(TextUtils.TruncateAt.END);
			llGroupText.addView(viewText);
			if(SettingGroup.getGroupAccount(context))
				if(child.getAccountName()!=null && child.getAccountName()!="")
				{
					TextView tAccount = new TextView(context);
					tAccount.setText(child.getAccountName());
					tAccount.setTextSize(13);
					tAccount.setTextColor(SettingUtility.getColor(Setting.getTextColor(context)));
					llGroupText.addView(tAccount);
				}
			llGroup.addView(llGroupText);
			llGroup.setBackgroundResource(android.R.drawable.list_selector_background);
			llGroup.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// A tap opens the child group unless a long press just set longFlag; a long
					// press opens its edit dialog.
					if(!longFlag)
						startNextActivity(
								child.getGroupId(),
								child.getName());
				}
			});
			llGroup.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v){
					longFlag = true;
					viewListDialog(child.getGroupId());
					return false;
				}
			});
			addView(llGroup);
			if(!last)addView(SettingUtility.getDividerImage(context));
		}
	}

	/**
	 * Name column of a group row. Its width leaves room for the icon column (dip64) and, on folder
	 * rows, the more button (dip48) and a margin (dip8); if those come to 128, 96 and 16 pixels
	 * with width 1080, that is 1080 - 240 = 840 for folders and 952 otherwise. The account name
	 * shows only on kind 2 rows when the setting is on.
	 */
	private class groupText extends LinearLayout{
		public groupText(Context context,Group gp){
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams gCParam = null;
			if(gp.getKind() == 1){
				int i = dip8 + dip48 + dip64;
				gCParam = new LinearLayout.LayoutParams(
						(width - i),
						LayoutParams.WRAP_CONTENT);
			}else{
				int i = dip64;
				gCParam = new LinearLayout.LayoutParams(
						(width - i),
						LayoutParams.WRAP_CONTENT);
			}
			this.setLayoutParams(gCParam);
			TextView viewText = new TextView(context);
			SettingUtility.setTextInfo(viewText,context);
			viewText.setText(gp.getName());
			viewText.setSingleLine();
			viewText.setEllipsize(TextUtils.TruncateAt.END);
			addView(viewText);
			if(SettingGroup.getGroupAccount(context))
				if(gp.getKind() == 2)
					if(gp.getAccountName()!=null && gp.getAccountName()!="")
					{
						TextView tAccount = new TextView(context);
						tAccount.setText(gp.getAccountName());
						tAccount.setTextSize(13);
						tAccount.setTextColor(SettingUtility.getColor(Setting.getTextColor(context)));
						addView(tAccount);
					}
		}
	}
	/**
	 * Square more button of a folder row, dip48 on each side, opening the folder menu.
	 */
	private class IvParent extends LinearLayout {
		private Context context;
		private Group group;

		public IvParent(Context c,Group gl) {
			super(c);
			context = c;
			group = gl;
			ImageView ivis = new ImageView(context);
			ivis.setLayoutParams(new LinearLayout.LayoutParams(dip24,dip24));
			ivis.setImageResource(R.drawable.ic_more_grey600_24dp);
			addView(ivis);
			this.setGravity(Gravity.CENTER);
			this.setLayoutParams(new LinearLayout.LayoutParams(dip48,dip48));
			this.setBackgroundResource(android.R.drawable.list_selector_background);
			this.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					nextPage();
				}
			});
		}

		/**
		 * Menu with two actions for the folder: edit it in the folder editor, or open all of its
		 * groups together. Both dismiss altGroup, which now holds this menu.
		 */
		public void nextPage(){
			MenuImageListView mlvDriver = new MenuImageListView(context);
			mlvDriver.setTextSize(18);
			mlvDriver.addList(context.getString(R.string.menuEditGroupParent),IconUtil.getEditIcon(), new OnClickListener(){
				@Override
				public void onClick(View v){
					altGroup.dismiss();
					createNewGroupParent(group.getId(),group.getName());
				}
			});
			mlvDriver.addList(context.getString(R.string.groupfolderlist),R.drawable.ic_group_grey600_24dp, new OnClickListener(){
				@Override
				public void onClick(View v){
					altGroup.dismiss();
					try {
						// comma separated ids of all groups in the folder
						StringBuilder gId = new StringBuilder();
						// Children 5, 9 and 12 give the text 5,9,12, sent as gName with gId -4.
						for(int i=0;i < group.getChild().size();i++){
							gId.append(String.valueOf(group.getChild().get(i).getGroupId()));
							if(i != (group.getChild().size() - 1)){
								gId.append(",");
							}
						}
						Intent i = new Intent();
						i.setClassName(getPackageName(),getPackageName()+".nextMainActivity");
						i.putExtra("gId",-4L);
						i.putExtra("gName",gId.toString());
						startActivity(i);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			altGroup = new AlertDialog.Builder(context)
			.setView(mlvDriver)
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
				}
			}).create();
			altGroup.show();
		}
	}

	/**
	 * Account picker, shown only with at least two accounts. A choice stores its index and redraws
	 * llAcountView in the group or import dialog. altGroup is replaced by the picker, so
	 * dismissing it leaves that dialog open.
	 */
	private void viewAccountList(){
		try{
			if(lAccount != null){
				if(lAccount.size() > 1){
					MenuImageListView list = new MenuImageListView(this);
					list.setTextSize(18);
					
					for(int i = 0 ; i < lAccount.size() ; i++){
						list.addImageTextView(
								lAccount.get(i).getAccountName() +
								System.getProperty("line.separator") +
								"(" +
								lAccount.get(i).getAccountType() +
								")",
								lAccount.get(i).getIconDrawable(),
								i,14,
								width,
								new OnClickListener(){
									@Override
									public void onClick(View v){
										altGroup.dismiss();
										selectAccountIndex = ((ImageTextView)v).selectedId;
										Utility.setAccountDrawable(getApplicationContext(),lAccount.get(selectAccountIndex));
										Utility.setAccountLineView(getApplicationContext(), lAccount.get(selectAccountIndex), llAcountView, 65, -1);
									}
							});
					}
					altGroup = new AlertDialog.Builder(this)
					.setTitle(R.string.selectAccount)
					.setView(list)
					.create();
					altGroup.show();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A non-null message object is the backup file name, reported with the save path; null reports
	 * failure.
	 */
	private Handler backUpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			String strMessage = getString(msg.obj!=null ? R.string.success : R.string.failure)+System.getProperty("line.separator");
			if(msg.obj!=null){
				strMessage += getString(R.string.savePath)+msg.obj.toString();
			}
			Utility.showDialog(getApplicationContext(), strMessage,Toast.LENGTH_LONG);
		}
	};

	/**
	 * The import reports success whenever the worker finishes.
	 */
	private Handler importHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Utility.showDialog(getApplicationContext(), getString(R.string.success),Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Lists the backups in /gphonebook with date and count; choosing one stores its path and opens
	 * the import dialog. With no backups a message appears, which in a Japanese locale also names
	 * the folder to put them in.
	 */
	private void selectBackupFiles(){
		final List<BackupData> bkdata = BackUpUtility.getBackupFileList("/gphonebook");
		if(bkdata!=null){
			MenuImageListView list = new MenuImageListView(this);
			for(int i = 0 ; i < bkdata.size() ; i++){
				String strText = Utility.getDateStr(bkdata.get(i).getDate())+
							"    ("+String.valueOf(bkdata.get(i).getCount())+
							getString(R.string.count)+")";
				list.addImageTextView(
					strText,
					getResources().getDrawable(IconUtil.getUploadIcon()),
					i,18,
					width,
					new OnClickListener(){
						@Override
						public void onClick(View v){
							altGroup.dismiss();
							backupFilePath = bkdata.get(((ImageTextView)v).selectedId).getPath();
							viewImportDialog();
						}
					});
			}
			altGroup = new AlertDialog.Builder(this)
			.setTitle(R.string.selectBackupFiles)
			.setView(list)
			.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {}
			}).create();
			altGroup.show();
		}else{
			String strMessage = getString(R.string.noneBackupFiles)+System.getProperty("line.separator");
			if(CommonUtility.getLocalJapanese(this)){
				strMessage += Environment.getExternalStorageDirectory()+"/gphonebook";
				strMessage += getString(R.string.enterBackupFiles);
			}
			Utility.showDialog(getApplicationContext(), strMessage,Toast.LENGTH_LONG);
		}
	}

	/**
	 * Import confirmation: account line, divider and the chosen file path. OK runs executeImport;
	 * with more than one account the picker opens on top.
	 */
	@SuppressLint("InlinedApi")
	private void viewImportDialog(){
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		lAccount = Utility.getAccounts2(this);

		ArrayAdapter<String> encounts = new ArrayAdapter<String>(this,R.layout.typerow);
		encounts.setDropDownViewResource(R.layout.spchildview);

		int g=-1;
		if(lAccount!=null){
			for(int j=0;j < lAccount.size();j++){
				encounts.add(lAccount.get(j).getAccountName()+System.getProperty("line.separator")+"("+lAccount.get(j).getAccountType()+")");
				if(g==-1)
					if(lAccount.get(j).getAccountType().equals("com.google"))
						g=j;
			}
		}
		if(lAccount!=null){
			llAcountView = new LinearLayout(this);
			Utility.setAccountDrawable(this,lAccount.get(selectAccountIndex));
			Utility.setAccountLineView(this, lAccount.get(selectAccountIndex), llAcountView,65, -1);
			llAcountView.setBackgroundResource(android.R.drawable.list_selector_background);
			llAcountView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewAccountList();
				}
			});
			layout.addView(llAcountView);
		}
		LinearLayout.LayoutParams pram1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		pram1.setMargins(0, 0, 0, 10);
		ImageView lineView = new ImageView(this);
		lineView.setScaleType(ImageView.ScaleType.FIT_XY);
		lineView.setLayoutParams(pram1);
		lineView.setImageResource(android.R.drawable.divider_horizontal_dark);
		layout.addView(lineView);
		TextView fileName = new TextView(this);
		fileName.setText(backupFilePath);
		fileName.setTextSize(18);
		layout.addView(fileName);

		altGroup = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.importContacts))
		.setView(layout)
		.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				executeImport();
			}
		})
		.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			}
		}).create();
		altGroup.show();
		if(lAccount!=null)
			if(lAccount.size() > 1)
				viewAccountList();
	}

	/**
	 * The horizontal progress dialog is handed to BackUpUtility so the import can advance it;
	 * importHandler closes it.
	 */
	private void executeImport(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.executeImport));
		progressDialog.setCancelable(true);
		progressDialog.show();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Imports into the account chosen in the import dialog, or into no account when the
				// device has none, and reports progress through the dialog passed in.
				BackUpUtility.executeImport(
					getApplicationContext(),
					backupFilePath,
					lAccount != null ? lAccount.get(selectAccountIndex) : new Account(),
					progressDialog);
				importHandler.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	/**
	 * Confirms the export before executeBackUp and clears longFlag.
	 */
	private void confExport(){
		longFlag = false;
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.confExport))
		.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				executeBackUp();
			}
		})
		.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {}
		}).show();
	}

	/**
	 * Runs the export into /gphonebook on a worker behind a horizontal progress dialog, which the
	 * utility updates.
	 */
	private void executeBackUp(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.readingExport));
		progressDialog.setCancelable(true);
		progressDialog.show();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The returned file name is shown as the save path when it is not null; null is a failure.
				String fileName = BackUpUtility.executeBackUp(
					getApplicationContext(),
					"/gphonebook",
					progressDialog);
				Message msg = new Message();
				msg.obj = fileName;
				backUpHandler.sendMessage(msg);
			}
		});
		t.start();
	}

	/**
	 * Offers the scanner's store page when auPassFlag is false; with it set, a fixed message shows
	 * instead.
	 */
	private void showMarketForQrCode(){
		if(!auPassFlag){
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.qrCodeNOF))
			.setMessage(getString(R.string.qrCodeInstall))
			.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pname:com.google.zxing.client.android"));
					startActivity(i);
				}
			})
			.setNegativeButton(android.R.string.no,null)
			.create().show();
		}else{
			CommonUtility.showDialog(this,
					"\u30a2\u30d7\u30ea\u304c\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002");
		}
	}

	/**
	 * The same prompt for the capture app started from the drawer.
	 */
	private void showMarkeToBizcaroid(){
		if(!auPassFlag){
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.bizcaroidNOF))
			.setMessage(getString(R.string.bizcaroidInstall))
			.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pname:jp.co.omronsoft.bizcaroid"));
					startActivity(i);
				}
			})
			.setNegativeButton(android.R.string.no,null)
			.create().show();
		}else{
			CommonUtility.showDialog(this,
					"\u30a2\u30d7\u30ea\u304c\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002");
		}
	}

	/**
	 * Pager adapter with a fixed page count. The pages are the shared container layouts, so their
	 * content survives a page being destroyed and instantiated again.
	 */
	private class MainAdapter extends PagerAdapter {
		private int numViews;

		public MainAdapter(Context context,int num) {
			numViews = num;
		}

		@Override
		public int getCount() {
			return numViews;
		}

		@Override
		public void startUpdate(View collection) {}

		/**
		 * Maps the position to a kind, fills that kind's container through its builder and adds it
		 * to the pager. Every builder except setCallLog loads only into an empty container, so
		 * revisits reuse the content while the call log reloads each time.
		 */
		@Override
		public Object instantiateItem(View collection,int position) {
			ViewPager vp = (ViewPager)collection;
			int i = tabIndexList[position];
			LinearLayout lv;
			flagAllFalse();
			if(i == 0){
				setCallLog();
				lv = llCallLogView;
			}else if(i == 1){
				setAllContacts();
				lv = llAllContacts;
			}else if(i == 2){
				setGroupList();
				lv = llGroups;
			}else if(i == 3){
				setKanaGroupList();
				lv = llKanaView;
			}else if(i == 4){
				setStarred();
				lv = llStarredView;
			}else if(i == 5){
				setOrganizationGroupList();
				lv = llOrganizationView;
			}else{
				setDialView();
				lv = llDial;
			}
			vp.addView(lv,0);
			return lv;
		}

		@Override
		public void destroyItem(View collection,int position,Object view) {
			((ViewPager)collection).removeView((View)view);
		}

		@Override
		public boolean isViewFromObject(View view,Object object) {
			return view==((View)object);
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public void restoreState(Parcelable arg0,ClassLoader arg1) {}

		/**
		 * No state is saved, so the pager restarts from the tab state setTabView rebuilds.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Dial pad of the dial page: a number row with call, backspace and add-contact areas above
	 * four rows of keys. It writes the shared sDialText and iDialCount and calls setContacts after
	 * each change.
	 */
	public class DialView extends LinearLayout{
		private int btnWidth,btnHeight;
		private LinearLayout llMain;
		public TextView tvNumber;

		public DialView(final Context context){
			super(context);
			this.setGravity(Gravity.BOTTOM);

			int i = context.getResources().getDimensionPixelSize(R.dimen.dip50);
			// Keys are a third of the screen wide and dip50 high.
			btnWidth = width/3;
			btnHeight = i;

			llMain = new LinearLayout(context);
			llMain.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			SettingUtility.setDialBackGroundColor(llMain,context);
			llMain.setOrientation(LinearLayout.VERTICAL);
			// Every new pad starts with an empty number.
			sDialText = "";
			iDialCount = 0;
			LinearLayout llNumberSpace = new LinearLayout(context);
			llNumberSpace.setLayoutParams(new LinearLayout.LayoutParams(width, btnHeight));
			llNumberSpace.setOrientation(LinearLayout.HORIZONTAL);
			llNumberSpace.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout llCallButton = new LinearLayout(context);
			llCallButton.setOrientation(LinearLayout.HORIZONTAL);
			llCallButton.setGravity(Gravity.CENTER_VERTICAL);
			llCallButton.setBackgroundResource(android.R.drawable.list_selector_background);
			LinearLayout llNumberImage = new LinearLayout(context);
			llNumberImage.setLayoutParams(new LinearLayout.LayoutParams(dip48,dip48));
			llNumberImage.setGravity(Gravity.CENTER);

			ImageView ivCall = new ImageView(context);
			ivCall.setLayoutParams(new LinearLayout.LayoutParams(dip24,dip24));
			ivCall.setImageResource(R.drawable.ic_call_grey600_24dp);
			llNumberImage.addView(ivCall);
			llCallButton.addView(llNumberImage);
			tvNumber = new TextView(context);
			// The number takes what is left after three dip48 areas and the one-pixel divider.
			tvNumber.setLayoutParams(new LinearLayout.LayoutParams(width - dip48 - dip48 - dip48 - 1,dip48));
			tvNumber.setGravity(Gravity.CENTER_VERTICAL);
			tvNumber.setTextSize(24);
			tvNumber.setTextColor(SettingUtility.getTextColor(Setting.getDialTextColor(context)));
			llCallButton.addView(tvNumber);
			llCallButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping calls the typed number; an empty number does nothing.
					if(iDialCount>0)
						new Utility().getCallIntent(context,sDialText,"");
				}
			});

			// long press pastes a number from the clipboard
			llCallButton.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					Utility.executeVibrator(context);
					if(cBoard.getText()!=null){
						// Hyphens are removed from the pasted number, which replaces the typed one.
						sDialText = cBoard.getText().toString().replace("-", "");
						iDialCount = sDialText.length();
						tvNumber.setText(Utility.getPhoneNumber(sDialText));
						// setContacts(0) searches all contacts, since the pasted number has
						// nothing to do with the previous match.
						setContacts(0);
					}
					return false;
				}
			});

			llNumberSpace.addView(llCallButton);
			LinearLayout llBackSpace = new LinearLayout(context);
			llBackSpace.setLayoutParams(new LinearLayout.LayoutParams(dip48,dip48));
			llBackSpace.setGravity(Gravity.CENTER);

			ImageView ivBackSpace = new ImageView(context);
			ivBackSpace.setLayoutParams(new LinearLayout.LayoutParams(dip24,dip24));
			ivBackSpace.setImageResource(IconUtil.getBackspaceIcon());
			llBackSpace.addView(ivBackSpace);
			llBackSpace.setBackgroundResource(android.R.drawable.list_selector_background);
			llBackSpace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the last character, so 123 with count 3 becomes 12 with count 2,
					// then searches all contacts again because a shorter number can match more.
					if(iDialCount>0){
						Utility.executeVibrator(context);
						if(iDialCount==1)
							sDialText = "";
						else
							sDialText = sDialText.substring(0,iDialCount - 1);
						tvNumber.setText(Utility.getPhoneNumber(sDialText));
						iDialCount--;
						setContacts(0);
					}
				}
			});

			// A long press clears the number; returning true keeps the click from also removing a
			// character.
			llBackSpace.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Utility.executeVibrator(context);
					sDialText = "";
					tvNumber.setText(sDialText);
					iDialCount = 0;
					setContacts(0);
					return true;
				}
			});

			llNumberSpace.addView(llBackSpace);
			llNumberSpace.addView(getHeightDividerImage(dip48));
			LinearLayout llBackSpaceAdaptor = new LinearLayout(context);
			llBackSpaceAdaptor.setLayoutParams(new LinearLayout.LayoutParams(dip48,dip48));
			llBackSpaceAdaptor.setGravity(Gravity.CENTER);
			llBackSpaceAdaptor.setBackgroundResource(android.R.drawable.list_selector_background);

			ImageView ivBackSpaceAdaptor = new ImageView(context);
			ivBackSpaceAdaptor.setLayoutParams(new LinearLayout.LayoutParams(dip24,dip24));
			ivBackSpaceAdaptor.setImageResource(IconUtil.getPersonAddIcon());
			llBackSpaceAdaptor.addView(ivBackSpaceAdaptor);

			llBackSpaceAdaptor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the contact editor with the typed number as phone; nothing happens
					// while the number is empty.
					if(iDialCount > 0){
						Intent i = new Intent();
						i.setClassName(context.getPackageName(),context.getPackageName()+".peopleActivity");
						i.putExtra("gId", -1L);
						i.putExtra("pId", -1L);
						i.putExtra("phone", sDialText);
						context.startActivity(i);
					}
				}
			});
			llNumberSpace.addView(llBackSpaceAdaptor);
			llMain.addView(llNumberSpace);
			llMain.addView(getDividerImage());
			// Rows 0 to 3 hold 1-3, 4-6, 7-9 and then *, 0, #.
			setRowButton(context,0);
			setRowButton(context,1);
			setRowButton(context,2);
			setRowButton(context,3);
			this.addView(llMain);
		}

		/**
		 * Adds one key row with vertical dividers between keys, and a horizontal divider below
		 * every row except the last.
		 */
		private void setRowButton(final Context context,int rowIndex){
			LinearLayout llNumberSpace = new LinearLayout(context);
			llNumberSpace.setLayoutParams(new LinearLayout.LayoutParams(width, btnHeight));
			llNumberSpace.setOrientation(LinearLayout.HORIZONTAL);
			if(rowIndex==0){
				llNumberSpace.addView(new NumberButton(context,"1"));
				llNumberSpace.addView(getHeightDividerImage(btnHeight));
				llNumberSpace.addView(new NumberButton(context,"2"));
				llNumberSpace.addView(getHeightDividerImage(btnHeight));
				llNumberSpace.addView(new NumberButton(context,"3"));
			}else if(rowIndex==1){
				llNumberSpace.addView(new NumberButton(context,"4"));
				llNumberSpace.addView(getHeightDividerImage(btnHeight));
				llNumberSpace.addView(new NumberButton(context,"5"));
				llNumberSpace.addView(getHeightDividerImage(btnHeight));
				llNumberSpace.addView(new NumberButton(context,"6"));
			}else if(rowIndex==2){
				llNumberSpace.addView(new NumberButton(context,"7"));
				llNumberSpace.addView(getHeightDividerImage(btnHeight));
				llNumberSpace.addView(new NumberButton(context,"8"));
				llNumberSpace.addView(getHeightDividerImage(btnHeight));
				llNumberSpace.addView(new NumberButton(context,"9"));
			}else if(rowIndex==3){
				llNumberSpace.addView(new NumberButton(context,"*"));
				llNumberSpace.addView(getHeightDividerImage(btnHeight));
				llNumberSpace.addView(new NumberButton(context,"0"));
				llNumberSpace.addView(getHeightDividerImage(btnHeight));
				llNumberSpace.addView(new NumberButton(context,"#"));
			}
			llMain.addView(llNumberSpace);
			if(rowIndex!=3)
				llMain.addView(getDividerImage());
		}

		/**
		 * A single key: tapping appends its character, counts it, shows the formatted number and
		 * narrows the match with setContacts(1).
		 */
		private class NumberButton extends AppCompatTextView{
			public NumberButton(final Context context,final String sNumber){
				super(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidth, btnHeight);
				params.setMargins(0, 1, 0, 0);

				this.setGravity(Gravity.CENTER);
				this.setLayoutParams(params);
				this.setText(sNumber);
				this.setTextSize(32);
				this.setTextColor(SettingUtility.getTextColor(Setting.getDialTextColor(context)));
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.executeVibrator(context);
						sDialText = sDialText+sNumber;
						iDialCount++;
						tvNumber.setText(Utility.getPhoneNumber(sDialText));
						setContacts(1);
					}
				});
				// long press on "0" enters "+"
				if(sNumber.equals("0")){
					setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Utility.executeVibrator(context);
							sDialText = sDialText+"+";
							iDialCount++;
							tvNumber.setText(Utility.getPhoneNumber(sDialText));
							setContacts(1);
							return false;
						}
					});
				}
			}

			/**
			 * Variant with a given width and the default text color; it has no long-press action.
			 */
			public NumberButton(final Context context,final String sNumber,int iWidth){
				super(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, btnHeight);
				params.setMargins(0, 1, 0, 0);
				this.setLayoutParams(params);
				this.setText(sNumber);
				this.setTextSize(32);
				this.setGravity(Gravity.CENTER);
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.executeVibrator(context);
						sDialText = sDialText+sNumber;
						iDialCount++;
						tvNumber.setText(Utility.getPhoneNumber(sDialText));
						setContacts(1);
					}
				});
			}
		}
	}
}
