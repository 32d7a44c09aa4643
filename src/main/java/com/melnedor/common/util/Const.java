/*
 * Collects shared constants: integer codes for text types, groups, call-log filters, backup kinds,
 * result codes, pages and kana conversion, plus string keys, package names and folder paths. Every
 * member is public static final. The primitive and String ones are compile-time constants, so
 * their values are copied into the classes that use them, and those classes must be recompiled
 * when a value changes. GROUP_ORGANIZATION is a boxed Long rather than a primitive, so it is not
 * such a constant. The group sentinels are negative (-1, -2, -3, -5), while the group kinds count
 * from 1. The class has no methods and no state.
 */
package com.melnedor.common.util;

/**
 * 共通定数クラス
 * 
 */
public class Const {
    // テキストタイプ
    /** 電話タイプ */
    public static final int TYPE_PHONE = 1;
    /** メールタイプ */
    public static final int TYPE_MAIL = 2;
    /** チャットメールタイプ */
    public static final int TYPE_CHAT_MAIL = 3;
    /** 住所タイプ */
    public static final int TYPE_ADDRESS = 4;
    /** 所属タイプ */
    public static final int TYPE_BELONG = 5;
    /** Webサイトタイプ */
    public static final int TYPE_WEBSITE = 6;
    /** イベントタイプ */
    public static final int TYPE_EVENT = 7;
    /** ニックネームタイプ */
    public static final int TYPE_NICKNAME = 8;

    /** Silent の URL */
    public static final String URL_SILENT = "http://goo.gl/JK5I9";

    // firsttime
    /** バージョンキー */
    public static final String PREFERENCE_VERSION = "keyVersion";

    // パッケージ名
    /** 有料PKG */
    public static final String GPHONEBOOK_PRO_PACKAGE_NAME = "com.ralnoTia.pro";
    /** 無料PKG */
    public static final String FREE_PACKAGE_NAME = "com.ralnoTia";
    /** Activity PKG */
    public static final String LIB_ACTIVITY_PACKAGE_NAME = "com.melnedor.Activity";

    /** バックアップアプリ パッケージ名 */
    public static final String BACKAPAPP_PACKAGE_NAME = "com.melnedor.backupapp";

    /**
     * One package-name string, then fourteen field keys sharing a common prefix. Each key string
     * is distinct, so they can live in one key space without collisions.
     */
    public static final String BIZCAROID_PACKAGE_NAME = "jp.co.omronsoft.bizcaroid";
    public static final String BIZCAROID_NAME = "bizcaroid_name";
    public static final String BIZCAROID_PHONETIC = "bizcaroid_phonetic";
    public static final String BIZCAROID_POSITION = "bizcaroid_position";
    public static final String BIZCAROID_DEPARTMENT = "bizcaroid_department";
    public static final String BIZCAROID_COMPANY = "bizcaroid_company";
    public static final String BIZCAROID_ZIPCODE = "bizcaroid_zipcode";
    public static final String BIZCAROID_ADDRESS = "bizcaroid_address";
    public static final String BIZCAROID_TEL = "bizcaroid_tel";
    public static final String BIZCAROID_MOBILE = "bizcaroid_mobile";
    public static final String BIZCAROID_FAX = "bizcaroid_fax";
    public static final String BIZCAROID_MAIL = "bizcaroid_mail";
    public static final String BIZCAROID_WEB = "bizcaroid_web";
    public static final String BIZCAROID_MEMO = "bizcaroid_memo";
    public static final String BIZCAROID_IMAGE = "bizcaroid_image";
    /**
     * The flag value is the one-character string "1", not an int, so any check against it has to
     * compare strings.
     */
    public static final String BIZCAROID_FLAG_KEY = "bizcaroidflag";
    public static final String BIZCAROID_FLAG_DATA = "1";

    // QRCODEスキャンナアプリ
    /** パッケージ名 */
    public static final String QRCODE_SCANNER_PACKAGE_NAME = "com.google.zxing.client.android";

    /** パスワードキーパー パッケージ名 */
    public static final String PACKAGE_PASSWORDKEEPER = "com.passwordHolder";

    // グループ
    /** すべてのグループ */
    public static final long GROUP_ALL = -1;
    /** 所属なし、マイコンタクトグループ */
    public static final long GROUP_NONE = -2;
    /** かなグループ */
    public static final long GROUP_KANA = -3;
    /** 組織グループ */
    public static final Long GROUP_ORGANIZATION = (long) -5;

    /** グループ種類 親 */
    public static final int GROUP_KIND_PARENT = 1;
    /** グループ種類 子 */
    public static final int GROUP_KIND_CHILD = 2;
    /** グループ種類 マイコンタクト グループ */
    public static final int GROUP_KIND_SYSYTEM = 3;

    // グループデータ
    public static final String DATA_GROUP_INDEX = "data_group_index";
    /**
     * Only the exact text of these keys matters to code that looks values up with them.
     */
    public static final String DATA_GROUP_LIST = "data_group_list";

    // 通話履歴
    /** 全ての通話履歴 */
    public static final int CALL_LOG_ALL = -1;
    /** チェック通話履歴 */
    public static final int CALL_LOG_CHECK = -2;

    // バックアップ
    public static final int BACKUP_KIND_CONTACT = 0;
    /**
     * Backup kinds start at 0 and run without gaps (0, 1, 2), unlike most other code sets here,
     * which start at 1 or are negative.
     */
    public static final int BACKUP_KIND_CALLLOG = 1;
    public static final int BACKUP_KIND_SMS = 2;

    // 通話画面
    /** 電話帳を編集 */
    public static final int RESULT_CONTACT_EDIT = 4;
    /** 電話帳を削除 */
    public static final int RESULT_CONTACT_DELETE = 5;

