/*
 * Holds the app's fixed setting values: defaults, numeric codes, and parallel tables that pair a
 * setting name with a color int or a drawable or color resource id. It also has static readers for
 * the private "gphonepref" SharedPreferences file. Every getter opens that file and returns the
 * value stored under its key, or the matching default constant when the key is absent. Each name
 * array and its _INT partner line up by position, so an index found for a name selects its value
 * from the partner array. The divider getters turn a stored name into such an index through
 * SettingUtility.getDividerLineIndex.
 */
package com.melnedor.Setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;

import com.melnedor.common.util.ColorUtility;
import com.melnedor.lib.R;

public class Setting {
	public static final String DB_NAME = "phoneBook";
	/**
	 * The default background name is entry 1 of BG_NEW_COLOR_LIST, so it pairs with
	 * ColorUtility.BLUE_BG_PAGE29 in BG_NEW_COLOR_LIST_INT.
	 */
	public static final String defaultBgColor = "new_bg_blue_p29"; //背景色
	public static final String defaultTextColor = "black"; //文字色
	public static final int defaultTextSize = 20; //文字サイズ
	/**
	 * "blue" is entry 2 of PANEL_COLOR_LIST and pairs with R.drawable.waku_blue.
	 */
	public static final String defaultPanelColor = "blue"; // 枠の色
	/**
	 * The default tab name is entry 1 of TAB_NEW_COLOR_LIST.
	 */
	public static final String defaultTabColor = "new_tab_blue_p29"; // タブの色
	public static final int defaultVersionCode = 0; // 最初のバージョンコード
	public static final int defaultPersionInfoCode = 1; // 最初の詳細画面表示コード
	public static final int defaultGroupInfoCode = 1; // 最初のグループ情報のコード
	public static final int defaultPrefixCode = 1; // 最初のプレフィックスコード
	/**
	 * Its string form "-1" is the default of getAccountNameList and is also the value
	 * SettingAccountInfoActivity.all stores for all accounts.
	 */
	public static final Long defaultAccountId = (long) -1; // 最初のアカウントID
	/**
	 * The group-info, person-info and prefix codes each start at 1 and have the later values 2 and
	 * 3. The version code starts at 0 and has only the later value 2.
	 */
	public static final int updateGroupInfoCode = 3; // 変更後のグループ情報のコード
	public static final int afterGroupInfoCode = 2; // 変更後のグループ情報のコード
	public static final int updatePersionInfoCode = 3; // 変更後の詳細画面表示コード
	public static final int afterPersionInfoCode = 2; // 変更後の詳細画面表示コード
	public static final int afterVersionCode = 2; // 変更詳細画面表示の為
	public static final int updatePrefixCode = 3; // 変更後のプレフィックスコード
	public static final int afterPrefixCode = 2; // 変更後のプレフィックスコード
	public static final int NOT_COLOR = -2; //色なし
	/**
	 * COLOR_NUM matches the 11 entries of COLOR_LIST and COLOR_LIST_INT, and GIMAGE_NUM matches
	 * the 14 entries of COLOR_IMAGE_LIST. These counts must change together with their arrays.
	 */
	public static final int COLOR_NUM = 11; //色数
	public static final int GIMAGE_NUM = 14; //画像種数
	/**
	 * Seven view modes, numbered 0 through 6.
	 */
	public static final int viewFlagList = 0; //リスト表示（顔・カナ・アドレス）
	public static final int viewFlagPanel = 1; //パネル表示（顔・カナ・アドレス）
	public static final int viewFlagPanelNotPic = 2; //パネル表示（カナ・アドレス）
	public static final int viewFlagListFaceOnly = 3; //リスト表示（顔のみ）
	public static final int viewFlagListNotPic = 4; //リスト表示（カナ・アドレス）
	public static final int viewFlagListLeftHand = 5; //リスト表示（左手対応・カナ・アドレス）
	public static final int viewFlagListLeftHandNoFace = 6; //リスト表示（左手対応・顔写真なし）
	public static final String imageFlag = "image"; //画像判定
	public static final int mailKanma = 0; //区切り文字
	public static final int mailSemicolon = 1; //区切り文字
	public static final int checkOn = 1; //チェックON
	public static final int checkOff = 0; //チェックOFF
	/**
	 * 5 matches the entries of both background tables, and TAB_NEW_COLOR_NUM (9) matches both tab
	 * tables.
	 */
	public static final int BG_NEW_COLOR_NUM = 5; //背景色数
	/**
	 * Entry i names the color at index i of BG_NEW_COLOR_LIST_INT; for example "new_bg_blue_p29"
	 * at index 1 pairs with ColorUtility.BLUE_BG_PAGE29.
	 */
	public static final String[] BG_NEW_COLOR_LIST = {"new_bg_pink_p42", "new_bg_blue_p29", "new_bg_purple_p59",
			"new_bg_brown_p59", "new_bg_tomei"}; //背景色
	public static final int[] BG_NEW_COLOR_LIST_INT = {ColorUtility.PINK_BG_PAGE42, ColorUtility.BLUE_BG_PAGE29, 
		ColorUtility.PURPLE_BG_PAGE59, ColorUtility.BROWN_BG_PAGE59, ColorUtility.COLOR_TOMEI}; //背景色
	public static final int TAB_NEW_COLOR_NUM = 9; //タブ色数
	/**
	 * The trailing comma adds no element, so the array holds 9 names.
	 */
	public static final String[] TAB_NEW_COLOR_LIST = {"new_tab_pink_p42", "new_tab_blue_p29", "new_tab_purple_p59",
			"new_tab_brown_p59","new_tab_green_p27","new_tab_purple_p143","new_tab_white_p39","new_tab_gray_p151",
			"new_tab_tomei",}; //タブ色
	public static final int[] TAB_NEW_COLOR_LIST_INT = {ColorUtility.PINK_TAB_PAGE42, ColorUtility.BLUE_TAB_PAGE29,
		ColorUtility.PURPLE_TAB_PAGE59, ColorUtility.BROWN_TAB_PAGE59, ColorUtility.GREEN_TAB_PAGE27,
		ColorUtility.PURPLE_TAB_PAGE143,ColorUtility.WHITE_TAB_PAGE39,ColorUtility.GRAY_TAB_PAGE151,ColorUtility.COLOR_TOMEI}; //タブ色
	/**
	 * SettingGroup.getNoneGroupPoint defaults to "1", which is GroupTop's value.
	 */
	public static final int GroupTop = 1; // グループ表示位置（上）
	public static final int GroupBottom = 2; // グループ表示位置（下）
	public static final int GroupNone = 3; // グループ表示位置（なし）
	public static final String defaultIndexTextColor = "white"; //リスト一文字目色
	public static final String defaultIndexColor = "index_blue_p29"; //リスト一文字目色
	public static final String defaultSideColor = "side_blue_p29"; //インデックス色
	public static final String defaultSideTextColor = "white"; //インデックス色
	/**
	 * Tab ids run from 0 to 6, with tabDial declared below. tabPointTop and tabPointBottom are a
	 * separate set of codes that reuses 1 and 2.
	 */
	public static final int tabHistoryId = 0; //履歴タブID
	public static final int tabAllContacts = 1; //すべての人
	public static final int tabGroupId = 2; //グループ
	public static final int tabKanaGroupId = 3; //カナグループ
	public static final int tabStarId = 4; //スタータブID
	public static final int tabOrganization = 5; //所属タブ
	public static final int tabPointTop = 1; // タブの上と文字列の間
	public static final int tabPointBottom = 2; // タブの下と文字列の間
	public static final int tabDial = 6; // ダイアルタブ
	/**
	 * These are platform drawable ids from android.R, not from this app's R.
	 */
	public static final int dividerLineDefault = android.R.drawable.divider_horizontal_dark; //筆順リストの区切り線
	public static final int dividerLineBlack = android.R.drawable.divider_horizontal_textfield; //筆順リストの区切り線
	public static final int dividerLineBright = android.R.drawable.divider_horizontal_bright; //筆順リストの区切り線
	/**
	 * Twelve names pair by position with SIDE_COLOR_LIST_INT. The plain names "gray", "black" and
	 * "white" pair with literal ints rather than ColorUtility constants.
	 */
	public static final String SIDE_COLOR_LIST[] = { "side_pink_p42","side_blue_p29","side_purple_p59","side_brown_p59",
			"side_green_p27","gray","side_purple_p143","side_brown_p39","side_black_p151","black","white","side_tomei"}; // インデックス
	public static final int SIDE_COLOR_LIST_INT[] = { ColorUtility.PINK_SIDE_PAGE42, ColorUtility.BLUE_SIDE_PAGE29,
		ColorUtility.PURPLE_SIDE_PAGE59,ColorUtility.BROWN_SIDE_PAGE59, ColorUtility.GREEN_SIDE_PAGE27,
		-7829368,ColorUtility.PURPLE_SIDE_PAGE143,ColorUtility.GRAY_SIDE_PAGE39,ColorUtility.BLACK_INDEX_PAGE151,-16777216
		,-1,ColorUtility.COLOR_TOMEI}; // インデックス
	/**
	 * Uses the same twelve-slot order as SIDE_COLOR_LIST, so one index picks a matching index
	 * color and side color.
	 */
	public static final String INDEX_COLOR_LIST[] = { "index_pink_p42","index_blue_p29","index_purple_p59",
		"index_brown_p59","index_green_p27","gray","index_purple_p143","index_brown_p39","index_black_p151","black"
		,"white","index_tomei"}; // インデックス
	public static final int INDEX_COLOR_LIST_INT[] = { ColorUtility.PINK_INDEX_PAGE42, ColorUtility.BLUE_INDEX_PAGE29,
		ColorUtility.PURPLE_INDEX_PAGE59,ColorUtility.BROWN_INDEX_PAGE59, ColorUtility.GREEN_INDEX_PAGE27,
		-7829368,ColorUtility.PURPLE_INDEX_PAGE143,ColorUtility.GRAY_INDEX_PAGE39,ColorUtility.BLACK_INDEX_PAGE151,-16777216
		,-1,ColorUtility.COLOR_TOMEI}; //// インデックス
	/**
	 * Text color names pair by position with the color ints in COLOR_LIST_INT.
	 */
	public static final String COLOR_LIST[] = { "black", "white", "darkgray", "gray", "lightgray", "blue", "cyan",
		"green", "magenta", "red", "yellow"}; // 文字色
	public static final int COLOR_LIST_INT[] = { -587202560, -1, -12303292,
			-7829368, -3355444, -581609985, -581566465,
			-581566635, -570468865, -570469035, -570425515}; // 文字色
	/**
	 * Each name maps to the drawable at the same index of COLOR_IMAGE_LIST_INT.
	 * "darkblue_gradation", the dial background default, is at index 1.
	 */
	public static final String COLOR_IMAGE_LIST[] = { "black_gradation", "darkblue_gradation",
			"blue_gradation", "cyan_gradation", "green_gradation", "pink_gradation",
			"red_gradation", "yellow_gradation","gold_gradation","sky","rainbow","jupiter","mars","sweetheart"}; // 背景
	public static final int COLOR_IMAGE_LIST_INT[] = { R.drawable.lmd_black,R.drawable.lmd_dark_blue,R.drawable.lmd_blue,
			R.drawable.lmd_light_blue,R.drawable.lmd_light_green,R.drawable.lmd_pink,R.drawable.lmd_red,R.drawable.lmd_yellow,
			R.drawable.lmd_gold,R.drawable.bksky,R.drawable.bkrainbow,R.drawable.bkjupiter,R.drawable.bkmars,R.drawable.bksweetheart}; //背景
	public static final String COLOR_TILE_LIST[] = { "tile_darkgray", "tile_lightgray","tile_rlightblue",
		"tile_lightgreen","tile_lightred","tile_lightyellow"}; // リピート背景
	public static final int COLOR_TILE_LIST_INT[] = { R.drawable.rdarkgray, R.drawable.rlightgray,
		R.drawable.rlightblue,R.drawable.rlightgreen,R.drawable.rlightred,R.drawable.rlightyellow}; //リピート背景
	/**
	 * Some names also appear in COLOR_IMAGE_LIST, so look them up in this table's own index. For
	 * example, "black_gradation" maps to R.drawable.dml_black here but to R.drawable.lmd_black
	 * there.
	 */
	public static final String TAB_COLOR_LIST[] = { "black_gradation", "black_gradation2",	"blue_gradation",
		"blue_gradation2", "cyan_gradation", "green_gradation",	"pink_gradation",
		 "red_gradation", "yellow_gradation"}; // タブの背景
	public static final int TAB_COLOR_LIST_INT[] = {R.drawable.dml_black,R.drawable.mdm_black,R.drawable.lmd_blue,
			R.drawable.mdm_blue,R.drawable.lmd_light_blue,R.drawable.lmd_light_green,R.drawable.lmd_pink,
			 R.drawable.lmd_red,R.drawable.lmd_yellow,}; //タブの背景
	/**
	 * Eight panel names pair with eight frame drawables.
	 */
	public static final String PANEL_COLOR_LIST[] = { "black", "white",	"blue",	"green", "red",	"yellow",
		"pink",	"orange"}; // 枠の背景
	public static final int PANEL_COLOR_LIST_INT[] = {R.drawable.waku_black,R.drawable.waku_white,R.drawable.waku_blue,
			R.drawable.waku_green,R.drawable.waku_red, R.drawable.waku_yellow, R.drawable.waku_pink, R.drawable.waku_orange}; //枠の背景
	
