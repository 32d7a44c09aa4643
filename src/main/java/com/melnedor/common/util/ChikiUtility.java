package com.melnedor.common.util;

import com.melnedor.common.data.Chiki;
import com.melnedor.common.data.Todohuken;

import java.util.ArrayList;
import java.util.List;

public class ChikiUtility {
	public static final int CHIKI_ID_HOKKAIDO = 0;
	public static final int CHIKI_ID_TOHOKU = 1;
	public static final int CHIKI_ID_KANTO = 2;
	public static final int CHIKI_ID_CHUBU = 3;
	public static final int CHIKI_ID_KINKI = 4;
	public static final int CHIKI_ID_CHUGOKU = 5;
	public static final int CHIKI_ID_SHIKOKU = 6;
	public static final int CHIKI_ID_KYUSYU = 7;

	/**
	 * Order matters here: getChikiList pairs each array index with its name when building a Chiki,
	 * so reordering or inserting a name shifts the numbers given to every later name.
	 */
	public static final String[] CHIKI_NAME = {
		"北海道",
		"東北",
		"関東",
		"中部",
		"近畿",
		"中国",
		"四国",
		"九州"
	};
	
	/**
	 * Returns one Chiki per CHIKI_NAME entry, eight in all, in array order, each built from its
	 * index and name. Unlike getChikiTodohukenList, it never calls setlTodohuken.
	 */
	public static List<Chiki> getChikiList() {
		List<Chiki> lc = new ArrayList<Chiki>();
		
		for(int i = 0; i < CHIKI_NAME.length; i++) {
			Chiki c = new Chiki(i, CHIKI_NAME[i]);
			lc.add(c);
		}
		return lc;
	}
	
