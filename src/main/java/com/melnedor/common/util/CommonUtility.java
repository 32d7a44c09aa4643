package com.melnedor.common.util;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Groups;
import android.widget.EditText;
import android.widget.Toast;

import com.melnedor.common.data.Account;
import com.melnedor.common.data.CallLogData;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by the app: text checks, kana conversion, locale flags, messages,
 * accounts, the call log and a few file and network helpers. com.melnedor.Util.Utility extends it
 * and is also instantiated, so the class keeps its implicit public constructor.
 */
public class CommonUtility {

	/**
	 * Half-width katakana block U+FF61..U+FF9F and the full-width character of each, in the same
	 * order.
	 */
	private static final String HANKAKU_KANA =
			"｡｢｣､･ｦｧｨｩｪｫｬｭｮｯｰｱｲｳｴｵｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖﾗﾘﾙﾚﾛﾜﾝﾞﾟ";
	/**
	 * Both converters map by shared index, so this must keep the same length and order as
	 * HANKAKU_KANA. Voiced kana are not in this list; they are handled through DAKUON.
	 */
	private static final String ZENKAKU_KANA =
			"。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";
	/**
	 * Voiced full-width katakana and their unvoiced bases, in the same order; likewise for the
	 * semi-voiced ones.
	 */
	private static final String DAKUON = "ガギグゲゴザジズゼゾダヂヅデドバビブベボヴ";
	/**
	 * Each base sits at the same index as its voiced form in DAKUON. ヴ pairs with ウ, so "ｳﾞ"
	 * becomes ヴ.
	 */
	private static final String DAKUON_BASE = "カキクケコサシスセソタチツテトハヒフヘホウ";
	private static final String HANDAKUON = "パピプペポ";
	private static final String HANDAKUON_BASE = "ハヒフヘホ";