	/**
	 * The three divider tables share indexes: 0 for "black" and 1 for "white".
	 * DIVIDER_LINE_INT_LIST holds color resource ids, and DIVIDER_LINE_COLOR holds raw color ints
	 * for ColorDrawable.
	 */
	public static final String DIVIDER_LINE_LIST[] = { "black", "white"}; //区切り線
	public static final int DIVIDER_LINE_INT_LIST[] = {R.color.divider_black,R.color.divider_white}; //区切り線
	public static final int DIVIDER_LINE_COLOR[] = {0x1e000000, 0x1effffff}; //区切り線

	//テキストサイズを取得
	public static int getTextSize(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    // Falls back to 20 when "keyTextSize" is unset.
	    return preference.getInt("keyTextSize", defaultTextSize);
	}
	
	//区切り線を取得
	public static int getDividerLine(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    String sColor = preference.getString("keyDividerString", "black");
	    // An unset key reads as "black". The index must be 0 or 1, the only positions in the
	    // divider tables, or the array access on the next line throws.
	    int color = SettingUtility.getDividerLineIndex(sColor);
	    return DIVIDER_LINE_INT_LIST[color];
	}
	
	//区切り線を取得
	public static ColorDrawable getDividerDrawable(Context context) {
	    // Reads the same key as getDividerLine but builds a ColorDrawable from the raw color int,
	    // so both getters agree for a given stored name.
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    String sColor = preference.getString("keyDividerString", "black");
	    int color = SettingUtility.getDividerLineIndex(sColor);
	    return new ColorDrawable(DIVIDER_LINE_COLOR[color]); 
	}
	