    // Get phone number
    public static final String KEY_NAME = "name";
    /**
     * Each secondary key is its primary key with a "secondary_" prefix, so for example "phone" and
     * "secondary_phone" stay distinct.
     */
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE_NUMBER = "phone";
    public static final String KEY_SECONDARY_EMAIL = "secondary_email";
    public static final String KEY_SECONDARY_PHONE_NUMBER = "secondary_phone";
    public static final String KEY_POSTAL = "postal";

    // 置換キー
    public static final String REPLACE_KEY = "replace_key";

    // ページ
    public static final int PAGE_PEOPLE_LIST = 1;
    /**
     * Page codes are not unique: PAGE_PEOPLE_LIST and PAGE_ACCOUNT_CHECK_LIST are both 1, and
     * PAGE_ACCOUNT_LIST and PAGE_MAIL_PICKER are both 2. Java rejects duplicate case labels, so
     * one switch cannot list both constants of a pair, and the value alone cannot tell them apart.
     */
    public static final int PAGE_ACCOUNT_CHECK_LIST = 1;
    public static final int PAGE_ACCOUNT_LIST = 2;
    public static final int PAGE_MAIL_PICKER = 2;
    public static final int PAGE_SHELF_REGISTRATION = 3;
    public static final int PAGE_MUSHROOM_CONTACTLIST = 4;
    public static final int PAGE_SEARCH_LIST = 5;
    public static final int PAGE_PANEL = 6;
    public static final int PAGE_SEARCH_LIST_PICK = 7;
    public static final int PAGE_DIAL_LIST = 8;
    public static final int PAGE_MAIL_INS = 9;
    public static final int PAGE_BATCH = 10;

    /**
     * Each SIM value is a five-digit String, not a number, so it must be compared with string
     * methods rather than numeric equality.
     */
    public static final String SIM_SOFTBANK = "44020";
    public static final String SIM_DOCOMO = "44010";
    public static final String SIM_AU = "44070";

    // 着信音
    public static final int RESULT_RINGTONE = 3;

    /**
     * Both folder paths start with a slash and have no trailing slash, so appending a further name
     * needs its own separator.
     */
    public static final String SD_FOLDER_PATH = "/gphonebook";
    public static final String SD_BACKUP_FOLDER_PATH = "/backupapp";

    // かな文字変更
    public static final int KANA_CHANGE_HIRAGANA = 0;
    /**
     * Kana change modes are 0, 1 and 2, each naming a different target script.
     */
    public static final int KANA_CHANGE_ZEN_KATAKANA = 1;
    public static final int KANA_CHANGE_HAN_KATAKANA = 2;
    /**
     * The value 10 keeps this result code apart from RESULT_RINGTONE (3), RESULT_CONTACT_EDIT (4)
     * and RESULT_CONTACT_DELETE (5).
     */
    public static final int RESULT_SYSTEM_RINGTONE = 10;
    /** 削除画像 */
    public static final String DELETE_IMAGE = "-1";

    // 環境設定
    /** 環境設定キー */
    public static final String PREFERENCE_KEY = "gphonepref";

    /** 色情報キー */
    public static final String PREFERENCE_TEXTSIZE_KEY = "keyTextSize";
    public static final String PREFERENCE_TEXTCOLOR_KEY = "keyTextColor";
    /**
     * The string reads "keySizeTextColor", with Size rather than Side. Code looks values up by the
     * string, so renaming the constant is harmless but editing the text changes the key.
     */
    public static final String PREFERENCE_SIDETEXTCOLOR_KEY = "keySizeTextColor";
    public static final String PREFERENCE_DIVIDER_STRING_KEY = "keyDividerString";

    public static final String PREFERENCE_DIAL_TEXTCOLOR_KEY = "keyDialTextColor";
    public static final String PREFERENCE_DIAL_BGCOLOR_KEY = "keyDialBgColor";
    public static final String PREFERENCE_DIAL_DIVIDER_STRING_KEY = "keyDialDividerString";

    public static final String PREFERENCE_GROUPINFO_CODE_KEY = "keyGIC";
    public static final String PREFERENCE_PERSONINFO_CODE_KEY = "keyPIC";
    public static final String PREFERENCE_TABCOLOR_KEY = "keyTabColor";
    public static final String PREFERENCE_INDEXTEXTCOLOR_KEY = "keyIndexTextColor";
    public static final String PREFERENCE_INDEXCOLOR_KEY = "keyIndexColor";
    public static final String PREFERENCE_BGCOLOR_KEY = "keyBgColor";
    /**
     * "keyBgImage" and "keyBgStrImage" are distinct keys, so each holds its own value.
     */
    public static final String PREFERENCE_BGIMAGE_KEY = "keyBgImage";
    public static final String PREFERENCE_BGIMAGE_STR_KEY = "keyBgStrImage";
    /**
     * This key is also stored as "keySizeColor", and the same rule applies: the text is the key.
     */
    public static final String PREFERENCE_SIDECOLOR_KEY = "keySizeColor";
    public static final String PREFERENCE_PANELCOLOR_KEY = "keyPanelColor";

    // 発信設定
    /** プリフィックスコード */
    public static final String PREFERENCE_PREFIX_CODE_KEY = "keyPreficCode";
    /** 選択発信設定 */
    public static final String PREFERENCE_CONF_DEFAULT_DIALER = "keyConfDefaultDialer";

    // 電話帳選択
    /** 選択アカウント */
    public static final String PREFERENCE_ACCOUNT_KEY = "keyAccount";

    // 通話設定
    /** au 通話設定ルール */
    public static final String PREFERENCE_AU_CONF_RULE = "keyAuConfRule";

    /** アカウントと電話帳の区切り */
    public static final String ACCOUNT_DIVIDER = "____";

}