	public static List<Chiki> getChikiTodohukenList() {
		List<Chiki> lc = new ArrayList<Chiki>();
		
		//北海道・東北地区
		Chiki c2 = new Chiki(1, "北海道・東北");
		
		List<Todohuken> lt2 = new ArrayList<Todohuken>();
		Todohuken t1 = new Todohuken(0, "北海道", 0, 0);
		Todohuken t2 = new Todohuken(1, "青森県", 1, 0);
		Todohuken t3 = new Todohuken(2, "岩手県", 1, 1);
		Todohuken t4 = new Todohuken(3, "宮城県", 1, 2);
		Todohuken t5 = new Todohuken(4, "秋田県", 1, 3);
		Todohuken t6 = new Todohuken(5, "山形県", 1, 4);
		Todohuken t7 = new Todohuken(6, "福島県", 1, 5);
		
		lt2.add(t1);
		lt2.add(t2);
		lt2.add(t3);
		lt2.add(t4);
		lt2.add(t5);
		lt2.add(t6);
		lt2.add(t7);
		
		// Each group gets its own newly built list, so no list is shared between groups.
		c2.setlTodohuken(lt2);
		
		lc.add(c2);
		
		//関東地区
		Chiki c3 = new Chiki(2, "関東");
		
		// Entry ids continue the global sequence across groups (7 to 13 here), while chikiNaiOrder
		// restarts at 0 in every group.
		List<Todohuken> lt3 = new ArrayList<Todohuken>();	
		Todohuken t8 = new Todohuken(7, "茨城県", 2, 0);
		Todohuken t9 = new Todohuken(8, "栃木県", 2, 1);
		Todohuken t10 = new Todohuken(9, "群馬県", 2, 2);
		Todohuken t11 = new Todohuken(10, "埼玉県", 2, 3);
		Todohuken t12 = new Todohuken(11, "千葉県", 2, 4);
		Todohuken t13 = new Todohuken(12, "東京都", 2, 5);
		Todohuken t14 = new Todohuken(13, "神奈川県", 2, 6);
		
		lt3.add(t8);
		lt3.add(t9);
		lt3.add(t10);
		lt3.add(t11);
		lt3.add(t12);
		lt3.add(t13);
		lt3.add(t14);
		
		c3.setlTodohuken(lt3);
		
		lc.add(c3);

		//中部地区
		Chiki c4 = new Chiki(3, "中部");
		
		List<Todohuken> lt4 = new ArrayList<Todohuken>();	
		Todohuken t15 = new Todohuken(14, "新潟県", 3, 0);
		Todohuken t16 = new Todohuken(15, "富山県", 3, 1);
		Todohuken t17 = new Todohuken(16, "石川県", 3, 2);
		Todohuken t18 = new Todohuken(17, "福井県", 3, 3);
		Todohuken t19 = new Todohuken(18, "山梨県", 3, 4);
		Todohuken t20 = new Todohuken(19, "長野県", 3, 5);
		Todohuken t21 = new Todohuken(20, "岐阜県", 3, 6);
		Todohuken t22 = new Todohuken(21, "静岡県", 3, 7);
		Todohuken t23 = new Todohuken(22, "愛知県", 3, 8);
		
		lt4.add(t15);
		lt4.add(t16);
		lt4.add(t17);
		lt4.add(t18);
		lt4.add(t19);
		lt4.add(t20);
		lt4.add(t21);
		lt4.add(t22);
		lt4.add(t23);
		
		c4.setlTodohuken(lt4);
		
		lc.add(c4);
		
		//近畿地区
		Chiki c5 = new Chiki(4, "近畿");
		List<Todohuken> lt5 = new ArrayList<Todohuken>();	
		Todohuken t24 = new Todohuken(23, "三重県", 4, 0);
		Todohuken t25 = new Todohuken(24, "滋賀県", 4, 1);
		Todohuken t26 = new Todohuken(25, "京都府", 4, 2);
		Todohuken t27 = new Todohuken(26, "大阪府", 4, 3);
		Todohuken t28 = new Todohuken(27, "兵庫県", 4, 4);
		Todohuken t29 = new Todohuken(28, "奈良県", 4, 5);
		Todohuken t30 = new Todohuken(29, "和歌山県", 4, 6);
		
		lt5.add(t24);
		lt5.add(t25);
		lt5.add(t26);
		lt5.add(t27);
		lt5.add(t28);
		lt5.add(t29);
		lt5.add(t30);
		
		c5.setlTodohuken(lt5);
		
		lc.add(c5);
		
		//中国地区
		Chiki c6 = new Chiki(5, "中国");
		List<Todohuken> lt6 = new ArrayList<Todohuken>();
		Todohuken t31 = new Todohuken(30, "鳥取県", 5, 0);
		Todohuken t32 = new Todohuken(31, "島根県", 5, 1);
		Todohuken t33 = new Todohuken(32, "岡山県", 5, 2);
		Todohuken t34 = new Todohuken(33, "広島県", 5, 3);
		Todohuken t35 = new Todohuken(34, "山口県", 5, 4);
		
		lt6.add(t31);
		lt6.add(t32);
		lt6.add(t33);
		lt6.add(t34);
		lt6.add(t35);
		
		c6.setlTodohuken(lt6);
		lc.add(c6);

		//四国地区
		Chiki c7 = new Chiki(6, "四国");
		List<Todohuken> lt7 = new ArrayList<Todohuken>();
		Todohuken t36 = new Todohuken(35, "徳島県", 6, 0);
		Todohuken t37 = new Todohuken(36, "香川県", 6, 1);
		Todohuken t38 = new Todohuken(37, "愛媛県", 6, 2);
		Todohuken t39 = new Todohuken(38, "高知県", 6, 3);
		
		lt7.add(t36);
		lt7.add(t37);
		lt7.add(t38);
		lt7.add(t39);
		
		c7.setlTodohuken(lt7);
		lc.add(c7);

		//九州地区
		Chiki c8 = new Chiki(7, "九州");
		List<Todohuken> lt8 = new ArrayList<Todohuken>();
		Todohuken t40 = new Todohuken(39, "福岡県", 7, 0);
		Todohuken t41 = new Todohuken(40, "佐賀県", 7, 1);
		Todohuken t42 = new Todohuken(41, "長崎県", 7, 2);
		Todohuken t43 = new Todohuken(42, "熊本県", 7, 3);
		Todohuken t44 = new Todohuken(43, "大分県", 7, 4);
		Todohuken t45 = new Todohuken(44, "宮崎県", 7, 5);
		Todohuken t46 = new Todohuken(45, "鹿児島県", 7, 6);
		Todohuken t47 = new Todohuken(46, "沖縄県", 7, 7);
		
		lt8.add(t40);
		lt8.add(t41);
		lt8.add(t42);
		lt8.add(t43);
		lt8.add(t44);
		lt8.add(t45);
		lt8.add(t46);
		lt8.add(t47);
		
		c8.setlTodohuken(lt8);
		lc.add(c8);
		
		// Holds seven groups and 47 entries in total, the same entries that getTodohuken returns
		// as a flat list.
		return lc;
	}
	