	/**
	 * True when s is null, empty, or only white space (the full-width space U+3000 counts).
	 */
	public static boolean checkSpace(String s) {
		if (s == null) {
			return true;
		}
		// Character.isWhitespace is true for U+3000 but false for the no-break space U+00A0, so
		// that character counts as text. An empty string gives true.
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * "" for null, otherwise s.
	 */
	public static String getNullString(String s) {
		if (s == null) {
			return "";
		}
		return s;
	}

	/**
	 * True when s is a non-empty string of the digits 0-9; false for null.
	 */
	public static boolean checkNumber(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only ASCII digits pass. Full-width digits, signs and decimal points give false.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the text looks like a phone number: digits, '-', '+', '*' and '#' only.
	 */
	public static boolean checkPhoneNumber(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Spaces and parentheses make the text fail.
			if ((c < '0' || c > '9') && c != '-' && c != '+' && c != '*' && c != '#') {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the text is made of the ASCII letters A-Z and a-z only.
	 */
	public static boolean checkAtoZ(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
				return false;
			}
		}
		return true;
	}

	public static String getEvText(EditText ev) {
		return ev.getText().toString();
	}

	/**
	 * Full-width hiragana to full-width katakana; other characters are left unchanged.
	 */
	public static String zenkakuHiraganaToZenkakuKatakana(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '\u3041' && c <= '\u3096') {
				// Hiragana U+3041..U+3096 and katakana U+30A1..U+30F6 lie 0x60 apart: ぁ (U+3041)
				// plus 0x60 is ァ (U+30A1).
				c = (char) (c + 0x60);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Full-width katakana to full-width hiragana; other characters are left unchanged.
	 */
	public static String ZenkakuKatakanaToZenkakuHiragana(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '\u30A1' && c <= '\u30F6') {
				// This reverses the shift above. ヷ..ヺ lie above U+30F6 and have no hiragana form,
				// so they stay as they are.
				c = (char) (c - 0x60);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Full-width katakana to half-width katakana. A voiced kana becomes two characters, the base
	 * and ﾞ or ﾟ ("ガ" gives "ｶﾞ"). Characters with no half-width form are left unchanged.
	 */
	public static class ZenkakuKatakanaToHankakuKatakana {
		public static String zenkakuKatakanaToHankakuKatakana(String s) {
			StringBuilder sb = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Voiced kana must be caught here because they are not in ZENKAKU_KANA and would
				// pass through unchanged. "ガ" is DAKUON index 0, whose base カ maps to "ｶ",
				// followed by "ﾞ".
				int index = DAKUON.indexOf(c);
				if (index != -1) {
					sb.append(HANKAKU_KANA.charAt(ZENKAKU_KANA.indexOf(DAKUON_BASE.charAt(index))));
					sb.append('ﾞ');
					continue;
				}
				index = HANDAKUON.indexOf(c);
				if (index != -1) {
					sb.append(HANKAKU_KANA.charAt(ZENKAKU_KANA.indexOf(HANDAKUON_BASE.charAt(index))));
					sb.append('ﾟ');
					continue;
				}
				index = ZENKAKU_KANA.indexOf(c);
				if (index != -1) {
					sb.append(HANKAKU_KANA.charAt(index));
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Half-width katakana to full-width katakana. A following ﾞ or ﾟ is merged into the kana
	 * before it when that kana has a voiced form ("ｶﾞ" gives "ガ"); otherwise it becomes ゛ or ゜.
	 * Other characters are left unchanged.
	 */
	public static class HankakuKatakanaToZenkakuKatakana {
		public static String hankakuKatakanaToZenkakuKatakana(String s) {
			StringBuilder sb = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				int index = HANKAKU_KANA.indexOf(c);
				if (index == -1) {
					sb.append(c);
					continue;
				}
				char zen = ZENKAKU_KANA.charAt(index);
				// A mark is only looked for after a kana. At the end of the string the kana is
				// appended alone.
				if (i + 1 < s.length()) {
					char next = s.charAt(i + 1);
					if (next == 'ﾞ' && DAKUON_BASE.indexOf(zen) != -1) {
						zen = DAKUON.charAt(DAKUON_BASE.indexOf(zen));
						// This skips the mark that was merged. A mark after a kana with no such
						// voiced form ("ｱﾞ") is not consumed here and is converted on its own to
						// ゛.
						i++;
					} else if (next == 'ﾟ' && HANDAKUON_BASE.indexOf(zen) != -1) {
						zen = HANDAKUON.charAt(HANDAKUON_BASE.indexOf(zen));
						i++;
					}
				}
				sb.append(zen);
			}
			return sb.toString();
		}
	}

	/**
	 * The UI language is Japanese.
	 */
	public static boolean getLocalJapanese(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage().equals("ja");
	}

	/**
	 * The UI language writes the family name first (Japanese, Chinese, Korean).
	 */
	public static boolean getLocalFamilyNameFirst(Context context) {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		return language.equals("ja") || language.equals("zh") || language.equals("ko");
	}

	/**
	 * The UI language sorts and indexes names by their phonetic (yomi) name: Japanese.
	 */
	public static boolean getLocalPhoneticName(Context context) {
		return getLocalJapanese(context);
	}

	public static boolean isIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Shows text as a short Toast.
	 */
	public static void showDialog(Context context, String text) {
		showDialog(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Shows text as a Toast; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showDialog(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * _id of the system group "My Contacts" (system id "Contacts"), or -1 when there is none.
	 */
	public static Long getMyContactsId(Context context) {
		return getGroupId(context, Groups.SYSTEM_ID, "Contacts");
	}

	/**
	 * _id of the group "Starred in Android", or -1 when there is none.
	 */
	public static Long getStarredId(Context context) {
		return getGroupId(context, Groups.TITLE, "Starred in Android");
	}

	/**
	 * _id of the first group that is not deleted and whose column has the value, or -1.
	 */
	private static Long getGroupId(Context context, String column, String value) {
		Long id = Long.valueOf(-1);
		// The value goes in as a selection argument and needs no quoting. The column name is
		// concatenated, and it only receives the Groups constants passed above.
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
				new String[] { Groups._ID },
				column + " = ? AND " + Groups.DELETED + " <> 1",
				new String[] { value }, null);
		if (cursor != null) {
			// With no sort order given, several matching rows resolve to whichever row the
			// provider returns first.
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		return id;
	}

	/**
	 * All accounts on the device, with their icons; null when there is none.
	 */
	public static List<Account> getAccounts(Context context) {
		// This stays null rather than empty when the device has no accounts, so callers must check
		// for null.
		List<Account> accounts = null;
		android.accounts.Account[] a = AccountManager.get(context).getAccounts();
		for (int i = 0; i < a.length; i++) {
			if (accounts == null) {
				accounts = new ArrayList<Account>();
			}
			Account account = new Account();
			account.setAccountName(a[i].name);
			account.setAccountType(a[i].type);
			setAccountDrawable(context, account);
			accounts.add(account);
		}
		return accounts;
	}

	/**
	 * The device account with this name (name and type only), or null.
	 */
	public static Account getAccount(Context context, String accountName) {
		android.accounts.Account[] a = AccountManager.get(context).getAccounts();
		for (int i = 0; i < a.length; i++) {
			// Accounts are matched on name alone: if two accounts of different types share a name,
			// the first in AccountManager order is returned. A null accountName matches nothing.
			if (a[i].name.equals(accountName)) {
				Account account = new Account();
				account.setAccountName(a[i].name);
				account.setAccountType(a[i].type);
				return account;
			}
		}
		return null;
	}

	/**
	 * Fills the icon ids, package name and icon drawables of ac from the first authenticator whose
	 * type equals ac's type. A missing or unloadable icon falls back to the platform default app
	 * icon. An account whose type has no authenticator keeps no icons.
	 */
	public static void setAccountDrawable(Context context, Account ac) {
		AuthenticatorDescription[] array = AccountManager.get(context).getAuthenticatorTypes();
		if (array == null) {
			return;
		}
		PackageManager packageManager = context.getPackageManager();
		Resources resources = context.getResources();
		for (int j = 0; j < array.length; j++) {
			if (array[j].type.equals(ac.getAccountType())) {
				ac.setIconId(array[j].iconId);
				ac.setSmallIconId(array[j].smallIconId);
				ac.setPackageName(array[j].packageName);

				Drawable icon = null;
				// An id of 0 means the authenticator declared no icon, so no lookup is made.
				if (ac.getIconId() != 0) {
					icon = packageManager.getDrawable(ac.getPackageName(), ac.getIconId(), null);
				}
				if (icon == null) {
					icon = resources.getDrawable(android.R.drawable.sym_def_app_icon);
				}
				ac.setIconDrawable(icon);

				Drawable smallIcon = null;
				if (ac.getSmallIconId() != 0) {
					smallIcon = packageManager.getDrawable(ac.getPackageName(), ac.getSmallIconId(), null);
				}
				if (smallIcon == null) {
					smallIcon = resources.getDrawable(android.R.drawable.sym_def_app_icon);
				}
				ac.setSmallIconDrawable(smallIcon);
				// Only the first authenticator of the matching type is used.
				break;
			}
		}
	}

	/**
	 * Call log rows matching where (null = all), newest first, at most limit rows (-1 = all).
	 * Null when there is none; a failed query returns what was read so far.
	 */
	public static List<CallLogData> getCallLogData(Context context, int limit, String where) {
		List<CallLogData> list = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Calls.CONTENT_URI,
					new String[] { Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE,
							Calls.CACHED_NAME, Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL },
					where, null, Calls.DEFAULT_SORT_ORDER);
			if (cursor != null) {
				int count = 0;
				// The limit is tested before moveToNext, so the cursor never moves past it. A
				// limit of 0, or any negative value other than -1, yields null.
				while ((limit == -1 || count < limit) && cursor.moveToNext()) {
					if (list == null) {
						list = new ArrayList<CallLogData>();
					}
					CallLogData data = new CallLogData();
					data.setId(cursor.getLong(cursor.getColumnIndex(Calls._ID)));
					data.setNumber(cursor.getString(cursor.getColumnIndex(Calls.NUMBER)));
					data.setDate(cursor.getLong(cursor.getColumnIndex(Calls.DATE)));
					data.setDuration(cursor.getLong(cursor.getColumnIndex(Calls.DURATION)));
					data.setType(cursor.getInt(cursor.getColumnIndex(Calls.TYPE)));
					data.setCachedName(cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME)));
					data.setCachedNumberType(cursor.getInt(cursor.getColumnIndex(Calls.CACHED_NUMBER_TYPE)));
					data.setCachedNumberLabel(cursor.getString(cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL)));
					list.add(data);
					count++;
				}
			}
		} catch (Exception e) {
			// Rows already added stay in the list, so a failure partway through returns a partial
			// list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * "yyyyMMddkkmm" (the date part of a backup file name) as "yyyy/MM/dd kk:mm".
	 */
	public static String getDateStr(String stamp) {
		// stamp needs at least 12 characters or substring throws. For example, "201203041530"
		// gives "2012/03/04 15:30".
		return stamp.substring(0, 4) + "/" + stamp.substring(4, 6) + "/" + stamp.substring(6, 8)
				+ " " + stamp.substring(8, 10) + ":" + stamp.substring(10, 12);
	}

	/**
	 * The zodiac sign (星座) of a birthday given as "yyyy-MM-dd" (or "--MM-dd"), or null when the
	 * month and day cannot be read.
	 */
	public static String getSeiza(String date) {
		int[] start = { 120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222 };
		// Each start is month*100+day of a sign's first day, and the list must stay ascending,
		// since the loop keeps the last start not above the date. For "1990-03-21", monthDay is
		// 321 and the last start not above it is 321, so the sign is 牡羊座.
		String[] names = { "水瓶座", "魚座", "牡羊座", "牡牛座", "双子座", "蟹座",
				"獅子座", "乙女座", "天秤座", "蠍座", "射手座", "山羊座" };
		int monthDay;
		try {
			String[] parts = date.split("-");
			// Only the last two dash-separated parts are read, so "--12-25" (split into "", "",
			// "12", "25") gives 1225. A null date, a missing part or a non-number returns null
			// through the catch.
			monthDay = Integer.parseInt(parts[parts.length - 2]) * 100
					+ Integer.parseInt(parts[parts.length - 1]);
		} catch (Exception e) {
			return null;
		}
		// Before 1/20 the sign is still the one that started on 12/22.
		String seiza = names[names.length - 1];
		for (int i = 0; i < start.length; i++) {
			if (monthDay >= start[i]) {
				seiza = names[i];
			}
		}
		return seiza;
	}

	/**
	 * The last component of a path.
	 */
	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/**
	 * Creates dir (e.g. "/gphonebook") under the external storage directory, with its parents.
	 */
	public static void createDirectory(String dir) {
		new File(Environment.getExternalStorageDirectory() + dir).mkdirs();
	}

	/**
	 * Opens a GET connection to url; the caller reads the response code and stream. Null when the
	 * connection cannot be opened.
	 */
	public static HttpURLConnection getHttpResponse(String url) {
		HttpURLConnection con = null;
		try {
			// openConnection does not contact the server; the request goes out when the caller
			// first reads the response. A malformed url is also an IOException, so it returns null
			// as well.
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return con;
	}
}
