/*
 * Builds a settings screen where the user picks colors, images, text size and divider styles for
 * the app's layout, and stores every choice in the "gphonepref" SharedPreferences file. onCreate
 * loads the label arrays and builds the tab bar. addView then creates one label-and-button row per
 * setting, and setView repaints the screen and fills each button with the label of the stored
 * value. A button opens a picker: popupListView for text lists, popupImageView for swatch grids,
 * or viewOsusume for preset themes. The chosen position reaches setTbText through the shared iFlag
 * field, where it is mapped to a stored value and committed, and setView then runs again.
 */
package com.melnedor.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Activity.BaseActivity;
import com.melnedor.Util.IconUtil;
import com.melnedor.lib.R;
import com.melnedor.view.IndexView;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * All row views are kept as fields so that setView can restyle them after each preference change
 * without rebuilding the layout.
 */
public class SettingLayoutInfoActivity extends BaseActivity {
	/**
	 * Each button shows the label of the currently stored value for its setting; only setView
	 * writes their text, never the click handlers.
	 */
	Button btnTextSize, btnTextColor, btnBgColor, btnTabColor, btnPanelColor,btnDialTextColor,btnDialBgColor,btnDividerLine,btnDialDividerLine
		,btnSideColor,btnIndexColor,btnSideTextColor,btnIndexTextColor;
	/**
	 * Row labels; setView gives every one of them the stored text size and the stored text color.
	 */
	TextView tvOsusume,tvTextSize, tvTextColor, tvBgColor, tvBgImage, tvBgImageStr,
			tvTabColor, tvPanelColor,tvDialTextColor,tvDialBgColor,tvDividerLine,tvDialDividerLine
			,tvSideColor,tvIndexColor,tvSideTextColor,tvIndexTextColor;
	CheckBox cbImage;
	/**
	 * Display labels loaded from string-array resources; pickers and setView index them at the
	 * same positions as the value lists they are paired with, so each array must line up entry for
	 * entry with its value list.
	 */
	private String[] sizes,bgColors,tabColors,panelColors,textColors,dividerLines,sideColors,indexColors;
	/**
	 * Looked up in addView from the inflated layout and recolored on every setView call through
	 * SettingUtility.setSideColor.
	 */
	LinearLayout llSide;
	/**
	 * Separator views created in addView and passed to SettingUtility.setDividerImage on every
	 * setView call.
	 */
	private LinearLayout divider1,divider2,divider3,divider4,divider5,divider_bgImage,divider_panelImage,divider_dialTextImage,divider_sideColor,divider_indexColor,divider_sideTextColor
		,divider_indexTextColor;
	/**
	 * Names the setting that the next setTbText call writes. popupImageView sets it when a grid
	 * opens, and popupListView sets it inside an item click. Because it is a single field, only
	 * one pending choice can exist at a time.
	 */
	private int iFlag;
	/**
	 * Root view inflated in onCreate; setView passes it to SettingUtility.setBackGroundColor.
	 */
	View v;
	/**
	 * One identifier per row, 0 through 12 with no duplicates; compared against iFlag. A new row
	 * needs a new distinct value here plus a branch in the matching popup method and in setTbText.
	 */
	private int txtFlag=0,bgFlag=1,tabFlag=2,panelFlag=3,textSizeFlag=4,dividerFlag=5
			,dialTextFlag=6,dialBgFlag=7,dialDividerFlag=8,sideFlag=9,indexFlag=10,sideTextFlag=11,indexTextFlag=12;
	
	/**
	 * Request code for the image picker started by the checkbox; onActivityResult stores a result
	 * only when the returning code equals this value.
	 */
	private static final int RESULT_WALLPAPER_ID = 0;
	/**
	 * The currently shown picker dialog. Each popup method replaces it, and item listeners dismiss
	 * whatever alt holds at click time, which is their own dialog as long as one picker is open at
	 * a time.
	 */
	private AlertDialog alt;
	private TopTabView ttv;
	/**
	 * Pixel sizes read in onCreate; LayoutView uses dip50 for the square swatch and dip50 + dip40
	 * for the label width, so they must be set before any grid opens.
	 */
	private int dip40,dip50;
	/**
	 * Section headers for presets, main layout and dial; setView recolors all three with
	 * SettingUtility.setIndexColor.
	 */
	IndexView ivDial,ivLayout,ivOsusume;
	
	/**
	 * Tells LayoutView which LayoutData field to draw: a color fills the swatch background, an
	 * image sets a Drawable, and a tile sets a drawable resource id.
	 */
	public static int KIND_COLOR=0,KIND_IMAGE=1,KIND_TILE=2;
	/**
	 * Preset theme ids handled by setOsusumeColor; viewOsusume lists six of them, while
	 * setOsusumeColor has a branch for each of the seven.
	 */
	public static int OSUSUME_BLUE=0,OSUSUME_PINK=1,OSUSUME_PURPLE=2,OSUSUME_BROWN=3,OSUSUME_GREEN=4,OSUSUME_NAVY_BLUE=5,OSUSUME_BLACK=6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order here matters. The string arrays must be loaded and addView must run before
		// setView, because setView indexes those arrays and touches every field that addView
		// creates. The tab view must exist before setView calls ttv.setTabBgColor.
		super.onCreate(savedInstanceState);

		// 文字色種類読み込み
		textColors = getResources().getStringArray(R.array.listFontColor);
		// 背景種類読み込み
		bgColors = getResources().getStringArray(R.array.listBackGroundColor);
		// タブ背景種類読み込み
		tabColors = getResources().getStringArray(R.array.listTabColor);
		// パネル種類読み込み
		panelColors = getResources().getStringArray(R.array.listPanelColor);
		// インデックス種類読み込み
		indexColors = getResources().getStringArray(R.array.listIndexColor);
		// サイド背景種類読み込み
		sideColors = getResources().getStringArray(R.array.listSideColor);
		// 区切り線種類読み込み
		dividerLines = getResources().getStringArray(R.array.listDividerLine);
		// テキストサイズ種類読み込み
		sizes = getResources().getStringArray(R.array.listTextSize);

