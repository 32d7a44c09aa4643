/*
 * Holds the shared color values as ARGB ints. They are grouped into two named palettes and a
 * series of per-page sets whose names mark tab, side, index, background and dial entries. Every
 * field is public, static and not final, so an assignment anywhere changes what all readers see.
 * Every initialized value starts with the alpha byte FF, so each is opaque. The transparent field
 * has no initializer and so holds the int default 0, whose alpha byte is zero. Nothing here
 * computes anything; callers read the fields directly.
 */
package com.melnedor.common.util;

/**
 * カラーコードユーティリティ クラス。
 * 
 */
public class ColorUtility {

    // Kuler
    public static int KULER_GARDEN_SWIMMING_POOL_1 = 0xFF96CA2D;
    /**
     * Java accepts any hex literal of up to 32 bits as an int, even above Integer.MAX_VALUE. With
     * a top byte of FF each of these values is negative: 0xFFFFFFFF is -1 and 0xFF000000 is
     * -16777216.
     */
    public static int KULER_GARDEN_SWIMMING_POOL_2 = 0xFFB5E655;
    public static int KULER_GARDEN_SWIMMING_POOL_3 = 0xFFEDF7F2;
    public static int KULER_GARDEN_SWIMMING_POOL_4 = 0xFF4BB5C1;
    public static int KULER_GARDEN_SWIMMING_POOL_5 = 0xFF7FC6BC;
    public static int KULER_BLUE_SKY_1 = 0xFF16193B;
    public static int KULER_BLUE_SKY_2 = 0xFF35478C;
    public static int KULER_BLUE_SKY_3 = 0xFF4E7AC7;
    public static int KULER_BLUE_SKY_4 = 0xFF7FB2F0;
    /**
     * The 0X prefix means the same as 0x, and hex digits may be upper or lower case, as in the
     * 0XFF2c2c2c values further down.
     */
    public static int KULER_BLUE_SKY_5 = 0XFFADD5F7;

    // Palette
    public static int DARK_BLUE = 0xFF2A326B;
    public static int WHITE_TAB_PAGE39 = 0xFFFCFCFC;
    public static int GRAY_SIDE_PAGE39 = 0xFF412E2A;
    /**
     * Within a page set the side and index entries often repeat one value, as here. They are still
     * separate fields, so reassigning one leaves the other unchanged.
     */
    public static int GRAY_INDEX_PAGE39 = 0xFF412E2A;

    public static int GREEN_TAB_PAGE27 = 0xFF8DC223;
    public static int GREEN_SIDE_PAGE27 = 0xFF4DAC26;
    public static int GREEN_INDEX_PAGE27 = 0xFF4DAC26;

    public static int BLUE_TAB_PAGE29 = 0xFF66B1C1;
    public static int BLUE_SIDE_PAGE29 = 0xFF6691CC;
    public static int BLUE_INDEX_PAGE29 = 0xFF6691CC;
    public static int BLUE_BG_PAGE29 = 0xFFEAF3FA;

    public static int BROWN_TAB_PAGE41 = 0xFF3F2607;
    public static int BROWN_SIDE_PAGE41 = 0xFF6F210D;
    public static int BROWN_INDEX_PAGE41 = 0xFF6F210D;
    public static int BROWN_BG_PAGE41 = 0xFFE5CD9F;

    public static int PINK_DIAL_PAGE42 = 0xFFFEA9A6;
    public static int PINK_TAB_PAGE42 = 0xFFFEA9A6;
    public static int PINK_SIDE_PAGE42 = 0xFFE8798C;
    public static int PINK_INDEX_PAGE42 = 0xFFE8798C;
    public static int PINK_BG_PAGE42 = 0xFFFCE9EB;

    public static int BROWN_TAB_PAGE59 = 0xFFBE8482;
    public static int BROWN_SIDE_PAGE59 = 0xFF9C605F;
    public static int BROWN_INDEX_PAGE59 = 0xFF9C605F;
    public static int BROWN_BG_PAGE59 = 0xFFDCC5A6;
    public static int PURPLE_TAB_PAGE59 = 0xFFD4A1D1;
    public static int PURPLE_SIDE_PAGE59 = 0xFFB7598E;
    public static int PURPLE_INDEX_PAGE59 = 0xFFB7598E;
    public static int PURPLE_BG_PAGE59 = 0xFFFFEAF9;

    public static int GREEN_BG_PAGE48 = 0xFFE4F3D3;
    public static int BLUE_LIGHT_PAGE47 = 0xFF81E6F6;

    public static int GREEN_BG_PAGE75 = 0XFF83B63D;

    public static int BLACK_INDEX_PAGE151 = 0XFF2c2c2c;
    public static int BLACK_SIDE_PAGE151 = 0XFF2c2c2c;

    public static int NAVY_BLUE_BG_PAGE82 = 0XFF020041;
    public static int NAVY_BLUE_INDEX_PAGE82 = 0XFF263462;
    public static int NAVY_BLUE_SIDE_PAGE82 = 0XFF263462;
    public static int NAVY_BLUE_TAB_PAGE82 = 0XFF667DB0;

    public static int GREEN_BG_PAGE53 = 0XFFADCA86;

    public static int GOLD_TAB_PAGE144 = 0XFFBDAD6F;
    public static int GRAY_BG_PAGE144 = 0XFF696969;

    public static int PURPLE_TAB_PAGE143 = 0XFF863795;
    public static int PURPLE_SIDE_PAGE143 = 0XFF210637;
    public static int PURPLE_INDEX_PAGE143 = 0XFF210637;

    public static int GRAY_TAB_PAGE151 = 0XFF323232;

    // TOMEI

    /** 透明色 */
    public static int COLOR_TOMEI;

    // Gray
    public static int GRAY_LIGHT = 0xFFF4F4F4;
}
