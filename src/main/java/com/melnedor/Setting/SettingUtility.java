/*
 * Reads the app's "gphonepref" shared preferences and turns stored style names into Android
 * colors, drawable resource ids and list indexes, then applies them to views, action bars and
 * toolbars. Lookups scan paired name and value arrays held in Setting and return -2 when nothing
 * matches. The apply methods try a solid color first, then a drawable, then a hard-coded default
 * name. Divider factories build one-line LinearLayout or ImageView separators sized from dimension
 * resources. The Conf*Table methods create or alter database tables and then write 3 into a
 * version key in the same preferences file.
 */
package com.melnedor.Setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Util.Utility;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.database.PersonInfoUtility;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class SettingUtility {
    /*
     * テーブルの状態を判定して処理分けして必要があればアップデートする
     */
    public static synchronized void ConfPersonInfoTable(
            SQLiteDatabase db,
            Context context
    ){
        try {
            //新規
            if(com.melnedor.Setting.Setting.getPersonInfoCode(context) == 1){
                PersonInfoUtility.createTable(db);
                //sharedpreferenceの書き換え
                SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // The key is written only after createTable returns. If table creation throws, the
                // catch skips this write, the code stays 1 and the next call tries again.
                editor.putInt("keyPIC", 3);
                editor.commit();
                //更新
            }else if(com.melnedor.Setting.Setting.getPersonInfoCode(context) == 2){
                // getPersonInfoCode is read a second time here, because the first read was used
                // only inside the if test.
                PersonInfoUtility.alterTable(db);
                //sharedpreferenceの書き換え
                SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("keyPIC", 3);
                editor.commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /*
     * グループ情報テーブルを作成する
     */
    public static void ConfGroupInfoTable(
            SQLiteDatabase db,
            Context context
    ){
        try {
            GroupInfoUtility.createTable(db);
            
            //sharedpreferenceの書き換え
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("keyGIC", 3);
            editor.commit();

        }catch(Exception e){
            e.printStackTrace();
        }
    }    
    /*
     * テーブルの状態を判定して処理分けして必要があればアップデートする
     */
    public static synchronized void ConfPrefixTable(
            SQLiteDatabase db,
            Context context
    ){
        try {
            //新規
            if(com.melnedor.Setting.Setting.getPrefixCode(context) == 1){
                PrefixUtility.createTable(db,context);
                
                //sharedpreferenceの書き換え
                SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("keyPreficCode", 3);
                editor.commit();
                //更新
            }else if(com.melnedor.Setting.Setting.getPrefixCode(context) == 2){
                PrefixUtility.alterTable(db);
                //sharedpreferenceの書き換え
                SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("keyPreficCode", 3);
                editor.commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps eleven fixed lowercase names to android.graphics.Color constants. An unknown name keeps
     * the initial 0, which is fully transparent, and a null name throws NullPointerException.
     */
    public static int  getTextColor(String strColor){
        int fontColor = 0;
        
        if(strColor.equals("black"))    fontColor =  Color.BLACK ;
        else if(strColor.equals("blue"))    fontColor =  Color.BLUE ;
        else if(strColor.equals("cyan"))    fontColor =  Color.CYAN ;
        else if(strColor.equals("darkgray"))    fontColor =  Color.DKGRAY ;
        else if(strColor.equals("gray"))    fontColor =  Color.GRAY ;
        else if(strColor.equals("green"))    fontColor =  Color.GREEN ;
        else if(strColor.equals("lightgray"))    fontColor =  Color.LTGRAY ;
        else if(strColor.equals("magenta"))    fontColor =  Color.MAGENTA ;
        else if(strColor.equals("red"))    fontColor =  Color.RED ; 
        else if(strColor.equals("yellow"))    fontColor =  Color.YELLOW ;
        else if(strColor.equals("white"))    fontColor =  Color.WHITE ;
        
        return fontColor;
    }
    /**
     * BG_NEW_COLOR_LIST is searched first and a hit returns at once. Only when it has no match is
     * COLOR_LIST searched. -2 means neither list holds the name, and callers treat -2 as "not a
     * color".
     */
    public static int getColor(String Color){
        int Texture = -2;
        for(int i = 0; i < Setting.BG_NEW_COLOR_LIST.length; i++){
            if(Setting.BG_NEW_COLOR_LIST[i].equals(Color)){
                return Setting.BG_NEW_COLOR_LIST_INT[i];
            }
        }
        for(int i = 0; i < Setting.COLOR_LIST.length; i++){
            if(Setting.COLOR_LIST[i].equals(Color)){
                Texture = Setting.COLOR_LIST_INT[i];
                break;
            }
        }

        return Texture;
    }

    /**
     * Gives the position within COLOR_LIST alone, or -2. Names found only in BG_NEW_COLOR_LIST are
     * not indexed here.
     */
    public static int getColorIndex(String Color){
        int ColorIndex = -2;
        for(int i = 0; i < Setting.COLOR_LIST.length; i++){
            if(Setting.COLOR_LIST[i].equals(Color)){
                ColorIndex = i;
                break;
            }
        }
        return ColorIndex;
    }

    /**
     * Runs the same two-step lookup as getColor: BG_NEW_COLOR_LIST first, then COLOR_LIST, with -2
     * when neither matches.
     */
    public static int getBgColor(String Color){
        int Texture = -2;
        for(int i = 0; i < Setting.BG_NEW_COLOR_LIST.length; i++){
            if(Setting.BG_NEW_COLOR_LIST[i].equals(Color)){
                return Setting.BG_NEW_COLOR_LIST_INT[i];
            }
        }
        for(int i = 0; i < Setting.COLOR_LIST.length; i++){
            if(Setting.COLOR_LIST[i].equals(Color)){
                Texture = Setting.COLOR_LIST_INT[i];
                break;
            }
        }

        return Texture;
    }
    /**
     * Resolves a background name to a drawable resource id. COLOR_IMAGE_LIST is checked before
     * COLOR_TILE_LIST, and -2 is returned when neither contains the name.
     */
    public static int getImage(String Color){
        int Texture = -2;
        for(int i = 0; i < Setting.COLOR_IMAGE_LIST.length; i++){
            if(Setting.COLOR_IMAGE_LIST[i].equals(Color)){
                return Setting.COLOR_IMAGE_LIST_INT[i];
            }
        }
        for(int i = 0; i < Setting.COLOR_TILE_LIST.length; i++){
            if(Setting.COLOR_TILE_LIST[i].equals(Color)){
                Texture = Setting.COLOR_TILE_LIST_INT[i];
                break;
            }
        }

        return Texture;
    }
    /**
     * The search order is reversed compared with getBgColor. A COLOR_LIST hit returns its position
     * plus 5 (its third entry, i = 2, gives 7). A BG_NEW_COLOR_LIST hit returns its plain
     * position, and no match gives -2.
     */
    public static int getBgColorIndex(String Color){
        int ColorIndex = -2;
        for(int i = 0; i < Setting.COLOR_LIST.length; i++){
            if(Setting.COLOR_LIST[i].equals(Color)){
                return i + 5;
            }
        }
        for(int i = 0; i < Setting.BG_NEW_COLOR_LIST.length; i++){
            if(Setting.BG_NEW_COLOR_LIST[i].equals(Color)){
                ColorIndex = i;
                break;
            }
        }

        return ColorIndex;
    }
    /**
     * A COLOR_IMAGE_LIST hit returns its position plus 16. A COLOR_TILE_LIST hit returns its
     * position plus 30, so its first entry gives 30. No match gives -2.
     */
    public static int getImageIndex(String Color){
        int ColorIndex = -2;
        for(int i = 0; i < Setting.COLOR_IMAGE_LIST.length; i++){
            if(Setting.COLOR_IMAGE_LIST[i].equals(Color)){
                return i + 16;
            }
        }
        for(int i = 0; i < Setting.COLOR_TILE_LIST.length; i++){
            if(Setting.COLOR_TILE_LIST[i].equals(Color)){
                ColorIndex = i + 30;
                break;
            }
        }

        return ColorIndex;
    }
    /**
     * The stored "keyBgColor" name is used when the image option is off or no image URI is stored.
     * It is tried as a color, then as a drawable, then "new_bg_blue_p29" is used as a drawable.
     * Otherwise the stored URI is opened through the ContentResolver and decoded into a background
     * drawable.
     */
    public static void setBackGroundColor(View view,Context context){
        
                try{
                    SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
                    
                    // Both conditions must hold to use a picture: keyBgImage must be true and
                    // keyBgStrImage must be a non-empty string.
                    if(!pref.getBoolean("keyBgImage", false) || pref.getString("keyBgStrImage", "").equals("")){
                        int bgColor = SettingUtility.getBgColor(pref.getString("keyBgColor", "new_bg_blue_p29"));

                        if(bgColor == -2){
                            int bgImage = SettingUtility.getImage(pref.getString("keyBgColor", "new_bg_blue_p29"));

                            if(bgImage != -2){
                                view.setBackgroundResource(bgImage);
                            }else{
                                view.setBackgroundResource(SettingUtility.getImage("new_bg_blue_p29"));
                            }
                        }else{
                            view.setBackgroundColor(bgColor);
                        }
                    }else{
                        InputStream inputstream = null;
                        try {
                            Uri imageUri = Uri.parse(pref.getString("keyBgStrImage", ""));
                            try
                            {
                                // A large picture can throw OutOfMemoryError while it is decoded.
                                // That is an Error, not an Exception, so it needs its own catch
                                // clauses here and in the outer try blocks.
                                inputstream = context.getContentResolver().openInputStream(imageUri);
                                view.setBackgroundDrawable(Drawable.createFromStream(inputstream, ""));
                            } 
                            catch (OutOfMemoryError e) 
                            {
                                // Every load failure shows the same dialog and leaves the view's
                                // previous background in place.
                                Utility.showDialog(context,"背景画像の読み込みに失敗しました");
                            } 
                            catch (FileNotFoundException e) 
                            {
                                Utility.showDialog(context,"背景画像の読み込みに失敗しました");
                            }
                            catch (Exception e)
                            {
                                 Utility.showDialog(context,"背景画像の読み込みに失敗しました");
                            }
                            finally
                            {
                                inputstream.close();
                            }  
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        catch (OutOfMemoryError e) 
                        {
                        }
                    }
                }catch(Exception e){}catch(OutOfMemoryError e){}
            }
    /**
     * Position-matched lookup in TAB_COLOR_LIST and TAB_COLOR_LIST_INT, returning a drawable
     * resource id, or -2 when the name is absent.
     */
    public static int getTabImage(String Tabtile){
        int Texture  = -2;
        for(int i = 0; i < Setting.TAB_COLOR_LIST.length; i++){
            if(Setting.TAB_COLOR_LIST[i].equals(Tabtile)){
                Texture  = Setting.TAB_COLOR_LIST_INT[i];
                break;
            }
        }

        return Texture ;
    }
    /**
     * Looks only in TAB_NEW_COLOR_LIST and its paired int array, returning a color, or -2. Names
     * that belong to the drawable list come back as -2, and callers use that result to fall back
     * to getTabImage.
     */
    public static int getTabColor(String Tabtile){
        int Color  = -2;
        for(int i = 0; i < Setting.TAB_NEW_COLOR_LIST.length; i++){
            if(Setting.TAB_NEW_COLOR_LIST[i].equals(Tabtile)){
                Color  = Setting.TAB_NEW_COLOR_LIST_INT[i];
                break;
            }
        }

        return Color ;
    }
    public static int getTabColorIndex(String Tabtile){
        int ColorIndex  = -2;
        for(int i = 0; i < Setting.TAB_NEW_COLOR_LIST.length; i++){
            if(Setting.TAB_NEW_COLOR_LIST[i].equals(Tabtile)){
                ColorIndex  = i;
                break;
            }
        }

        return ColorIndex ;
    }    
    /**
     * Returns a TAB_COLOR_LIST position plus 9, or -2. For example, the second entry (i = 1) gives
     * 10.
     */
    public static int getTabImageIndex(String Tabtile){
        int Texture  = -2;
        for(int i = 0; i < Setting.TAB_COLOR_LIST.length; i++){
            if(Setting.TAB_COLOR_LIST[i].equals(Tabtile)){
                Texture  = i + 9;
                break;
            }
        }

        return Texture ;
    }
    /**
     * Same color, then drawable, then default chain as the background path, keyed on
     * "keyTabColor". The drawable is fetched through Resources.getDrawable and not set by resource
     * id.
     */
    public static void setTabColor(View view,Context context){
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
            
            int TabColor = SettingUtility.getTabColor(pref.getString("keyTabColor", "new_tab_blue_p29"));
            
            if(TabColor == -2){
                int TabImage = SettingUtility.getTabImage(pref.getString("keyTabColor", "new_tab_blue_p29"));

                if(TabImage != -2){
                    view.setBackgroundDrawable(context.getResources().getDrawable(TabImage));
                }else{
                    view.setBackgroundDrawable(context.getResources().getDrawable(SettingUtility.getTabImage("new_tab_blue_p29")));
                }
            }else{
                view.setBackgroundColor(TabColor);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * ActionBar accepts only drawables, so a solid color is wrapped in a ColorDrawable.
     */
    public static void setActionBarColor(ActionBar actionbar,Context context){
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
            
            int ActionColor = SettingUtility.getTabColor(pref.getString("keyTabColor", "new_tab_blue_p29"));
            
           if(ActionColor == -2){
                int ActionImage = SettingUtility.getTabImage(pref.getString("keyTabColor", "new_tab_blue_p29"));

                if(ActionImage != -2){
                    actionbar.setBackgroundDrawable(context.getResources().getDrawable(ActionImage));
                }else{
                    actionbar.setBackgroundDrawable(context.getResources().getDrawable(SettingUtility.getTabImage("new_tab_blue_p29")));
                }
            }else{
                actionbar.setBackgroundDrawable(new ColorDrawable(ActionColor));
            }
        }catch(Exception e){
            e.printStackTrace();
        } 
    }  
    /**
     * Same "keyTabColor" resolution as setActionBarColor. A Toolbar is a View, so a resource id or
     * a color int can be applied directly.
     */
    public static void setToolBarColor(Toolbar toolbar,Context context){
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
            
            int ActionColor = SettingUtility.getTabColor(pref.getString("keyTabColor", "new_tab_blue_p29"));
            
           if(ActionColor == -2){
                int ActionImage = SettingUtility.getTabImage(pref.getString("keyTabColor", "new_tab_blue_p29"));
                
                if(ActionImage != -2){
                    toolbar.setBackgroundResource(ActionImage);
                }else{
                    toolbar.setBackgroundResource(SettingUtility.getTabImage("new_tab_blue_p29"));
                }
            }else{
                toolbar.setBackgroundColor(ActionColor);
            }
        }catch(Exception e){
            e.printStackTrace();
        } 
    }
    /**
     * Returns white for seven listed tab style names and black for any other name. The preference
     * default "new_tab_blue_p29" is in the list, so an unset preference also gives white.
     */
    public static int getTabTextColor(Context context){
        int color = Color.BLACK;

        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
        
            if(pref.getString("keyTabColor", "new_tab_blue_p29").equals("new_tab_blue_p29") ||
               pref.getString("keyTabColor", "new_tab_blue_p29").equals("new_tab_green_p27") || 
                    pref.getString("keyTabColor", "new_tab_blue_p29").equals("new_tab_brown_p59") ||
                        pref.getString("keyTabColor", "new_tab_blue_p29").equals("black_gradation") ||
                            pref.getString("keyTabColor", "new_tab_blue_p29").equals("black_gradation2") ||
                                pref.getString("keyTabColor", "new_tab_blue_p29").equals("blue_gradation2") ||
                                  pref.getString("keyTabColor", "new_tab_blue_p29").equals("new_tab_gray_p151")
               ){
                color = Color.WHITE;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return color;
    }
    /**
     * Panel lookup with no second list to fall back on. It returns the PANEL_COLOR_LIST_INT entry
     * at the matching position, or -2.
     */
    public static int getPanelImage(String Panel){
        int Texture  = -2;
        for(int i = 0; i < Setting.PANEL_COLOR_LIST.length; i++){
            if(Setting.PANEL_COLOR_LIST[i].equals(Panel)){
                Texture  = Setting.PANEL_COLOR_LIST_INT[i];
                break;
            }
        }
        return Texture ;
    }
    public static int getPanelImageIndex(String Panel){
        int Texture  = -2;
        for(int i = 0; i < Setting.PANEL_COLOR_LIST.length; i++){
            if(Setting.PANEL_COLOR_LIST[i].equals(Panel)){
                Texture  = i;
                break;
            }
        }
        return Texture ;
    }
    /**
     * Unlike the other background setters, this one has no default fallback. When the
     * "keyDialBgColor" name is neither a color nor an image, the view is left unchanged, and any
     * exception is silently dropped.
     */
    public static void setDialBackGroundColor(View view,Context context){
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
            
            int DialBgColor = SettingUtility.getBgColor(pref.getString("keyDialBgColor", "darkblue_gradation"));

            if(DialBgColor == -2){
                int DialBgImage = SettingUtility.getImage(pref.getString("keyDialBgColor", "darkblue_gradation"));

                if(DialBgImage != -2){
                    view.setBackgroundResource(DialBgImage);
                }
            }else{
                view.setBackgroundColor(DialBgColor);
            }
        }catch(Exception e){
        }

    }
    /**
     * The result of getSideColor is applied with no -2 check. An unknown "keySizeColor" name
     * therefore sets the int -2 itself as the background color.
     */
    public static void setSideColor(View view,Context context){
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);        
            int BGColor = SettingUtility.getSideColor(pref.getString("keySizeColor", "side_blue_p29"));
            view.setBackgroundColor(BGColor);
        }catch(Exception e){
            e.printStackTrace();
        }
    }   
    public static int  getSideColor(String strColor){
        int Texture = -2;
        
        for(int i = 0; i < Setting.SIDE_COLOR_LIST.length; i++){
            if(Setting.SIDE_COLOR_LIST[i].equals(strColor)){
                Texture  = Setting.SIDE_COLOR_LIST_INT[i];
                break;
            }
        }

        return Texture ;
    } 
    public static int  getSideColorIndex(String strColor){
        int TextColor = -2;
        
        for(int i = 0; i < Setting.SIDE_COLOR_LIST.length; i++){
            if(Setting.SIDE_COLOR_LIST[i].equals(strColor)){
                TextColor  = i;
                break;
            }
        }

        return TextColor ;
    }
    /**
     * Returns the side text color from "keySizeTextColor" (default "white"). If reading the
     * preference throws, it returns 0.
     */
    public static int  getSideTextColor(Context context){
        int fontColor = 0;
        
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);        
            int textColor = SettingUtility.getTextColor(pref.getString("keySizeTextColor", "white"));
    
            fontColor = textColor;
        }catch(Exception e){
            e.printStackTrace();
        }

        return fontColor;
    }
    /**
     * Sets both the background and the text color of one TextView, from "keyIndexColor" and
     * "keyIndexTextColor". Neither lookup result is checked for its not-found value before use.
     */
    public static void setIndexColor(TextView view,Context context){
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
            int BGColor = SettingUtility.getIndexColor(pref.getString("keyIndexColor", "index_blue_p29"));
            view.setBackgroundColor(BGColor);
            int textColor = SettingUtility.getTextColor(pref.getString("keyIndexTextColor", "white"));
            
            view.setTextColor(textColor);
        }catch(Exception e){
            e.printStackTrace();
        }
    }   
    public static int  getIndexColor(String strColor){
        int Texture  = -2;
        
        for(int i = 0; i < Setting.INDEX_COLOR_LIST.length; i++){
            if(Setting.INDEX_COLOR_LIST[i].equals(strColor)){
                Texture  = Setting.INDEX_COLOR_LIST_INT[i];
                break;
            }
        }

        return Texture ;
    }
    public static int  getIndexColorIndex(String strColor){
         int Texture  = -2;
        
        for(int i = 0; i < Setting.INDEX_COLOR_LIST.length; i++){
            if(Setting.INDEX_COLOR_LIST[i].equals(strColor)){
                Texture  = i;
                break;
            }
        }
        return Texture ;
    }
    /**
     * Maps the position of str in the listViewFlag string array to a flag. Positions 0 to 5 give
     * 0, 3, 4, 5, 6 and 1, and anything else, including a non-matching string, gives 2. The array
     * must hold at least six entries, or a non-matching string reaches an out-of-range index.
     */
    public static int getViewFlag(String str,Context context){
        int flag = -1;
        String[] selectlist = context.getResources().getStringArray(R.array.listViewFlag);
        if(str.equals(selectlist[0])){ flag = 0;}
        else if(str.equals(selectlist[1])){ flag =  3;}
        else if(str.equals(selectlist[2])){ flag =  4;}
        else if(str.equals(selectlist[3])){ flag =  5;}
        else if(str.equals(selectlist[4])){ flag =  6;}
        else if(str.equals(selectlist[5])){ flag = 1;}
        else{flag = 2;}
        return flag;
    }
    
    /**
     * Only the first two names of DIVIDER_LINE_LIST are compared. Any other name gives 0.
     */
    public static int  getDividerLine(String strDivider){
        int Texture  = 0;
        
        String[]    DividerLine = Setting.DIVIDER_LINE_LIST;    //名前配列
        int[]       DividerInt  = Setting.DIVIDER_LINE_INT_LIST;    //数値配列
        
        if(strDivider.equals(DividerLine[0])){
            Texture = DividerInt[0];
        }else if(strDivider.equals(DividerLine[1])){
            Texture = DividerInt[1];
        }
        
        return Texture ;
    }
    /**
     * An unknown name returns 0, not -2, so it maps to the first list position.
     */
    public static int  getDividerLineIndex(String strDivider){
        int Index  = 0;
        
        for(int i = 0; i < Setting.DIVIDER_LINE_LIST.length; i++){
            if(Setting.DIVIDER_LINE_LIST[i].equals(strDivider)){
                Index  = i;
                break;
            }
        }
        return Index ;
    }    
    public static void setDividerImage(Context context,ImageView view){
        view.setBackgroundResource(Setting.getDividerLine(context));
    }
    public static void setDividerImage(Context context,LinearLayout view){
        view.setBackgroundResource(Setting.getDividerLine(context));
    }
    /**
     * The context must be an Activity and the id must name a LinearLayout, or the casts throw.
     */
    public static void setDividerImage(Context context,int id){
        LinearLayout tmpim = (LinearLayout)((Activity) context).findViewById(id);
        tmpim.setBackgroundResource(Setting.getDividerLine(context));
    }
    /**
     * Builds a full-width divider that is 1 dp tall with 8 dp side margins, using the preferred
     * divider background from Setting.getDividerLine.
     */
    public static LinearLayout getDividerImage(Context context){

        int px1dp = context.getResources().getDimensionPixelSize(R.dimen.dip1);
        int px8dp = context.getResources().getDimensionPixelSize(R.dimen.dip8);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                px1dp);
        lp.setMargins(px8dp,0 ,px8dp,0);

        LinearLayout  HeightDivider = new LinearLayout(context);
        HeightDivider.setLayoutParams(lp);
        HeightDivider.setBackgroundResource(Setting.getDividerLine(context));
        
        return HeightDivider;
    }
    /**
     * The left and right margins are raw pixel values passed in by the caller, not dimension
     * resources.
     */
    public static LinearLayout getDividerImage(Context context,int left,int right){

        int px1dp = context.getResources().getDimensionPixelSize(R.dimen.dip1);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                px1dp);
        lp.setMargins(left,0 ,right,0);

        LinearLayout  HeightDivider = new LinearLayout(context);
        HeightDivider.setLayoutParams(lp);
        HeightDivider.setBackgroundResource(Setting.getDividerLine(context));
        
        return HeightDivider;
    }    
    /**
     * Uses the caller's background resource bg instead of the preferred divider line, with 16 dp
     * side margins.
     */
    public static ImageView getDividerImage(
            Context context,
            int bg
    ){
        int px1dp = context.getResources().getDimensionPixelSize(R.dimen.dip1);
        int px16dp = context.getResources().getDimensionPixelSize(R.dimen.dip16);
       
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                px1dp);
        lp.setMargins(px16dp,0 ,px16dp,0);
                
        ImageView  HeightDivider = new ImageView(context);
        HeightDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        HeightDivider.setLayoutParams(lp);
        HeightDivider.setBackgroundResource(bg);

        return HeightDivider;
    }      
    /**
     * Despite the parameter names, the first argument becomes the width and the second the height,
     * both in pixels.
     */
    public static ImageView getDividerImageWH(
            Context context,
            int px1dp,
            int px16dp
            ){
        context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                px1dp,
                px16dp);
        
        ImageView  HeightDivider = new ImageView(context);
        HeightDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        HeightDivider.setLayoutParams(lp);
        HeightDivider.setBackgroundResource(Setting.getDividerLine(context));

        return HeightDivider;
    }     
    /**
     * The height is WRAP_CONTENT, so the divider's thickness comes from the divider background it
     * is given.
     */
    public static ImageView getDividerImage(
            Context context,
            int left,
            int top,
            int right,
            int bottom
    ){

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left,top ,right,bottom);
        
        ImageView  HeightDivider = new ImageView(context);
        HeightDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        HeightDivider.setLayoutParams(lp);
        HeightDivider.setBackgroundResource(Setting.getDividerLine(context));

        return HeightDivider;
    }    
    /**
     * Ignores the preferences and always draws R.color.divider_black, with 16 dp side margins and
     * 1 dp top and bottom margins.
     */
    public static ImageView getDefaultDividerImage(Context context){
        
        int px1dp = context.getResources().getDimensionPixelSize(R.dimen.dip1);
        int px16dp = context.getResources().getDimensionPixelSize(R.dimen.dip16);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(px16dp,px1dp ,px16dp,px1dp);
        
        ImageView  HeightDivider = new ImageView(context);
        HeightDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        HeightDivider.setLayoutParams(lp);
        HeightDivider.setBackgroundResource(R.color.divider_black);

        return HeightDivider;
    }    
    /**
     * A vertical separator that is 1 pixel wide and height pixels tall, with 2-pixel side margins.
     * All of these are raw pixels, not dp.
     */
    public static ImageView getHeightDividerImage(Context context,int height){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                1,
                height);
        lp.setMargins(2, 0, 2, 0);
        
        ImageView  HeightDivider = new ImageView(context);
        HeightDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        HeightDivider.setLayoutParams(lp);
        HeightDivider.setBackgroundResource(R.color.divider_black);

        return HeightDivider;
    }
    /**
     * There is no try block here, so a failure to read preferences reaches the caller.
     * TextView.setTextSize(float) reads the stored size (default 20) in scaled pixels.
     */
    public static void setTextInfo(TextView view,Context context){
        SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
        int textColor = SettingUtility.getTextColor(pref.getString("keyTextColor", "black"));
        view.setTextColor(textColor);
        int textsize = pref.getInt("keyTextSize", 20);
        view.setTextSize(Float.valueOf(textsize));
    }
    public static void setTextColor(Context context,int res){
        SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
        int textColor = SettingUtility.getTextColor(pref.getString("keyTextColor", "black"));
        
        // The context must be an Activity and res must identify a TextView in its current layout.
        TextView pn = (TextView)((Activity)context).findViewById(res);    
        pn.setTextColor(textColor);
    }
    public static void setTextColor(Context context,TextView pn){
        SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
        int textColor = SettingUtility.getTextColor(pref.getString("keyTextColor", "black"));
        
        pn.setTextColor(textColor);
    }
    /**
     * The five tab labels come in a fixed order, and the callers' array positions depend on it.
     */
    public static String[] getTabSelectList(Context context){
        String[] tabList =  new String[5];
        tabList[0] = context.getString(R.string.tabHistory) ; //履歴
        tabList[1] = context.getString(R.string.search);                //検索
        tabList[2] = context.getString(R.string.tabGroup) ;             //グループ
        tabList[3] = context.getString(R.string.tabKana) ;              //50音
        tabList[4] = context.getString(R.string.tabStar) ;              //お気に入り

        return tabList;
    }
    /**
     * Builds a SQL prefix ending in " AND ", so the caller must append one more condition. A
     * stored "-1" returns the empty string. For entries shaped like
     * "typeA____nameA,typeB____nameB" it yields "((account_type = 'typeA' AND account_name =
     * 'nameA') OR (account_type = 'typeB' AND account_name = 'nameB')) AND ". Plain names such as
     * "a,b" give "account_name IN ('a','b') AND ".
     */
    public static String getAccountWhere(Context context){
        StringBuilder where = new StringBuilder();
        
        where.append("");
        if(!Setting.getAccountNameList(context).equals("-1")){
            String[] accountList = Setting.getAccountNameList(context).split(",");
            // Only the first entry is checked for the "____" separator, and that check decides the
            // format for every entry.
            if(accountList[0].split("____").length > 1){
                //アカウント種別とアカウント名の組
                where.append("(");
                for(int i = 0; i < accountList.length; i++){
                    String[] splitlist = accountList[i].split("____");
                    where.append("(account_type = '" + splitlist[0].replace("'", "''") + "' AND account_name = '" + splitlist[1].replace("'", "''") + "')");
                    if(i != accountList.length -1)where.append(" OR ");
                }
                where.append(") AND ");
            }else{
                //アカウント名のみ
                where.append("account_name");
                where.append(" IN (");
            
                for(int i = 0; i < accountList.length; i++){
                    where.append("'" + accountList[i].replace("'", "''") + "'"); 
                    if(i != accountList.length -1)where.append(",");
                }
            
                where.append(") AND "); 
            }
        }
        return where.toString();
    }
    /**
     * Returns true for contacts-list codes 0, 3, 4, 5 and 6, the values getViewFlag gives for the
     * first five listViewFlag entries. Codes 1, 2 and any others return false.
     */
    public static boolean confViewListView(Context context){
        boolean flag = false;   //ListViewに表示するか否かのフラグ
        if(SettingElse.getContactsList(context) == 0 
                ||  SettingElse.getContactsList(context) == 3 
                ||  SettingElse.getContactsList(context) == 4
                ||  SettingElse.getContactsList(context) == 5
                ||  SettingElse.getContactsList(context) == 6)flag = true;
        return flag;
    }
    /**
     * The drawer uses the resolved background color only when it is a solid color. A custom
     * picture or a drawable-type name gives plain white.
     */
    public static void setDrawerColor(View view,Context context){
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
            if(!pref.getBoolean("keyBgImage", false) || pref.getString("keyBgStrImage", "").equals("")){
                int bgColor = SettingUtility.getBgColor(pref.getString("keyBgColor", "new_bg_blue_p29"));
                if(bgColor == -2){
                    view.setBackgroundColor(Color.WHITE);
                }else{
                    view.setBackgroundColor(bgColor);
                }
            }else{
                view.setBackgroundColor(Color.WHITE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A white divider is used only when the background name is exactly "black" or "darkgray" and
     * resolves to a color. Every other case gets the black divider.
     */
    public static void setDrawerDividerColor(View view,Context context){
        try{
            SharedPreferences pref = context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE);
            if(!pref.getBoolean("keyBgImage", false) || pref.getString("keyBgStrImage", "").equals("")){
                String strColor = pref.getString("keyBgColor", "new_bg_blue_p29");
                int bgColor = SettingUtility.getBgColor(strColor);
                if(bgColor == -2){
                    view.setBackgroundResource(R.color.divider_black);
                }else{
                    if(strColor.equals("black") || strColor.equals("darkgray")){
                        view.setBackgroundResource(R.color.divider_white);
                    }else{
                        view.setBackgroundResource(R.color.divider_black);
                    }
                }
            }else{
                view.setBackgroundResource(R.color.divider_black);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Turns a 1-based value into a 0-based position; for example, 3 gives 2.
     */
    public static int getGroupPoint(int str){
        return str - 1;
    }
    /**
     * Maps indexes 0, 1 and 2 to sizes 16, 20 and 24. Every other value, including negative ones,
     * gives 28.
     */
    public static int getTextSize(int source){
        int size = 16;
        
        if(source == 0)             size = 16;
        else if(source == 1)        size = 20;
        else if(source == 2)        size = 24;
        else                        size = 28;

        return size;
    }
    /**
     * The inverse of getTextSize. Any size other than 16, 20 or 24 gives index 3, so 18 maps to 3.
     */
    public static int getTextSizeIndex(int source){
        int size = 0;
        
        if(source ==  16)           size = 0;
        else if(source ==  20)      size = 1;
        else if(source ==  24)      size = 2;
        else                        size = 3;

        return size;
    }
    /**
     * The inverse of getViewFlag: flags 0, 3, 4, 5, 6, 1 and 2 give indexes 0 to 6 in that order.
     * An unknown flag gives 0.
     */
    public static int getViewFlagIndex(int source){
        int index = 0;
        
        if(source == 0)                 index = 0;
        else if(source == 3)            index = 1;
        else if(source == 4)            index = 2;
        else if(source == 5)            index = 3;
        else if(source == 6)            index = 4;
        else if(source == 1)            index = 5;
        else if(source == 2)            index = 6;

        return index;
    }
}