	//文字色を取得
	public static String getTextColor(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    // Returns the stored color name, such as "black", not a color int.
	    return preference.getString("keyTextColor", defaultTextColor);
	}
	
	// 枠の背景色を取得
	public static String getPanelColor(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    return preference.getString("keyPanelColor", defaultPanelColor);
	}
	
	// タブの背景色を取得
	public static String getTabColor(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    return preference.getString("keyTabColor", defaultTabColor);
	}
	
	//詳細画面表示コードを取得
	public static int getPersonInfoCode(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    return preference.getInt("keyPIC", defaultPersionInfoCode);
	}
	
	//グループ情報表示コードを取得
	public static int getGroupInfoCode(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    return preference.getInt("keyGIC", defaultGroupInfoCode);
	}
	
	//プレフィックスコードを取得
	public static int getPrefixCode(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    // The key is spelled "keyPreficCode", and every reader and writer must use that exact
	    // spelling.
	    return preference.getInt("keyPreficCode", defaultPrefixCode);
	}
	
	//アカウント名一覧を取得
	public static String getAccountNameList(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    // Holds "-1" for all accounts, or a comma list of account entries written by
	    // SettingAccountInfoActivity.saveAccount.
	    return preference.getString("keyAccount", defaultAccountId.toString());
	}
	
	//ダイアル文字コードを取得
	public static String getDialTextColor(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    // defaultDialTextColor is declared at the end of the class; a method body may still refer
	    // to it.
	    return preference.getString("keyDialTextColor",defaultDialTextColor);
	}
	
	//ダイアル区切り線を取得
	public static int getDialDividerLine(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    // When unset, falls back to defaultDialTextColor, "white", which is entry 1 of
	    // DIVIDER_LINE_LIST.
	    String sColor = preference.getString("keyDialDividerString",defaultDialTextColor);
	    int color = SettingUtility.getDividerLineIndex(sColor);
	    return DIVIDER_LINE_INT_LIST[color];
	}
	
	//au着信予告を取得
	public static boolean getAuConfRule(Context context) {
	    SharedPreferences preference = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
	    return preference.getBoolean("keyAuConfRule",false);
	}
	//ダイアル背景・文字色
	public static final String defaultDialBgColor = "darkblue_gradation";
	/**
	 * Serves as the fallback in getDialTextColor and getDialDividerLine above.
	 */
	public static final String defaultDialTextColor = "white";

}