	/**
	 * Returns all 47 entries in one list ordered by id, so the list index equals the entry id. For
	 * example, get(12) is the entry with id 12: 東京都, chikiId 2, chikiNaiOrder 5.
	 */
	public static List<Todohuken> getTodohuken() {
		List<Todohuken> lt = new ArrayList<Todohuken>();
		Todohuken t1 = new Todohuken(0, "北海道", 0, 0);
		Todohuken t2 = new Todohuken(1, "青森県", 1, 0);
		Todohuken t3 = new Todohuken(2, "岩手県", 1, 1);
		Todohuken t4 = new Todohuken(3, "宮城県", 1, 2);
		Todohuken t5 = new Todohuken(4, "秋田県", 1, 3);
		Todohuken t6 = new Todohuken(5, "山形県", 1, 4);
		Todohuken t7 = new Todohuken(6, "福島県", 1, 5);
		Todohuken t8 = new Todohuken(7, "茨城県", 2, 0);
		Todohuken t9 = new Todohuken(8, "栃木県", 2, 1);
		Todohuken t10 = new Todohuken(9, "群馬県", 2, 2);
		Todohuken t11 = new Todohuken(10, "埼玉県", 2, 3);
		Todohuken t12 = new Todohuken(11, "千葉県", 2, 4);
		Todohuken t13 = new Todohuken(12, "東京都", 2, 5);
		Todohuken t14 = new Todohuken(13, "神奈川県", 2, 6);
		Todohuken t15 = new Todohuken(14, "新潟県", 3, 0);
		Todohuken t16 = new Todohuken(15, "富山県", 3, 1);
		Todohuken t17 = new Todohuken(16, "石川県", 3, 2);
		Todohuken t18 = new Todohuken(17, "福井県", 3, 3);
		Todohuken t19 = new Todohuken(18, "山梨県", 3, 4);
		Todohuken t20 = new Todohuken(19, "長野県", 3, 5);
		Todohuken t21 = new Todohuken(20, "岐阜県", 3, 6);
		Todohuken t22 = new Todohuken(21, "静岡県", 3, 7);
		Todohuken t23 = new Todohuken(22, "愛知県", 3, 8);
		Todohuken t24 = new Todohuken(23, "三重県", 4, 0);
		Todohuken t25 = new Todohuken(24, "滋賀県", 4, 1);
		Todohuken t26 = new Todohuken(25, "京都府", 4, 2);
		Todohuken t27 = new Todohuken(26, "大阪府", 4, 3);
		Todohuken t28 = new Todohuken(27, "兵庫県", 4, 4);
		Todohuken t29 = new Todohuken(28, "奈良県", 4, 5);
		Todohuken t30 = new Todohuken(29, "和歌山県", 4, 6);
		Todohuken t31 = new Todohuken(30, "鳥取県", 5, 0);
		Todohuken t32 = new Todohuken(31, "島根県", 5, 1);
		Todohuken t33 = new Todohuken(32, "岡山県", 5, 2);
		Todohuken t34 = new Todohuken(33, "広島県", 5, 3);
		Todohuken t35 = new Todohuken(34, "山口県", 5, 4);
		Todohuken t36 = new Todohuken(35, "徳島県", 6, 0);
		Todohuken t37 = new Todohuken(36, "香川県", 6, 1);
		Todohuken t38 = new Todohuken(37, "愛媛県", 6, 2);
		Todohuken t39 = new Todohuken(38, "高知県", 6, 3);
		Todohuken t40 = new Todohuken(39, "福岡県", 7, 0);
		Todohuken t41 = new Todohuken(40, "佐賀県", 7, 1);
		Todohuken t42 = new Todohuken(41, "長崎県", 7, 2);
		Todohuken t43 = new Todohuken(42, "熊本県", 7, 3);
		Todohuken t44 = new Todohuken(43, "大分県", 7, 4);
		Todohuken t45 = new Todohuken(44, "宮崎県", 7, 5);
		Todohuken t46 = new Todohuken(45, "鹿児島県", 7, 6);
		Todohuken t47 = new Todohuken(46, "沖縄県", 7, 7);
		
		// Adding the entries in id order is what keeps each list index equal to its entry id.
		lt.add(t1);
		lt.add(t2);
		lt.add(t3);
		lt.add(t4);
		lt.add(t5);
		lt.add(t6);
		lt.add(t7);
		lt.add(t8);		
		lt.add(t9);
		lt.add(t10);
		lt.add(t11);
		lt.add(t12);
		lt.add(t13);
		lt.add(t14);
		lt.add(t15);
		lt.add(t16);
		lt.add(t17);
		lt.add(t18);
		lt.add(t19);
		lt.add(t20);
		lt.add(t21);
		lt.add(t22);
		lt.add(t23);
		lt.add(t24);
		lt.add(t25);
		lt.add(t26);
		lt.add(t27);
		lt.add(t28);
		lt.add(t29);
		lt.add(t30);		
		lt.add(t31);
		lt.add(t32);
		lt.add(t33);
		lt.add(t34);
		lt.add(t35);
		lt.add(t36);
		lt.add(t37);
		lt.add(t38);
		lt.add(t39);
		lt.add(t40);
		lt.add(t41);
		lt.add(t42);
		lt.add(t43);
		lt.add(t44);
		lt.add(t45);
		lt.add(t46);
		lt.add(t47);
		
		return lt;
	}
}