		// 要素を読み出して、変数vにセットする
		v = getLayoutInflater().inflate(R.layout.activity_setting_layout, null);
		// The content view is set before the findViewById lookups here and in addView, which
		// search this inflated tree.
		setContentView(v);
		// width and height are inherited from BaseActivity; the tab view's remaining arguments are
		// passed as they stand.
		ttv = new TopTabView(this, width, height, 2, 0, false);
		// The first tab button resets every layout preference through defaultLayout, which then
		// repaints.
		ttv.addPanelTextButtonView(IconUtil.getSettingsIconForTab(this), getString(R.string.settingDefault), new View.OnClickListener() {
			public void onClick(View v) {
				defaultLayout();
			}
		});
		// The second tab button only closes the screen, since every choice has already been
		// committed when it was made.
		ttv.addPanelTextButtonView(IconUtil.getCloseIconForTab(this), getString(android.R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The tab container comes from the inflated layout, so R.layout.activity_setting_layout
		// must define llTab.
		LinearLayout topTabView = (LinearLayout) findViewById(R.id.llTab);

		topTabView.addView(ttv);
		
		dip40 = this.getResources().getDimensionPixelSize(R.dimen.dip40);
		dip50 = this.getResources().getDimensionPixelSize(R.dimen.dip50);
		//グラフィック作成
		addView();
		//色付け・文字セット
		setView();
		
	}

	/**
	 * サイズリストViewポップアップさせる
	 * 
	 * @param listFlag
	 */
	private void popupListView(int listFlag) {
		// Builds a text list for the text-size, divider and dial-divider pickers. Unlike
		// popupImageView, it sets iFlag only when an item is clicked, so the previous iFlag stays
		// in place until the user picks. Any other flag leaves the list empty, and the dialog then
		// shows only its cancel button.
		MenuImageListView miln = new MenuImageListView(this);
		miln.setTextSize(18);

		if(listFlag==textSizeFlag){
			for (int i = 0; i < sizes.length; i++) {
				final int j = i;
				// Each listener captures its own position j; setTbText turns it into a value, e.g.
				// row 2 becomes SettingUtility.getTextSize(2) under keyTextSize.
				miln.addList(sizes[i], R.drawable.ic_settings_grey600_24dp, new View.OnClickListener() {
					public void onClick(View v) {
						alt.dismiss();
						// iFlag is assigned before setTbText because setTbText reads it to choose
						// which key to write.
						iFlag=textSizeFlag;
						setTbText(j);
					}
				});
			}
		}else if(listFlag==dividerFlag){
			// The two divider branches list the same labels; only the iFlag set on click differs,
			// which selects keyDividerString here and keyDialDividerString in the next branch.
			for (int i = 0; i < dividerLines.length; i++) {
				final int j = i;
				miln.addList(dividerLines[i], R.drawable.ic_settings_grey600_24dp, new View.OnClickListener() {
					public void onClick(View v) {
						alt.dismiss();
						iFlag=dividerFlag;
						setTbText(j);
					}
				});
			}
		}else if(listFlag==dialDividerFlag){
			for (int i = 0; i < dividerLines.length; i++) {
				final int j = i;
				miln.addList(dividerLines[i], R.drawable.ic_settings_grey600_24dp, new View.OnClickListener() {
					public void onClick(View v) {
						alt.dismiss();
						iFlag=dialDividerFlag;
						setTbText(j);
					}
				});
			}
		}
		// The cancel listener is empty; the AlertDialog closes itself on the button press, so no
		// preference is written and iFlag is left as it was.
		alt = new AlertDialog.Builder(this)
				.setView(miln)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
							}
						}).create();
		alt.show();
	}

	private void viewOsusume() {
		// Shows the preset theme list. Each row gets its name, a sample color resource, text size
		// 18 and the screen width. A click dismisses the dialog and then applies the preset
		// through setOsusumeColor.
		MenuImageListView miln = new MenuImageListView(this);
		miln.setTextSize(18);
		
		miln.addImageTextView(getString(R.string.osusume_blue),R.color.blue_p29_tab,
				0, 18, width, true, new View.OnClickListener() {
			public void onClick(View v) {
				alt.dismiss();
				setOsusumeColor(OSUSUME_BLUE);
			}
		});
		
		
	miln.addImageTextView(getString(R.string.osusume_pink),R.color.pink_p42_tab,
				0, 18, width, true, new View.OnClickListener() {
			public void onClick(View v) {
				alt.dismiss();
				setOsusumeColor(OSUSUME_PINK);
			}
		});
	
	miln.addImageTextView(getString(R.string.osusume_purple),R.color.purple_p59_tab,
			0, 18, width, true, new View.OnClickListener() {
		public void onClick(View v) {
			alt.dismiss();
			setOsusumeColor(OSUSUME_PURPLE);
		}
	});
	
	miln.addImageTextView(getString(R.string.osusume_brown),R.color.brown_p59_tab,
			0, 18, width, true, new View.OnClickListener() {
		public void onClick(View v) {
			alt.dismiss();
			setOsusumeColor(OSUSUME_BROWN);
		}
	});
	
	miln.addImageTextView(getString(R.string.osusume_green),R.color.green_p27_tab,
			0, 18, width, true, new View.OnClickListener() {
		public void onClick(View v) {
			alt.dismiss();
			setOsusumeColor(OSUSUME_GREEN);
		}
	});

	miln.addImageTextView(getString(R.string.osusume_black),R.color.black_p151_index,
			0, 18, width, true, new View.OnClickListener() {
		public void onClick(View v) {
			alt.dismiss();
			setOsusumeColor(OSUSUME_BLACK);
		}
	});
	
		
		// The row listeners above read alt only when clicked, and by then alt holds this dialog,
		// so assigning it here before show is enough.
		alt = new AlertDialog.Builder(this)
		.setView(miln)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
			}
		}).create();
		alt.show();
	}
	/**
	 * おすすめ色設定
	 * @param color
	 */
	private void setOsusumeColor(int color) {
		// Writes a matched set of keys for the chosen preset and then repaints. Panel, dial, text
		// size and background-image keys are left alone, so a preset combines with those earlier
		// choices. An id with no branch commits an empty edit and only repaints.
		SharedPreferences prefs = getSharedPreferences("gphonepref",MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		String bgString="";
		
		if(color==OSUSUME_BLUE){
			//文字色
			editor.putString("keyTextColor","black");
			//背景色
			bgString="new_bg_blue_p29";
			editor.putString("keyBgColor",bgString);
			//タブ背景色・サイド色・インデックス色
			editor.putString("keyTabColor","new_tab_blue_p29");
			// keySizeColor and keySizeTextColor are the keys that setView reads for the side bar
			// color and the side text color, so their spelling must match there exactly.
			editor.putString("keySizeColor", "side_blue_p29");
			editor.putString("keyIndexColor", "index_blue_p29");
			editor.putString("keySizeTextColor", "white");
			editor.putString("keyIndexTextColor", "white");
			// 区切り線
			editor.putString("keyDividerString", "black");
		}else if(color==OSUSUME_PINK){
			//文字色
			editor.putString("keyTextColor","black");
			//背景色
			bgString="new_bg_pink_p42";
			editor.putString("keyBgColor",bgString);
			//タブ背景色・サイド色・インデックス色
			editor.putString("keyTabColor","new_tab_pink_p42");
			editor.putString("keySizeColor", "side_pink_p42");
			editor.putString("keyIndexColor", "index_pink_p42");
			editor.putString("keySizeTextColor", "white");
			editor.putString("keyIndexTextColor", "white");
			// 区切り線
			editor.putString("keyDividerString", "black");
		}else if(color==OSUSUME_BROWN){
			//文字色
			editor.putString("keyTextColor","black");
			//背景色
			bgString="new_bg_brown_p59";
			editor.putString("keyBgColor",bgString);
			//タブ背景色・サイド色・インデックス色
			editor.putString("keyTabColor","new_tab_brown_p59");
			editor.putString("keySizeColor", "side_brown_p59");
			editor.putString("keyIndexColor", "index_brown_p59");
			editor.putString("keySizeTextColor", "white");
			editor.putString("keyIndexTextColor", "white");
			// 区切り線
			editor.putString("keyDividerString", "black");
		}else if(color==OSUSUME_PURPLE){
			//文字色
			editor.putString("keyTextColor","black");
			//背景色
			bgString="new_bg_purple_p59";
			editor.putString("keyBgColor",bgString);
			//タブ背景色・サイド色・インデックス色
			editor.putString("keyTabColor","new_tab_purple_p59");
			editor.putString("keySizeColor", "side_purple_p59");
			editor.putString("keyIndexColor", "index_purple_p59");
			editor.putString("keySizeTextColor", "white");
			editor.putString("keyIndexTextColor", "white");
			// 区切り線
			editor.putString("keyDividerString", "black");
		}else if(color==OSUSUME_GREEN){
			//文字色
			editor.putString("keyTextColor","black");
			//背景色
			bgString="new_bg_blue_p29";
			editor.putString("keyBgColor",bgString);
			//タブ背景色・サイド色・インデックス色
			editor.putString("keyTabColor","new_tab_green_p27");
			editor.putString("keySizeColor", "side_green_p27");
			editor.putString("keyIndexColor", "index_green_p27");
			editor.putString("keySizeTextColor", "white");
			editor.putString("keyIndexTextColor", "white");
			// 区切り線
			editor.putString("keyDividerString", "black");
		}else if(color==OSUSUME_NAVY_BLUE){
			//文字色
			editor.putString("keyTextColor","white");
			//背景色
			bgString="new_bg_navy_blue_p82";
			editor.putString("keyBgColor",bgString);
			//タブ背景色・サイド色・インデックス色
			editor.putString("keyTabColor","new_tab_navy_blue_p82");
			editor.putString("keySizeColor", "side_navy_blue_p82");
			editor.putString("keyIndexColor", "index_navy_blue_p82");
			editor.putString("keySizeTextColor", "white");
			editor.putString("keyIndexTextColor", "white");
			// 区切り線
			editor.putString("keyDividerString", "black");
		}else if(color==OSUSUME_BLACK){
			//文字色
			editor.putString("keyTextColor","lightgray");
			//背景色
			editor.putString("keyBgColor","black");
			//タブ背景色
			editor.putString("keyTabColor","new_tab_gray_p151");
			//サイド背景色
			editor.putString("keySizeColor", "side_black_p151");
			editor.putString("keyIndexColor", "index_black_p151");
			// 区切り線
			editor.putString("keyDividerString", "white");
			// For the black preset the side and index text colors are written after the divider;
			// the order within one editor does not matter, because all of them are saved together
			// by the single commit.
			editor.putString("keySizeTextColor", "white");
			editor.putString("keyIndexTextColor", "white");
		}
		// commit stores the edits before setView reads the same preferences file back.
		editor.commit();
		
		//色付け・文字セット
		setView();
		
	}
	/**
	 * レイアウトを初期状態に戻す
	 */
	private void defaultLayout(){
		// Writes every key this screen reads, including those a preset leaves alone (panel, text
		// size, dial settings, background image), so the screen returns to a single fixed state.
		SharedPreferences prefs = getSharedPreferences("gphonepref",MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		//文字色
		editor.putString("keyTextColor","black");
		//背景色
		editor.putString("keyBgColor","new_bg_blue_p29");
		//背景画像
		editor.putString("keyBgStrImage","");
		// Clearing both the URI and the flag makes setView uncheck the box and show the
		// placeholder text instead of a URI.
		editor.putBoolean("keyBgImage",false);
		//タブ背景色
		editor.putString("keyTabColor","new_tab_blue_p29");
		//パネル色
		editor.putString("keyPanelColor","blue");
		// サイズ
		editor.putInt("keyTextSize", 20);
		// 区切り線
		editor.putString("keyDividerString", "black");
		//dial項目
		editor.putString("keyDialTextColor","white");
		editor.putString("keyDialBgColor","darkblue_gradation");
		editor.putString("keyDialDividerString", "white");
		// サイド背景色
		editor.putString("keySizeColor", "side_blue_p29");
		// インデックス背景色
		editor.putString("keyIndexColor", "index_blue_p29");
		editor.putString("keySizeTextColor", "white");
		editor.putString("keyIndexTextColor", "white");
		
		// Committed before setView so the repaint shows the reset values.
		editor.commit();
		
		//色付け・文字セット
		setView();
	}
	
	// リザルトコード戻したあとの処理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// dataがnullの場合、戻るボタンが押されたとき
		if (data != null) {
			// A null Intent is what the picker returns when it is left without a choice; in that
			// case nothing is stored.
			if (requestCode == RESULT_WALLPAPER_ID) {
				SharedPreferences prefs = getSharedPreferences("gphonepref",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();

				// 選択された画像のURIを保存
				editor.putBoolean("keyBgImage", true);
				// Stores the picked content URI as text, which setView later shows in
				// tvBgImageStr. No repaint follows here, so the label changes at the next setView
				// call.
				editor.putString("keyBgStrImage", data.getData().toString());
				editor.commit();
			}
		}

	}

	/**
	 * グラフィック作成
	 */
	public void addView() {
		// Builds every row once. Each row is a horizontal LinearLayout with a fixed-width label
		// and a button or checkbox, and the rows are appended to llSetting in display order with a
		// divider after most of them.
		int dip8=getResources().getDimensionPixelSize(R.dimen.dip8);
		int dip24=getResources().getDimensionPixelSize(R.dimen.dip24);
		int dip48=getResources().getDimensionPixelSize(R.dimen.dip48);
		int dip64=getResources().getDimensionPixelSize(R.dimen.dip64);

		// レイアウト設定
		final int btnWidth=getResources().getDimensionPixelSize(R.dimen.dip48)*3;
		// The label width leaves room for the button, the margins and padding: width − 3·dip48 −
		// 2·dip8 − dip16. At density 1 on a 480-pixel-wide screen that gives 480 − 144 − 16 − 16 =
		// 304 pixels. This one params object is shared by every button row's label.
		LinearLayout.LayoutParams myText1 = new LinearLayout.LayoutParams(width-btnWidth-dip8-dip8-getResources().getDimensionPixelSize(R.dimen.dip16),LinearLayout.LayoutParams.WRAP_CONTENT);
		myText1.setMargins(dip8, 0, 0, 0);
		// The checkbox row reserves only dip48 on the right for the 48-dip checkbox; with the same
		// numbers, 480 − 48 − 16 − 16 = 400 pixels.
		LinearLayout.LayoutParams myCb = new LinearLayout.LayoutParams(width-dip48-dip8-dip8-getResources().getDimensionPixelSize(R.dimen.dip16),LinearLayout.LayoutParams.WRAP_CONTENT);
		myCb.setMargins(dip8, 0, 0, 0);
		llSide = (LinearLayout)this.findViewById(R.id.llSide);
		//区切り線
		divider1=SettingUtility.getDividerImage(this);
		divider2=SettingUtility.getDividerImage(this);
		divider3=SettingUtility.getDividerImage(this);
		divider4=SettingUtility.getDividerImage(this);
		divider5=SettingUtility.getDividerImage(this);
		divider_bgImage=SettingUtility.getDividerImage(this);
		divider_panelImage=SettingUtility.getDividerImage(this);
		divider_dialTextImage=SettingUtility.getDividerImage(this);
		divider_sideColor=SettingUtility.getDividerImage(this);
		divider_indexColor=SettingUtility.getDividerImage(this);
		divider_sideTextColor=SettingUtility.getDividerImage(this);
		divider_indexTextColor=SettingUtility.getDividerImage(this);

		// テキストサイズ
		tvTextSize = new TextView(this);
		tvTextSize.setLayoutParams(myText1);
		tvTextSize.setText(getText(R.string.textSize));

		btnTextSize = new Button(this);
		btnTextSize.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,LayoutParams.WRAP_CONTENT));
		// Button listeners only open pickers; the flag they pass decides which list the picker
		// builds and, through setTbText, which key a selection writes.
		btnTextSize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupListView(textSizeFlag);
			}
		});

		tvTextColor = new TextView(this);
		tvTextColor.setLayoutParams(myText1);
		tvTextColor.setText(getText(R.string.textColor));

		btnTextColor = new Button(this);
		btnTextColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,LayoutParams.WRAP_CONTENT));
		btnTextColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(txtFlag);
			}
		});

		tvBgColor = new TextView(this);
		tvBgColor.setLayoutParams(myText1);
		tvBgColor.setText(getString(R.string.bgColor));

		btnBgColor = new Button(this);
		btnBgColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnBgColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(bgFlag);
			}
		});

		// ********背景画像設定bq

		tvBgImage = new TextView(this);
		tvBgImage.setLayoutParams(myCb);
		tvBgImage.setText(getString(R.string.bgImage));
		
		cbImage = new CheckBox(this);
		cbImage.setWidth(dip48);
		cbImage.setHeight(dip48);
		// Checking the box with no stored URI launches the system image picker. Checking it while
		// a URI is already stored does nothing. Unchecking clears the URI and the flag, then
		// repaints. The listener also runs when setView calls setChecked with a different state,
		// so a repaint that unchecks the box goes through this clearing branch too.
		cbImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton,boolean paramBoolean) {

				SharedPreferences prefs = getSharedPreferences("gphonepref",MODE_PRIVATE);
				
				String tmpString=prefs.getString("keyBgStrImage", "");
				
				if (paramBoolean && tmpString.equals("")) {
					Intent intentWallpaper = new Intent(Intent.ACTION_PICK);
					intentWallpaper.setType("image/*");

					// The chosen image comes back through onActivityResult under
					// RESULT_WALLPAPER_ID.
					startActivityForResult(intentWallpaper, RESULT_WALLPAPER_ID);

				} else if(!paramBoolean){
					SharedPreferences.Editor editor = prefs.edit();	
					editor.putString("keyBgStrImage","");
					editor.putBoolean("keyBgImage",false);
					editor.commit();
					// View更新
					setView();
				}

			}

		});

		// Shows the stored URI or the placeholder text; setView fills it in.
		tvBgImageStr = new TextView(this);
		tvBgImageStr.setLayoutParams(myCb);

		//********背景画像設定eq

		//TODO:区切り線
		tvDividerLine = new TextView(this);
		tvDividerLine.setLayoutParams(myText1);
		tvDividerLine.setText(getString(R.string.dividerLine));

		btnDividerLine = new Button(this);
		btnDividerLine.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnDividerLine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupListView(dividerFlag);
			}
		});
		//TODO:区切り線ここまで

		// TODO:タブ関連
		tvTabColor = new TextView(this);
		tvTabColor.setLayoutParams(myText1);
		tvTabColor.setText(getString(R.string.tabColorText));

		btnTabColor = new Button(this);
		btnTabColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnTabColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(tabFlag);
			}
		});
		//TODO:ここまでタブ関連

		// TODO:パネル関連
		tvPanelColor = new TextView(this);
		tvPanelColor.setLayoutParams(myText1);
		tvPanelColor.setText(getString(R.string.panelColorText));

		btnPanelColor = new Button(this);
		btnPanelColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnPanelColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(panelFlag);
			}
		});
		//TODO:パネル関連

		// TODO:dial関連
		tvDialTextColor = new TextView(this);
		tvDialTextColor.setLayoutParams(myText1);
		tvDialTextColor.setText(getText(R.string.textDialColor));

		btnDialTextColor = new Button(this);
		btnDialTextColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnDialTextColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(dialTextFlag);
			}
		});

		tvDialBgColor = new TextView(this);
		tvDialBgColor.setLayoutParams(myText1);
		tvDialBgColor.setText(getString(R.string.bgDialColor));

		btnDialBgColor = new Button(this);
		btnDialBgColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnDialBgColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(dialBgFlag);
			}
		});

		// The dial divider label uses the same string as the main divider row; only the flag this
		// row's button passes tells them apart.
		tvDialDividerLine = new TextView(this);
		tvDialDividerLine.setLayoutParams(myText1);
		tvDialDividerLine.setText(getString(R.string.dividerLine));

		btnDialDividerLine = new Button(this);
		btnDialDividerLine.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnDialDividerLine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupListView(dialDividerFlag);
			}
		});

		//TODO:dial関連ここまで

		// TODO:サイド関連
		tvSideColor = new TextView(this);
		tvSideColor.setLayoutParams(myText1);
		tvSideColor.setText(getString(R.string.side_layout));

		btnSideColor = new Button(this);
		btnSideColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnSideColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(sideFlag);
			}
		});
		//TODO:ここまでサイド関連

		// TODO:インデックス関連
		tvIndexColor = new TextView(this);
		tvIndexColor.setLayoutParams(myText1);
		tvIndexColor.setText(getString(R.string.index_layout));

		btnIndexColor = new Button(this);
		btnIndexColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnIndexColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(indexFlag);
			}
		});
		//TODO:ここまでインデックス関連

		tvSideTextColor = new TextView(this);
		tvSideTextColor.setLayoutParams(myText1);
		tvSideTextColor.setText(getString(R.string.sideText_layout));

		btnSideTextColor = new Button(this);
		btnSideTextColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnSideTextColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(sideTextFlag);
			}
		});

		tvIndexTextColor = new TextView(this);
		tvIndexTextColor.setLayoutParams(myText1);
		tvIndexTextColor.setText(getString(R.string.indexText_layout));

		btnIndexTextColor = new Button(this);
		btnIndexTextColor.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
				LayoutParams.WRAP_CONTENT));
		btnIndexTextColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupImageView(indexTextFlag);
			}
		});

				
		// Removing existing children first means that a repeated call rebuilds the list instead of
		// adding a second copy below the first.
		LinearLayout llSetting=(LinearLayout)findViewById(R.id.llSetting);
		//★今のところ考えられない
		if (llSetting.getChildCount() > 0)
			llSetting.removeAllViews();

		//おすすめテーマ
		ivOsusume=new IndexView(this);
		// The preset section is a header followed by one clickable row with an icon, and that row
		// opens viewOsusume.
		ivOsusume.setText(R.string.osusume_layout);
		llSetting.addView(ivOsusume);
				
		LinearLayout lWrapOsusume=new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lWrapOsusume.setLayoutParams(layoutParams);
		lWrapOsusume.setOrientation(LinearLayout.HORIZONTAL);
		lWrapOsusume.setGravity(Gravity.CENTER_VERTICAL);
		lWrapOsusume.setBackgroundResource(android.R.drawable.list_selector_background);
		
		LinearLayout lNumber = new LinearLayout(this);
		// The icon cell is a fixed dip64 × dip48 box, with the 24-dip icon inset by dip8 from its
		// left edge.
		lNumber.setLayoutParams(new LinearLayout.LayoutParams(dip64,dip48));
		lNumber.setGravity(Gravity.CENTER_VERTICAL);
		ImageView iv=new ImageView(this);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(dip24,dip24);
		layoutParams1.setMargins(dip8, 0, 0, 0);
		iv.setLayoutParams(layoutParams1);
		iv.setImageResource(IconUtil.getColorLensIcon());
		lNumber.addView(iv);
		lWrapOsusume.addView(lNumber);
		
		tvOsusume=new TextView(this);
		tvOsusume.setText(R.string.osusume_layout);
		lWrapOsusume.addView(tvOsusume);
		
		lWrapOsusume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewOsusume();
			}
		});
		
		llSetting.addView(lWrapOsusume);
		//おすすめテーマここまで
		
		//メイン設定
		ivLayout=new IndexView(this);
		// Main section rows in this order: text size, text color, background color, background
		// image, divider, tab, panel, side, index, side text and index text.
		ivLayout.setText(R.string.main_layout);
		llSetting.addView(ivLayout);
		
		// 全体
		LinearLayout llTextSize = new LinearLayout(this);
		llTextSize.setGravity(Gravity.CENTER_VERTICAL);
		llTextSize.addView(tvTextSize);
		llTextSize.addView(btnTextSize);
		llSetting.addView(llTextSize);
		llSetting.addView(divider1);
		
		LinearLayout llTextColor = new LinearLayout(this);
		llTextColor.setGravity(Gravity.CENTER_VERTICAL);
		llTextColor.addView(tvTextColor);
		llTextColor.addView(btnTextColor);
		llSetting.addView(llTextColor);
		llSetting.addView(divider2);
		
		LinearLayout llBgColor = new LinearLayout(this);
		llBgColor.setGravity(Gravity.CENTER_VERTICAL);
		llBgColor.addView(tvBgColor);
		llBgColor.addView(btnBgColor);
		llSetting.addView(llBgColor);
		llSetting.addView(divider3);
		
		LinearLayout llBgImage = new LinearLayout(this);
		llBgImage.setGravity(Gravity.CENTER_VERTICAL);	
		llBgImage.addView(tvBgImage);
		llBgImage.addView(cbImage);
		llSetting.addView(llBgImage);
		// The URI text sits on its own line under the checkbox row, before that row's divider.
		llSetting.addView(tvBgImageStr);
		llSetting.addView(divider_bgImage);
		
		LinearLayout llDivider = new LinearLayout(this);
		llDivider.setGravity(Gravity.CENTER_VERTICAL);
		llDivider.addView(tvDividerLine);
		llDivider.addView(btnDividerLine);
		llSetting.addView(llDivider);
		llSetting.addView(divider4);
		//●●ここまで
		
		//TODO:タブ関連
		LinearLayout llTabColor = new LinearLayout(this);
		llTabColor.setGravity(Gravity.CENTER_VERTICAL);
		llTabColor.addView(tvTabColor);
		llTabColor.addView(btnTabColor);
		llSetting.addView(llTabColor);
		llSetting.addView(divider5);
		//TODO:ここまでタブ関連

		//TODO:パネル関連
		LinearLayout llPanelColor = new LinearLayout(this);
		llPanelColor.setGravity(Gravity.CENTER_VERTICAL);
		llPanelColor.addView(tvPanelColor);
		llPanelColor.addView(btnPanelColor);
		llSetting.addView(llPanelColor);
		// Divider fields are placed by this add order rather than by their names; setView passes
		// each one to the same restyling call.
		llSetting.addView(divider_sideColor);
		//TODO:パネル関連

		//TODO:サイド関連
		LinearLayout llSideColor = new LinearLayout(this);
		llSideColor.setGravity(Gravity.CENTER_VERTICAL);
		llSideColor.addView(tvSideColor);
		llSideColor.addView(btnSideColor);
		llSetting.addView(llSideColor);
		llSetting.addView(divider_indexColor);
		//TODO:ここまでサイド関連

		//TODO:インデックス関連
		LinearLayout llIndexColor = new LinearLayout(this);
		llIndexColor.setGravity(Gravity.CENTER_VERTICAL);
		llIndexColor.addView(tvIndexColor);
		llIndexColor.addView(btnIndexColor);
		llSetting.addView(llIndexColor);
		llSetting.addView(divider_sideTextColor);
		//TODO:ここまでインデックス関連

		//TODO:サイドテキスト関連
		LinearLayout llSideTextColor = new LinearLayout(this);
		llSideTextColor.setGravity(Gravity.CENTER_VERTICAL);
		llSideTextColor.addView(tvSideTextColor);
		llSideTextColor.addView(btnSideTextColor);
		llSetting.addView(llSideTextColor);
		llSetting.addView(divider_indexTextColor);
		//TODO:ここまでサイドテキスト関連

		//TODO:インデックステキスト関連
		LinearLayout llIndexTextColor = new LinearLayout(this);
		llIndexTextColor.setGravity(Gravity.CENTER_VERTICAL);
		llIndexTextColor.addView(tvIndexTextColor);
		llIndexTextColor.addView(btnIndexTextColor);
		// The last main row has no divider after it, so the dial header follows directly.
		llSetting.addView(llIndexTextColor);

		//TODO:ここまでインデックステキスト関連

		
		//dial設定
		ivDial=new IndexView(this);
		// The dial section holds text color, background and divider rows, with a divider after
		// each of the first two.
		ivDial.setText(R.string.dialLayout);
		llSetting.addView(ivDial);
		LinearLayout llDialTextColor = new LinearLayout(this);
		llDialTextColor.setGravity(Gravity.CENTER_VERTICAL);
		llDialTextColor.addView(tvDialTextColor);
		llDialTextColor.addView(btnDialTextColor);
		llSetting.addView(llDialTextColor);
		llSetting.addView(divider_dialTextImage);

		LinearLayout llDialBgColor = new LinearLayout(this);
		llDialBgColor.setGravity(Gravity.CENTER_VERTICAL);
		llDialBgColor.addView(tvDialBgColor);
		llDialBgColor.addView(btnDialBgColor);
		llSetting.addView(llDialBgColor);
		llSetting.addView(divider_panelImage);

		LinearLayout llDialDivider = new LinearLayout(this);
		llDialDivider.setGravity(Gravity.CENTER_VERTICAL);
		llDialDivider.addView(tvDialDividerLine);
		llDialDivider.addView(btnDialDividerLine);
		llSetting.addView(llDialDivider);
		//dial設定ここまで
		
	}

	/**
	 * Viewを設定する
	 */
	public void setView() {

		// Repaints from the stored preferences. The background, tab, side bar, section headers and
		// dividers are handed to SettingUtility. Each row then gets the stored text size and
		// color, and its button gets the label for the stored value. Each row has its own try
		// block so a failure in one leaves the others updated, but the calls before the first try
		// have no guard and need addView to have run.
		SettingUtility.setBackGroundColor(v, this);
		//タブ色設定
		ttv.setTabBgColor();
		
		SettingUtility.setSideColor(llSide,this);
		//インデックス色
		SettingUtility.setIndexColor(ivOsusume,this);
		SettingUtility.setIndexColor(ivLayout,this);
		SettingUtility.setIndexColor(ivDial,this);

		// This is the same "gphonepref" file that every writer in this class uses.
		SharedPreferences hiScorePref = getSharedPreferences("gphonepref",
				MODE_PRIVATE);

		//		区切り線
		SettingUtility.setDividerImage(this,divider1);
		SettingUtility.setDividerImage(this,divider2);
		SettingUtility.setDividerImage(this,divider3);
		SettingUtility.setDividerImage(this,divider4);
		SettingUtility.setDividerImage(this,divider5);
		SettingUtility.setDividerImage(this,divider_bgImage);
		SettingUtility.setDividerImage(this,divider_panelImage);
		SettingUtility.setDividerImage(this,divider_dialTextImage);
		SettingUtility.setDividerImage(this,divider_sideColor);
		SettingUtility.setDividerImage(this,divider_indexColor);
		SettingUtility.setDividerImage(this,divider_sideTextColor);
		SettingUtility.setDividerImage(this,divider_indexTextColor);
		
		// 20 is used both when the key is absent and when reading it throws;
		// SharedPreferences.getInt throws ClassCastException if the key holds another type.
		int textSize = 20;
		try {
			textSize = hiScorePref.getInt("keyTextSize", 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			//おすすめレイアウト
			tvOsusume.setTextSize(textSize);
			tvOsusume.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));
			//テキストサイズ
			tvTextSize.setTextSize(textSize);
			tvTextSize.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));
			// getTextSizeIndex maps the stored size back to its row in sizes, so the button shows
			// the same label that popupListView offered.
			btnTextSize.setText(sizes[SettingUtility.getTextSizeIndex(textSize)
			]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// TextColor
		try {
			//文字色
			tvTextColor.setTextSize(textSize);
			tvTextColor.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));
			// A result of -2 is treated as no match, and the button then shows the label for
			// "black" instead of indexing with -2; the lookup runs a second time for the actual
			// indexing.
			int tmpIndex=SettingUtility.getColorIndex(hiScorePref.getString("keyTextColor", "black"));
			if(tmpIndex!=-2)
			btnTextColor.setText(textColors[SettingUtility.getColorIndex(hiScorePref
					.getString("keyTextColor", "black"))]);
			//該当しない場合
			else
			btnTextColor.setText(textColors[SettingUtility.getColorIndex("black")]);				
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			//背景色
			tvBgColor.setTextSize(textSize);
			tvBgColor.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));
			// The background value is looked up first among color names and then among image
			// names. If both give -2, the label is taken from getImageIndex of the default
			// "new_bg_blue_p29".
			int tmpIndex=SettingUtility.getBgColorIndex(hiScorePref
					.getString("keyBgColor", "new_bg_blue_p29"));
			
			if(tmpIndex!=-2 ){
				btnBgColor.setText(bgColors[SettingUtility.getBgColorIndex(hiScorePref
						.getString("keyBgColor", "new_bg_blue_p29"))]);
			}else{//画像である場合
				 tmpIndex=SettingUtility.getImageIndex(hiScorePref
						.getString("keyBgColor", "new_bg_blue_p29"));
				
				if(tmpIndex!=-2)
					btnBgColor.setText(bgColors[SettingUtility.getImageIndex(hiScorePref
							.getString("keyBgColor", "new_bg_blue_p29"))]);
						else btnBgColor.setText(bgColors[SettingUtility.getImageIndex("new_bg_blue_p29")]);				

			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}

		//●●ここからbgImage更新
		try {
			tvBgImage.setTextSize(textSize);
			tvBgImage.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));

			// CompoundButton calls its listener only when the checked state actually changes, so
			// this can trigger the clearing branch set up in addView.
			cbImage.setChecked(hiScorePref.getBoolean("keyBgImage", false));

			SettingUtility.setTextColor(this, tvBgImageStr);

			// keyBgStrImageが入ってない時はデフォルトのテキストを
			if (hiScorePref.getString("keyBgStrImage", "").equals(""))
				tvBgImageStr.setText(R.string.bgImageNoneText);
			else
				tvBgImageStr.setText( hiScorePref.getString("keyBgStrImage", "") );
		} catch (Exception e) {
			e.printStackTrace();
		}
		//●●ここまでbgImage更新

		//		TODO:区切り線
		try {
			tvDividerLine.setTextSize(textSize);
			tvDividerLine.setTextColor(SettingUtility.getTextColor(hiScorePref.getString("keyTextColor", "black")) );
			// Any exception from this lookup or the array access is caught below, and the button
			// keeps its previous text.
			btnDividerLine.setText(dividerLines[SettingUtility.getDividerLineIndex(hiScorePref.getString("keyDividerString", "black"))]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//TODO:区切り線ここまで

		//TODO:タブ色更新
		try {
			//文字色
			tvTabColor.setTextSize(textSize);
			tvTabColor.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));
			// The tab value is tried as an image name first, then as a color name, then falls back
			// to the default. This order decides which label wins if a name matches both lookups.
			int tmpIndex=SettingUtility.getTabImageIndex(hiScorePref.getString("keyTabColor", "new_tab_blue_p29") );
			//画像の場合
			if (tmpIndex!=-2) {
				btnTabColor.setText(tabColors[SettingUtility.getTabImageIndex(hiScorePref.getString("keyTabColor", "new_tab_blue_p29") )]);
			}else {
				int tmpIndex2=SettingUtility.getTabColorIndex(hiScorePref.getString("keyTabColor", "new_tab_blue_p29") );
				//色の場合
				if(tmpIndex2!=-2){
					btnTabColor.setText(tabColors[SettingUtility.getTabColorIndex(hiScorePref.getString("keyTabColor", "new_tab_blue_p29") )]);
				}else{//どちらでもない場合
					btnTabColor.setText(tabColors[SettingUtility.getTabColorIndex("new_tab_blue_p29") ]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//TODO:タブ色更新ここまで

		//TODO:パネル色更新
		try {
			//文字色
			tvPanelColor.setTextSize(textSize);
			tvPanelColor.setTextColor(SettingUtility.getTextColor(hiScorePref.getString("keyTextColor", "black")));
			// The panel has only an image lookup; any unmatched value shows the label for "blue",
			// which is also the value defaultLayout writes.
			int tmpIndex=SettingUtility.getPanelImageIndex(hiScorePref.getString("keyPanelColor", "blue"));
			//画像の場合
			if (tmpIndex!=-2) {
				btnPanelColor.setText(panelColors[SettingUtility.getPanelImageIndex(hiScorePref.getString("keyPanelColor", "blue") )]);
			}else {
				btnPanelColor.setText(panelColors[SettingUtility.getPanelImageIndex("blue") ]);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		//TODO:パネル更新ここまで

		//dial設定
		try {
			//dialの設定
			tvDialTextColor.setTextSize(textSize);
			tvDialTextColor.setTextColor(SettingUtility.getTextColor(hiScorePref.getString("keyTextColor","black")));
			int tmpIndex=SettingUtility.getColorIndex(hiScorePref.getString("keyDialTextColor","white"));
			if(tmpIndex!=-2){
				btnDialTextColor.setText(textColors[SettingUtility.getColorIndex(hiScorePref.getString("keyDialTextColor","white"))]);
			}else btnDialTextColor.setText(textColors[SettingUtility.getColorIndex("white")]);				
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tvDialBgColor.setTextSize(textSize);
			tvDialBgColor.setTextColor(SettingUtility.getTextColor(hiScorePref.getString("keyTextColor", "black")));
			// The dial background uses the same color-then-image lookup as the main background,
			// with "darkblue_gradation" as the fallback at each step.
			int tmpIndex=SettingUtility.getBgColorIndex(hiScorePref.getString("keyDialBgColor", "darkblue_gradation"));
			
			if(tmpIndex!=-2)
				btnDialBgColor.setText(bgColors[SettingUtility.getBgColorIndex(hiScorePref.getString("keyDialBgColor", "darkblue_gradation"))]);
			else{//画像の場合
				tmpIndex=SettingUtility.getImageIndex(hiScorePref.getString("keyDialBgColor", "darkblue_gradation"));
				if(tmpIndex!=-2)
					btnDialBgColor.setText(bgColors[SettingUtility.getImageIndex(hiScorePref.getString("keyDialBgColor", "darkblue_gradation"))]);
				else btnDialBgColor.setText(bgColors[SettingUtility.getImageIndex("darkblue_gradation")]);				

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			tvDialDividerLine.setTextSize(textSize);
			tvDialDividerLine.setTextColor(SettingUtility.getTextColor(hiScorePref.getString("keyTextColor", "black")) );
			btnDialDividerLine.setText(dividerLines[SettingUtility.getDividerLineIndex(hiScorePref.getString("keyDialDividerString", "white"))]);
		}catch(Exception e){
			e.printStackTrace();
		}
		//dial設定ここまで

		//TODO:サイド色更新
		try {
			//サイド背景色
			tvSideColor.setTextSize(textSize);
			tvSideColor.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));
			// The side background comes from keySizeColor, the key that setOsusumeColor and
			// defaultLayout write for it.
			int tmpIndex=SettingUtility.getSideColorIndex(hiScorePref.getString("keySizeColor", "side_blue_p29"));
			if(tmpIndex!=-2)
				btnSideColor.setText(sideColors[SettingUtility.getSideColorIndex(hiScorePref.getString("keySizeColor", "side_blue_p29"))]);
			else btnSideColor.setText(sideColors[SettingUtility.getSideColorIndex("side_blue_p29")]);				
		} catch (Exception e) {
			e.printStackTrace();
		}
		//TODO:インデックス色更新
		try {
			//インデックス背景色
			tvIndexColor.setTextSize(textSize);
			tvIndexColor.setTextColor(SettingUtility.getTextColor(hiScorePref.getString("keyTextColor", "black")));
			int tmpIndex=SettingUtility.getIndexColorIndex(hiScorePref.getString("keyIndexColor", "index_blue_p29"));
			if(tmpIndex!=-2)
				btnIndexColor.setText(indexColors[SettingUtility.getIndexColorIndex(hiScorePref.getString("keyIndexColor", "index_blue_p29"))]);
			else btnIndexColor.setText(indexColors[SettingUtility.getIndexColorIndex("index_blue_p29")]);				
		} catch (Exception e) {
			e.printStackTrace();
		}
		//TODO:サイドテキスト色
		try {
			tvSideTextColor.setTextSize(textSize);
			tvSideTextColor.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));
			// Side and index text colors use the textColors labels, the same list as the main text
			// color, because their values come from COLOR_LIST in setTbText.
			int tmpIndex=SettingUtility.getColorIndex(hiScorePref.getString("keySizeTextColor","white"));
			if(tmpIndex!=-2){
				btnSideTextColor.setText(textColors[SettingUtility.getColorIndex(hiScorePref.getString("keySizeTextColor", "white"))]);
			}else btnSideTextColor.setText(textColors[SettingUtility.getColorIndex("white")]);				
		} catch (Exception e) {
			e.printStackTrace();
		}
		//TODO:インデックステキスト色
		try {
			tvIndexTextColor.setTextSize(textSize);
			tvIndexTextColor.setTextColor(SettingUtility.getTextColor(hiScorePref
					.getString("keyTextColor", "black")));
			int tmpIndex=SettingUtility.getColorIndex(hiScorePref.getString("keyIndexTextColor","white"));
			if(tmpIndex!=-2){
				btnIndexTextColor.setText(textColors[SettingUtility.getColorIndex(hiScorePref.getString("keyIndexTextColor", "white"))]);
			}else btnIndexTextColor.setText(textColors[SettingUtility.getColorIndex("white")]);			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void popupImageView(int iFlag) {
		// Builds a grid of swatches for the text, background, tab, panel, side and index settings.
		// The parameter shadows the field, hence this.iFlag, and the field is set before the grid
		// appears so that setTbText knows its target. Each item's id is its position in the
		// combined list, and setTbText splits that position back into the source lists.
		try{
			// A fresh list is built on every call and handed to the adapter below, so no items
			// carry over from the previous grid.
			lld = new ArrayList<LayoutData>();
			this.iFlag = iFlag;
				try {
					if (this.iFlag == txtFlag 
							|| this.iFlag == dialTextFlag 
							|| this.iFlag==sideTextFlag
							|| this.iFlag==indexTextFlag
							) {
						//文字色・dial文字色
						for (int i = 0; i < Setting.COLOR_LIST.length; i++) {
							// Only the first 11 colors are offered, and textColors is indexed at
							// the same positions, so it needs at least 11 labels.
							if (i < 11) {
								LayoutData layoutData = new LayoutData();
								layoutData.setId(i);
								layoutData.setMoji(textColors[i]);
								layoutData.setColor(Setting.COLOR_LIST_INT[i]);
								final int j = i;
								layoutData.setOcl(new View.OnClickListener() {
									public void onClick(View v) {
										alt.dismiss();
										setTbText(j);
									}
								});
								layoutData.setKind(KIND_COLOR);

								lld.add(layoutData);
							}
						}
					} else if (this.iFlag == bgFlag 
							|| this.iFlag == dialBgFlag
							) {
						// 背景ID:0～4 色ID5～15 画像ID:16 ～29 タイルID:30～
						//背景色(本体)
						for (int i = 0; i < Setting.BG_NEW_COLOR_LIST.length; i++) {
							// The +5 offsets below and setTbText's cnt < 5 test treat this first
							// list as exactly five entries long.
							LayoutData layoutData = new LayoutData();
							layoutData.setId(i);
							layoutData.setMoji(bgColors[i]);
							layoutData.setColor(Setting.BG_NEW_COLOR_LIST_INT[i]);
							final int j = i;
							layoutData.setOcl(new View.OnClickListener() {
								public void onClick(View v) {
									alt.dismiss();
									setTbText(j);
								}
							});
							layoutData.setKind(KIND_COLOR);
							lld.add(layoutData);

						}
						//background-color(本体)
						for (int i = 0; i < Setting.COLOR_LIST.length; i++) {
							if (i < 11) {
								LayoutData layoutData = new LayoutData();
								// Offset 5 moves text color i into ids 5 to 15; setTbText undoes
								// it with cnt − 5, e.g. id 7 becomes COLOR_LIST[2].
								layoutData.setId(i + 5);
								layoutData.setMoji(textColors[i]);
								layoutData.setColor(Setting.COLOR_LIST_INT[i]);
								final int j = i + 5;
								layoutData.setOcl(new View.OnClickListener() {
									public void onClick(View v) {
										alt.dismiss();
										setTbText(j);
									}
								});
								layoutData.setKind(KIND_COLOR);

								lld.add(layoutData);
							}
						}
						//background-imageTODO背景画像
						for (int i = 0; i < Setting.COLOR_IMAGE_LIST.length; i++) {
							LayoutData layoutData = new LayoutData();
							// Image ids start at 16 and their labels come from bgColors at that
							// same combined position, so bgColors holds color, image and tile
							// labels in one sequence.
							layoutData.setId(i + 16);
							layoutData.setMoji(bgColors[i + 16]);
							layoutData.setiDrawable(getResources().getDrawable(Setting.COLOR_IMAGE_LIST_INT[i]));
							final int j = i + 16;
							layoutData.setOcl(new View.OnClickListener() {
								public void onClick(View v) {
									alt.dismiss();
									setTbText(j);
								}
							});
							layoutData.setKind(KIND_IMAGE);

							lld.add(layoutData);
						}
						//背景タイル
						for (int i = 0; i < Setting.COLOR_TILE_LIST.length; i++) {
							LayoutData layoutData = new LayoutData();
							// Tile ids start at 30, and setTbText subtracts 14 + 11 + 5 = 30, so
							// id 32 becomes COLOR_TILE_LIST[2]; this offset assumes exactly 14
							// image entries.
							layoutData.setId(i + 30);
							layoutData.setMoji(bgColors[i + 30]);
							layoutData.setTile(Setting.COLOR_TILE_LIST_INT[i]);
							final int j = i + 30;
							layoutData.setOcl(new View.OnClickListener() {
								public void onClick(View v) {
									alt.dismiss();
									setTbText(j);
								}
							});
							layoutData.setKind(KIND_TILE);

							lld.add(layoutData);
						}
					} else if (this.iFlag == tabFlag) {
						//タブ背景
						for (int i = 0; i < Setting.TAB_NEW_COLOR_LIST.length; i++) {
							LayoutData layoutData = new LayoutData();
							layoutData.setId(i);
							layoutData.setMoji(tabColors[i]);
							layoutData.setColor(Setting.TAB_NEW_COLOR_LIST_INT[i]);
							final int j = i;
							layoutData.setOcl(new View.OnClickListener() {
								public void onClick(View v) {
									alt.dismiss();
									setTbText(j);
								}
							});
							layoutData.setKind(KIND_COLOR);

							lld.add(layoutData);

						}
						for (int i = 0; i < Setting.TAB_COLOR_LIST.length; i++) {
							LayoutData layoutData = new LayoutData();
							// Tab image ids start at 9, matching setTbText's cnt < 9 split, so id
							// 10 becomes TAB_COLOR_LIST[1]; the labels come from tabColors at the
							// combined position.
							layoutData.setId(i + 9);
							layoutData.setMoji(tabColors[i + 9]);
							layoutData.setiDrawable(getResources().getDrawable(Setting.TAB_COLOR_LIST_INT[i]));
							final int j = i + 9;
							layoutData.setOcl(new View.OnClickListener() {
								public void onClick(View v) {
									alt.dismiss();
									setTbText(j);
								}
							});
							layoutData.setKind(KIND_IMAGE);

							lld.add(layoutData);
						}
					}else if(iFlag==panelFlag){
						for (int i = 0; i < Setting.PANEL_COLOR_LIST.length; i++) {
							LayoutData layoutData = new LayoutData();
							layoutData.setId(i);
							layoutData.setMoji(panelColors[i]);
							layoutData.setiDrawable(getResources().getDrawable(Setting.PANEL_COLOR_LIST_INT[i]));
							final int j = i;
							layoutData.setOcl(new View.OnClickListener() {
								public void onClick(View v) {
									alt.dismiss();
									setTbText(j);
								}
							});
							layoutData.setKind(KIND_IMAGE);
							lld.add(layoutData);

						}
					}else if(iFlag==sideFlag){
						for (int i = 0; i < Setting.SIDE_COLOR_LIST.length; i++) {
							LayoutData layoutData = new LayoutData();
							layoutData.setId(i);
							layoutData.setMoji(sideColors[i]);
							layoutData.setColor(Setting.SIDE_COLOR_LIST_INT[i]);
							final int j = i;
							layoutData.setOcl(new View.OnClickListener() {
								public void onClick(View v) {
									alt.dismiss();
									setTbText(j);
								}
								
							});
							
							layoutData.setKind(KIND_COLOR);
							lld.add(layoutData);
						}
					}else if(iFlag==indexFlag){
						for (int i = 0; i < Setting.INDEX_COLOR_LIST.length; i++) {
							LayoutData layoutData = new LayoutData();
							layoutData.setId(i);
							layoutData.setMoji(indexColors[i]);
							layoutData.setColor(Setting.INDEX_COLOR_LIST_INT[i]);
							final int j = i;
							layoutData.setOcl(new View.OnClickListener() {
								public void onClick(View v) {
									alt.dismiss();
									setTbText(j);
								}
								
							});
							
							layoutData.setKind(KIND_COLOR);
							lld.add(layoutData);
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			LayoutDataAdapter ka = new LayoutDataAdapter(this, lld);
			GridView gv = new GridView(this);
			// Three cells per row; the adapter builds each cell as a LayoutView.
			gv.setNumColumns(3);
			gv.setAdapter(ka);

			// Cancel writes nothing; iFlag keeps the value set above until another picker changes
			// it.
			alt = new AlertDialog.Builder(this).setView(gv).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			alt.show();
			
		} catch (Exception e) {
			// Any failure while building or showing the dialog is logged, and no dialog appears.
			e.printStackTrace();
		}
	}

	public void setTbText(int cnt) {
		// getSharedPreferencesで設定ファイルを扱う
		SharedPreferences prefs = getSharedPreferences("gphonepref",MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		if (iFlag == txtFlag) {
			// Text color positions map straight onto COLOR_LIST, since the grid offered its first
			// entries without an offset.
			editor.putString("keyTextColor", Setting.COLOR_LIST[cnt]);
		} else if (iFlag == bgFlag) {
			//背景色(本体)
			if (cnt < 5)
				editor.putString("keyBgColor", Setting.BG_NEW_COLOR_LIST[cnt]);
			//background-color(本体)
			else if (cnt < 5 + 11)
				editor.putString("keyBgColor", Setting.COLOR_LIST[cnt - 5]);
			//background-image TODO背景画像
			else if (cnt < 5 + 11 + 14)
				editor.putString("keyBgColor", Setting.COLOR_IMAGE_LIST[cnt - 11 - 5]);
			//背景タイル
			else {
				// The thresholds 5, 16 and 30 mirror the id offsets in popupImageView; for
				// example, cnt 20 falls in the image range and becomes COLOR_IMAGE_LIST[4].
				editor.putString("keyBgColor", Setting.COLOR_TILE_LIST[cnt - 14 - 11 - 5]);

			}

		}else if(iFlag==dialTextFlag){
			editor.putString("keyDialTextColor",Setting.COLOR_LIST[cnt]);
		} else if (iFlag == dialBgFlag) {
			//背景色(本体)
			if (cnt < 5)
				editor.putString("keyDialBgColor", Setting.BG_NEW_COLOR_LIST[cnt]);
			//background-color(本体)
			else if (cnt < 5 + 11)
				editor.putString("keyDialBgColor", Setting.COLOR_LIST[cnt - 5]);
			//background-image TODO背景画像
			else if (cnt < 5 + 11 + 14)
				editor.putString("keyDialBgColor", Setting.COLOR_IMAGE_LIST[cnt - 11-5]);
			//背景タイル
			else {
				// The dial background uses the same four ranges and subtractions as the main
				// background, but writes keyDialBgColor.
				editor.putString("keyDialBgColor", Setting.COLOR_TILE_LIST[cnt - 14 - 11-5]);

			}
		} else if (iFlag == tabFlag) {
			//タブ背景
			if (cnt < 9)
				editor.putString("keyTabColor", Setting.TAB_NEW_COLOR_LIST[cnt]);
			else
				editor.putString("keyTabColor", Setting.TAB_COLOR_LIST[cnt - 9]);
		}else if(iFlag==panelFlag){
			editor.putString("keyPanelColor", Setting.PANEL_COLOR_LIST[cnt]); 		
		}else if(iFlag==textSizeFlag){
			
				// The size is stored as an int; setView reads it with getInt, so it must stay an
				// int.
				editor.putInt("keyTextSize",SettingUtility.getTextSize(cnt));			

		}else if(iFlag==dividerFlag){
			// Both divider settings draw from DIVIDER_LINE_LIST, matching the shared dividerLines
			// labels in popupListView.
			editor.putString("keyDividerString", Setting.DIVIDER_LINE_LIST[cnt]);
			
		}else if(iFlag==dialDividerFlag){
			editor.putString("keyDialDividerString",Setting.DIVIDER_LINE_LIST[cnt]);
		}else if(iFlag==sideFlag){
			//サイド背景色
			editor.putString("keySizeColor", Setting.SIDE_COLOR_LIST[cnt]);
		}else if(iFlag==indexFlag){
			//インデックス背景色
			editor.putString("keyIndexColor", Setting.INDEX_COLOR_LIST[cnt]);
		}else if(iFlag==sideTextFlag){
			//サイドテキスト色
			editor.putString("keySizeTextColor", Setting.COLOR_LIST[cnt]);
		}else if(iFlag==indexTextFlag){
			//インデックステキスト色
			editor.putString("keyIndexTextColor", Setting.COLOR_LIST[cnt]);
		}
		// Saved before setView so the button labels reflect the new value.
		editor.commit();

		setView();

	}

	/**
	 * Items for the current swatch grid; replaced on each popupImageView call.
	 */
	private List<LayoutData> lld;

	/**
	 * Data for one grid cell: an id, a label, a click listener, and one of a color, a drawable or
	 * a tile resource chosen by kind. The fields for other kinds stay at their default values.
	 */
	class LayoutData {

		private int id;
		private View.OnClickListener ocl;
		private int color;
		private int kind;
		private String moji;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public View.OnClickListener getOcl() {
			return ocl;
		}

		public void setOcl(View.OnClickListener ocl) {
			this.ocl = ocl;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public int getKind() {
			return kind;
		}

		public void setKind(int kind) {
			this.kind = kind;
		}

		public String getMoji() {
			return moji;
		}

		public void setMoji(String moji) {
			this.moji = moji;
		}

		/**
		 * Read only when kind is KIND_IMAGE.
		 */
		private Drawable iDrawable;

		public Drawable getiDrawable() {
			return iDrawable;
		}

		public void setiDrawable(Drawable iDrawable) {
			this.iDrawable = iDrawable;
		}

		/**
		 * A drawable resource id, read when kind is neither KIND_COLOR nor KIND_IMAGE.
		 */
		private int tile;

		public int getTile() {
			return tile;
		}

		public void setTile(int tile) {
			this.tile = tile;
		}

	}

	/**
	 * Supplies LayoutView cells to the GridView. Passing 0 as the resource works because getView
	 * builds every view itself and never asks ArrayAdapter to inflate one.
	 */
	class LayoutDataAdapter extends ArrayAdapter<LayoutData> {

		/**
		 * The same list given to super, kept so that getView can fetch items by position.
		 */
		private List<LayoutData> lld;
		private Context context;

		public LayoutDataAdapter(Context ctx, List<LayoutData> objects) {
			super(ctx, 0, objects);
			this.lld = objects;
			context = ctx;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled cell is refilled through invalidateListItem; without that step it would
			// keep an earlier item's swatch, label and listener.
			if (convertView == null) {

				view = new LayoutView(context, lld.get(position));
			} else {
				view = convertView;
				((LayoutView) view).invalidateListItem(lld.get(position));
			}
			return view;
		}
	}

	/**
	 * A cell with a swatch above a label, where the whole cell is the click target and runs the
	 * item's listener.
	 */
	class LayoutView extends LinearLayout {

		private ImageView iv;
		private TextView tv;

		public LayoutView(Context ctx, LayoutData layoutData) {
			super(ctx);

			this.setGravity(Gravity.CENTER);
			this.setOnClickListener(layoutData.getOcl());
			this.setBackgroundResource(android.R.drawable.list_selector_background);
			LinearLayout ll = new LinearLayout(ctx);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);

			iv = new ImageView(ctx);
			iv.setLayoutParams(new LinearLayout.LayoutParams(dip50, dip50));
			// A new view sets only the layer its kind needs, because it has no earlier state to
			// clear.
			if (layoutData.getKind() == KIND_COLOR) {
				iv.setBackgroundColor(layoutData.getColor());
			} else if (layoutData.getKind() == KIND_IMAGE) {
				iv.setImageDrawable(layoutData.getiDrawable());
			} else {
				iv.setImageResource(layoutData.getTile());
			}

			tv = new TextView(ctx);
			// The label is dip40 wider than the 50-dip swatch, with white 10-sp text centered
			// under it.
			tv.setLayoutParams(new LinearLayout.LayoutParams(dip50+dip40, LayoutParams.WRAP_CONTENT));
			tv.setTextColor(Color.WHITE);
			tv.setText(layoutData.getMoji());
			tv.setTextSize(10);
			tv.setGravity(Gravity.CENTER);

			ll.addView(iv);
			ll.addView(tv);
			this.addView(ll);

		}

		/**
		 * Rebinds a recycled cell. It sets the new listener and clears the layer the new kind does
		 * not use: the image for a color, or the background for an image or tile. The reused view
		 * still holds the last item's state.
		 */
		public void invalidateListItem(LayoutData layoutData) {
			this.setOnClickListener(layoutData.getOcl());
			if (layoutData.getKind() == KIND_COLOR) {
				iv.setBackgroundColor(layoutData.getColor());
				iv.setImageDrawable(null);
			} else if (layoutData.getKind() == KIND_IMAGE) {
				iv.setImageDrawable(layoutData.getiDrawable());
				// An alpha of 0 makes the background fully transparent, so only the drawable
				// shows.
				iv.setBackgroundColor(Color.argb(0, 0, 0, 0));
			} else {
				iv.setImageResource(layoutData.getTile());
				iv.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
			tv.setText(layoutData.getMoji());
		}

	}

}
