/*
 * Shows a screen where the user reorders contact groups with up and down buttons. getGroups builds
 * the list: app-defined parent groups from GroupManager by gm_order, each with its GroupMember
 * children by g_order, followed by system groups not already shown as a child. SetGroupList turns
 * that list into groupView rows, each parent holding groupChildView rows, and flags the ends of
 * each block so no button moves an item past it. A button click calls sortGroup, which swaps the
 * stored order of the item and its neighbour and then rebuilds the whole list from storage. The
 * init button renumbers every order from scratch.
 */
package com.ralnoTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.GroupChild;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.view.TopTabView;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;
import com.ralnoTia.Util.AdUtility;

import java.util.ArrayList;
import java.util.List;

/**
 *  グループ並び順画面
 */
public class SortGroupActivity extends Activity {

	/**
	 * Direction codes passed to updownIb and sortGroup; any value other than KIND_UP is treated as
	 * down.
	 */
	private static final int KIND_UP = 1;
	private static final int KIND_DOWN = 2;
	/** 親グループ */
	private static final int GROUP_KIND_PARENT = 1;
	/** 子グループ */
	private static final int GROUP_KIND_CHILD = 2;

	/**
	 * Display width in pixels, read once in onCreate; the text views subtract button widths from
	 * it to size their columns.
	 */
	private int width;
	/**
	 * Number of GroupManager rows, set by getGroups; SetGroupList compares against it to find the
	 * last parent row.
	 */
	private int parentCount = 0;
	private int allCount = 0;
	/**
	 * Passed to GroupUtility when listing system groups in getGroups and initGroup.
	 */
	private Long MyContactId, StarredId;
	/**
	 * Compared with 1 in SetGroupList to give a lone non-parent row both end flags.
	 */
	private int nonChildCount = 0;
	private int dip12, dip24, dip48;

	/**
	 * アクティビティ開始時のメソッド
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utility.setScreenOrientation(this);

		LayoutInflater inflater = getLayoutInflater();
		View sortGroupView = inflater.inflate(R.layout.sortgroup, null);
		SettingUtility.setBackGroundColor(sortGroupView, this);
		setContentView(sortGroupView);

		AdUtility.setAdView(this, R.id.llAdView);

		// These pixel sizes must be read before SetGroupList runs, because every row, button and
		// text width below is computed from them.
		dip12 = getResources().getDimensionPixelSize(R.dimen.dip12);
		dip24 = getResources().getDimensionPixelSize(R.dimen.dip24);
		dip48 = getResources().getDimensionPixelSize(R.dimen.dip48);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();

		// 自分の連絡先ID取得
		MyContactId = Utility.getMyContactsId(this);
		// starredId取得
		StarredId = Utility.getStarredId(this);

		int height = display.getHeight();
		TopTabView topTab = new TopTabView(this, width, height,
				2, 0, false);

		String saveString = getString(R.string.save);
		// Each move is written to storage as soon as its button is clicked, so this button only
		// shows the success message and closes the screen.
		topTab.addPanelTextButtonView(IconUtil.getSaveIconForTab(this), saveString,
			new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// 成功のダイアログ
					Utility.showDialog(getApplicationContext(), getString(R.string.success));
					finish();
				}
			});

		String initString = getString(R.string.initGroup);
		// The init button reuses the save icon and goes through the confirmation in initGroups
		// before anything is renumbered.
		topTab.addPanelTextButtonView(IconUtil.getSaveIconForTab(this), initString,
			new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					initGroups();
				}
			});			
		LinearLayout llTab = (LinearLayout) findViewById(R.id.llTab);
		llTab.addView(topTab);
		// グループ並び順のセット
		SetGroupList();

	}

	/**
	 * 再開された時に呼ばれるメソッド
	 */
	@Override
	public void onResume() {
		super.onResume();
		AdUtility.setAdView(this, R.id.llAdView);
	}

	/**
	 * 一時停止された時に呼ばれるメソッド
	 */
	@Override
	public void onPause() {
		super.onPause();
		AdUtility.removeAd(this, R.id.llAdView);
	}
	
	/**
	 * Only the yes button calls initGroup; no just closes the dialog and leaves all orders as they
	 * are.
	 */
	private void initGroups(){
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.initText))
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            	initGroup();

            }
        })
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        })	
        .show();			
	}
	
	/**
	 * グループのorderを初期化する
	 */
	public void initGroup(){
		ContentResolver resolver = this
				.getContentResolver();
		ContentValues values = new ContentValues();
		try {
			// Renumbers three sets of orders starting at 1: system groups in the order
			// GroupUtility returns them, then GroupManager rows and GroupMember rows, each sorted
			// by name. Example: members named B, A, C get g_order 2, 1, 3. Any exception stops the
			// renumbering where it is, but the list is still redrawn and the success message still
			// shown.
			List<Group> groups = GroupUtility.getOSGroups(this, null, MyContactId, StarredId);
			if (groups != null) {
				// グループ取得
				SQLiteDatabase db = openOrCreateDatabase("phoneBook",
						MODE_PRIVATE, null);
				int sort = 1;
				for (int j = 0; j < groups.size(); j++) {
					GroupInfo gi = GroupInfoUtility.getGroupInfo(db, groups.get(j).getId());
					gi.setOrder(sort);
					GroupInfoUtility.update(db, gi);
					sort++;
				}
				db.close();
				Cursor cur = resolver.query(GroupManager.CONTENT_URI,
						new String[] { "_id" }, null, null,
						"name ASC ");
				sort = 1;
				while (cur.moveToNext()) {
					Long gmId = cur.getLong(0);

					values.put("gm_order", sort);
					resolver.update(GroupManager.CONTENT_URI.buildUpon()
							.appendPath(Long.toString(gmId)).build(), values,
							null, null);
					sort++;
					values.clear();
				}
				cur.close();
				cur = resolver.query(GroupMember.CONTENT_URI,
						new String[] { "_id" }, null, null,
						"name ASC ");
				sort = 1;
				while (cur.moveToNext()) {
					Long id = cur.getLong(0);

					values.put("g_order", sort);
					resolver.update(GroupMember.CONTENT_URI.buildUpon()
							.appendPath(Long.toString(id)).build(), values,
							null, null);
					sort++;
					values.clear();
				}
				cur.close();
			}
		} catch (Exception e) {

		}
		// Rebuilds the rows from storage so the new orders show at once.
		SetGroupList();
		// 成功のダイアログ
		Utility.showDialog(this, getString(R.string.success));		
	}

	/**
	 *  グループのリストをセットする
	 */
	private void SetGroupList() {
		try {
			List<Group> groups = getGroups();
			if (groups != null) {
				LinearLayout llSortList = (LinearLayout) findViewById(R.id.llSortList);
				// Clearing first lets this method run again after every change without duplicating
				// rows.
				llSortList.removeAllViews();
				// Row index i becomes each groupView's Now, which sortGroup later uses as a child
				// index into llSortList, so rows must be added in exactly this order.
				allCount = groups.size();
				// 今のループ回数（子グループでない親グループ）
				int nowCount = 1;
				// 今のループ回数（親グループ）
				int nowPCount = 1;
				for (int i = 0; i < allCount; i++) {
					groupView gv = null;
					// Parent rows come first; their end flags come from nowPCount against
					// parentCount. Example with parents P1, P2 then A, B, C: P1 is first, P2 last,
					// A first, B neither, C last since i equals allCount - 1. A first row has no
					// up button and a last row no down button, so a move never crosses between the
					// parent block and the rest.
					if (groups.get(i).getKind() == GROUP_KIND_PARENT) {
						if (parentCount == 1) {
							gv = new groupView(this, groups.get(i), i, true,
									true);
						} else if (nowPCount == 1) {
							gv = new groupView(this, groups.get(i), i, true,
									false);
						} else if (nowPCount == parentCount) {
							gv = new groupView(this, groups.get(i), i, false,
									true);
						} else {
							gv = new groupView(this, groups.get(i), i, false,
									false);
						}
						nowPCount++;
					} else {
						// Non-parent rows count from 1 again with nowCount, so the first one after
						// the parents loses its up button.
						if (nonChildCount == 1) {
							gv = new groupView(this, groups.get(i), i, true,
									true);
						} else if (nowCount == 1) {
							gv = new groupView(this, groups.get(i), i, true,
									false);
						} else if (i == allCount - 1) {
							gv = new groupView(this, groups.get(i), i, false,
									true);
						} else {
							gv = new groupView(this, groups.get(i), i, false,
									false);
						}
						nowCount++;
					}

					llSortList.addView(gv);
				}
				llSortList.invalidate();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * グループを取得する
	 * @return List<Group> 
	 */
	private List<Group> getGroups() {
		// On any exception the rows gathered so far are returned, which may be none.
		List<Group> list = new ArrayList<Group>();
		try {
			ContentResolver cur = (ContentResolver) this.getContentResolver();

			// アプリ内グループに登録済みのグループID
			List<Long> ContactIds = new ArrayList<Long>();

			Cursor cal = cur.query(GroupManager.CONTENT_URI, new String[] {
					"_id", "name", "gm_order" },
					null, null, "gm_order ASC ");
			// parentCount is set here and read by SetGroupList, so this method must run before the
			// rows are built.
			parentCount = cal.getCount();
			while (cal.moveToNext()) {
                int index0 = cal.getColumnIndex("_id");		
                Long id = cal.getLong(index0);

                index0 = cal.getColumnIndex("name");						
				String name = cal.getString(index0);

				Group group = new Group(id, name, GROUP_KIND_PARENT);

                index0 = cal.getColumnIndex("gm_order");						
				int order = cal.getInt(index0);
				group.setGmOrder(order);

				// メンバーを取得する
				Cursor cal2 = cur.query(GroupMember.CONTENT_URI, new String[] {
						"_id", "group_id",
						"name", "g_order" },
						"gm_id=" + id, null,
						"g_order ASC ");
                // Children of this parent are fetched by gm_id in g_order order; each child's
                // group_id is recorded so that group is not listed again at top level.
                while (cal2.moveToNext()) {
	                index0 = cal2.getColumnIndex("_id");							
					Long id2 = cal2.getLong(index0);

	                index0 = cal2.getColumnIndex("group_id");										
					Long groupId2 = cal2.getLong(index0);

	                index0 = cal2.getColumnIndex("name");										
					String name2 = cal2.getString(index0);

	                index0 = cal2.getColumnIndex("g_order");															
					int order2 = cal2.getInt(index0);

					GroupChild child = new GroupChild(id2, groupId2, name2);
					child.setOrder(order2);
					group.addChild(child);
					ContactIds.add(groupId2);
				}
				// カーソル閉じる
				cal2.close();

				list.add(group);
			}
			// カーソル閉じる
			cal.close();		

			// System groups follow the parents; a group is left out when its id equals any
			// recorded group_id, so a group already shown as a child appears only once.
			List<Group> groups = GroupUtility.getGroups(this, null, MyContactId, StarredId);
			if (groups != null) {
				for (int i = 0; i < groups.size(); i++) {
					Boolean check = true;
					for (int j = 0; j < ContactIds.size(); j++) {
						if (ContactIds.get(j).equals(groups.get(i).getId())) {
							check = false;
						}
					}
					if (check) {
						list.add(groups.get(i));
					}
				}
			}
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * グループの位置をSortする
	 * @param kind 方向（上/下）
	 * @param g グループ
	 * @param gc 子グループ
	 * @param pNow 今の位置（親グループ内で）
	 * @param cNow 今の位置（子グループ内で）
	 * @param pcKind 親/子の種類
	 */
	public void sortGroup(int kind, Group g, GroupChild gc, int pNow, int cNow,
			int pcKind) {
		try {
			ContentResolver cur = (ContentResolver) this.getContentResolver();
			ContentValues values = new ContentValues();
			// g and gc are not read; the item and its neighbour are found again from the rows on
			// screen by pNow and cNow, so those indices must match the current llSortList.
			LinearLayout llSortList = (LinearLayout) findViewById(R.id.llSortList);

			// pcKind 1 comes from the button of any group row, parent or not; the group's own kind
			// then picks which store holds its order.
			if (pcKind == GROUP_KIND_PARENT) {
				groupView gv, gv2;
				gv = (groupView) llSortList.getChildAt(pNow);
				if (kind == KIND_UP) {
					gv2 = (groupView) llSortList.getChildAt(pNow - 1);
				} else {
					gv2 = (groupView) llSortList.getChildAt(pNow + 1);
				}
				if (gv.group.getKind() == GROUP_KIND_PARENT) {
					// Orders are read from the in-memory Group objects, so both writes use values
					// from before the swap. Example: P1 at 1 and P2 at 2, up on P2 (pNow 1) writes
					// 1 to P2 and 2 to P1.
					values.put("gm_order", gv2.group.getGmOrder());
					cur.update(GroupManager.CONTENT_URI
							.buildUpon()
							.appendPath(
									Long.toString(gv.group.getId())).build(),
							values, null, null);
					values.clear();

					values.put("gm_order", gv.group.getGmOrder());
					cur.update(GroupManager.CONTENT_URI
							.buildUpon()
							.appendPath(Long.toString(gv2.group.getId()))
							.build(), values, null, null);
					values.clear();
				} else {
					// Non-parent rows keep their order in the GroupInfo table of the local
					// phoneBook database; both records are loaded and their orders exchanged
					// through temp.
					SQLiteDatabase db = openOrCreateDatabase("phoneBook",
							MODE_PRIVATE, null);
					// グループ取得
					GroupInfo gInfo1 = GroupInfoUtility.getGroupInfo(db, gv.group.getId());
					// グループ取得
					GroupInfo gInfo2 = GroupInfoUtility.getGroupInfo(db, gv2.group.getId());
					int temp = gInfo1.getOrder();
					gInfo1.setOrder(gInfo2.getOrder());
					gInfo2.setOrder(temp);
					GroupInfoUtility.update(db, gInfo1);
					GroupInfoUtility.update(db, gInfo2);
					db.close();
				}
			} else {
				// For a child, pNow picks the parent row and cNow the child inside its childView;
				// the neighbour is the child just above or below in that same parent.
				groupView gv = (groupView) llSortList.getChildAt(pNow);
				groupChildView gcv = (groupChildView) gv.childView
						.getChildAt(cNow);
				groupChildView gcv2;
				if (kind == KIND_UP) {
					gv = (groupView) llSortList.getChildAt(pNow);
					gcv2 = (groupChildView) gv.childView.getChildAt(cNow - 1);
				} else {
					gv = (groupView) llSortList.getChildAt(pNow);
					gcv2 = (groupChildView) gv.childView.getChildAt(cNow + 1);
				}
				// The same two-write swap as for parents, applied to g_order of the two
				// GroupMember rows.
				values.put("g_order", gcv2.child.getOrder());
				cur.update(GroupMember.CONTENT_URI.buildUpon()
						.appendPath(Long.toString(gcv.child.getId())).build(),
						values, null, null);
				values.clear();

				values.put("g_order", gcv.child.getOrder());
				cur.update(GroupMember.CONTENT_URI.buildUpon()
						.appendPath(Long.toString(gcv2.child.getId())).build(),
						values, null, null);
				values.clear();
			}
			// The whole list is rebuilt from storage, which also recomputes every Now and end flag
			// after the move.
			SetGroupList();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * グループの位置上下ボタンクラス
	 */
	public class updownIb extends LinearLayout {
		/**
		 * kind, pcKind, pNow and cNow are read back from the clicked view and passed to sortGroup.
		 */
		int kind;
		Group g;
		GroupChild gc;
		int pcKind;
		private ImageView ib;
		int pNow, cNow;

		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param kind 方向（上/下）
		 * @param g グループ
		 * @param pNow 今の位置（親グループ内で）
		 */
		public updownIb(Context context, int kind, Group g, int pNow) {
			// The clickable area is a dip48 square with the dip24 icon centred inside it.
			super(context);			
			ib = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dip24, dip24);
			ib.setLayoutParams(params);
			this.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
			this.setGravity(Gravity.CENTER);
			this.addView(ib);
			this.kind = kind;
			this.g = g;
			this.pNow = pNow;
			// pcKind 1 marks a group row's button; g is set and gc stays null.
			pcKind = 1;

			setButton();
		}

		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param kind 方向（上/下）
		 * @param gc 子グループ
		 * @param pNow 今の位置（親グループ内で）
		 * @param cNow 今の位置（子グループ内で）
		 */
		public updownIb(Context context, int kind, GroupChild gc, int pNow,
				int cNow) {
			super(context);			
			ib = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dip24, dip24);
			ib.setLayoutParams(params);
			this.setLayoutParams(new LinearLayout.LayoutParams(dip48, dip48));
			this.setGravity(Gravity.CENTER);
			this.addView(ib);
			this.kind = kind;
			this.gc = gc;
			this.pNow = pNow;
			this.cNow = cNow;
			// pcKind 2 marks a child row's button; g stays null.
			pcKind = 2;
			setButton();
		}

		/**
		 * ボタンのセット
		 */
		private void setButton() {
			// pcKind is tested before g.getKind(), so a child button, whose g is null, never
			// reaches that call. Parent rows get the circle icons, all other rows the plain ones.
			if (kind == KIND_UP) {
				if (pcKind == 1 && g.getKind() == GROUP_KIND_PARENT)
					ib.setImageResource(IconUtil.getUpCircleIcon());
				else
					ib.setImageResource(IconUtil.getUpIcon());
			} else {
				if (pcKind == 1 && g.getKind() == GROUP_KIND_PARENT)
					ib.setImageResource(IconUtil.getDownCircleIcon());
				else
					ib.setImageResource(IconUtil.getDownIcon());
			}
			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					updownIb iu = (updownIb) view;
					sortGroup(iu.kind, iu.g, iu.gc, iu.pNow, iu.cNow, iu.pcKind);
				}
			});
			this.setBackgroundResource(android.R.drawable.list_selector_background);
		}

	}

	/**
	 * 新・子グループクラス
	 */
	public class groupChildView extends LinearLayout {
		public GroupChild child;
		public groupChildText gct;
		public int Now;

		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param g 子グループ
		 * @param firstFlag 先頭かどうか
		 * @param lastFlag 末尾かどうか
		 * @param i 今の位置（子グループ内で）
		 * @param i2 今の位置（親グループ内で）
		 */
		public groupChildView(Context context, GroupChild g, Boolean firstFlag,
				Boolean lastFlag, int i, int i2) {
			// Now is this child's index within its parent, the same value its buttons carry as
			// cNow; i2 is the parent's row index.
			super(context);
			this.child = g;
			Now = i;
			gct = new groupChildText(context, g);
			this.setOrientation(VERTICAL);
			this.setGravity(Gravity.CENTER_VERTICAL);

			// Dividerを上に入れる
			if (firstFlag) {
				this.addView(SettingUtility.getDividerImage(context));
			}

			LinearLayout ll = new LinearLayout(context);				
			ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			ll.addView(gct);
			// A first child gets a blank dip48 view in place of the up button so its down button
			// lines up with the others.
			if (!firstFlag) {
				updownIb ib = new updownIb(context,
						KIND_UP, g, i2, i);
				ll.addView(ib);
			} else {
				TextView tv = new TextView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dip48, dip48);
				tv.setLayoutParams(params);
				ll.addView(tv);
			}

			// A last child has no down button and no divider below it.
			if (!lastFlag) {
				updownIb ib = new updownIb(context,
						KIND_DOWN, g, i2, i);
				ll.addView(ib);
			}	
			
			this.addView(ll);
			
			// Dividerを下に入れる
			if (!lastFlag) {
				this.addView(SettingUtility.getDividerImage(context));
			}
		}
	}

	/**
	 * 新・グループクラス
	 */
	public class groupView extends LinearLayout {
		public Group group;
		public groupText gt;
		public int Now;
		public LinearLayout childView;
		public ImageView arrow;

		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param g グループ
		 * @param i 今の位置（親グループ内で）
		 * @param firstFlag 先頭かどうか
		 * @param lastFlag 末尾かどうか
		 */
		public groupView(Context context, Group g, int i, Boolean firstFlag,
				Boolean lastFlag) {
			// Stacks three parts vertically: the header row, childView holding any child rows, and
			// a divider.
			super(context);
			this.group = g;
			Now = i;
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setOrientation(VERTICAL);
			// childView, and arrow for parents, must exist before groupText is created, since
			// groupText fills childView and sets arrow's image.
			childView = new LinearLayout(context);
			childView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			childView.setOrientation(LinearLayout.VERTICAL);

			LinearLayout ll = new LinearLayout(context);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// 親グループの場合は、画像を入れる
			if (g.getKind() == GROUP_KIND_PARENT) {
				// Only parent rows get arrow; it stays null for other rows, and groupText touches
				// it only for parents.
				arrow = new ImageView(context);				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dip24, dip24);
				params.setMargins(dip12, dip12, dip12, dip12);
				arrow.setLayoutParams(params);
				arrow.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_folder_grey600_24dp));
				ll.addView(arrow);
			}

			gt = new groupText(context, g, this);

			ll.addView(gt);

			// Both branches build the same buttons: a first row gets a blank dip48 placeholder
			// instead of an up button, and a last row has no down button.
			if (g.getKind() == GROUP_KIND_PARENT) {
				if (firstFlag) {
					TextView tv = new TextView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							dip48, dip48);
					tv.setLayoutParams(params);
					ll.addView(tv);
				} else {
					updownIb ib = new updownIb(context, KIND_UP, g, Now);
					ll.addView(ib);
				}
				if (!lastFlag) {
					updownIb ib = new updownIb(context, KIND_DOWN, g, Now);
					ll.addView(ib);
				}
			} else {
				if (firstFlag) {
					TextView tv = new TextView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							dip48, dip48);
					tv.setLayoutParams(params);
					ll.addView(tv);
				} else {
					updownIb ib = new updownIb(context, KIND_UP, g, Now);
					ll.addView(ib);
				}
				if (!lastFlag) {
					updownIb ib = new updownIb(context, KIND_DOWN, g, Now);
					ll.addView(ib);
				}
			}

			// グループ
			this.addView(ll);
			this.addView(childView);
			
			// Dividerを下に入れる
			this.addView(SettingUtility.getDividerImage(context));
			
		}

	}

	
	/**
	 * 子グループテキストクラス
	 *
	 */
	public class groupChildText extends TextView {
		GroupChild child;

		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param child 子グループ
		 */
		public groupChildText(Context context, GroupChild child) {
			super(context);
			this.child = child;
			// The text gets the width minus three dip48 widths: the left indent, the up button or
			// its placeholder, and the down button. Example: with width 1080 px and dip48 144 px,
			// the text is 648 px wide.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width - dip48 - dip48 - dip48, LayoutParams.WRAP_CONTENT);
			params.setMargins(dip48, 0, 0, 0);

			this.setLayoutParams(params);
			SettingUtility.setTextInfo(this, context);			
			this.setText(child.getName());
		}
	}

	/**
	 * グループテキストクラス
	 *
	 */
	public class groupText extends AppCompatTextView {
		Group group;
		groupView parentView;

		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param group グループ
		 * @param parentView 親グループ
		 */
		public groupText(Context context, Group group, groupView parentView) {
			super(context);
			this.group = group;
			this.parentView = parentView;			
			// 親グループの場合とそうでない場合で処理が分かれる。
			// 親グループの場合は48dipを3つ分引いて表示
			// そうでない場合は48dipを2つ分引いて表示
			if (group.getKind() == GROUP_KIND_PARENT) {
				// For parents the third dip48 leaves room for the folder icon, which is dip24 wide
				// with dip12 margins on each side.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width - dip48 - dip48 - dip48, LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width - dip48 - dip48, LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);
			}
			SettingUtility.setTextInfo(this, context);			
			this.setText(group.getName());

			// 親グループの場合は子グループをAddする
			if (group.getKind() == GROUP_KIND_PARENT) {
				// Child rows go into parentView.childView: a single child gets both end flags,
				// otherwise index 0 is first and the last index is last. Each receives the parent
				// row's Now so its buttons can find this row again.
				if (group.getChild() != null) {
					for (int i = 0; i < group.getChild().size(); i++) {
						groupChildView childView;
						if (group.getChild().size() == 1) {
							childView = new groupChildView(context, (GroupChild) group
									.getChild().get(i), true, true, i,
									this.parentView.Now);
						} else {
							if (i == group.getChild().size() - 1) {
								childView = new groupChildView(context, (GroupChild) group
										.getChild().get(i), false, true, i,
										this.parentView.Now);
							} else if (i == 0) {
								childView = new groupChildView(context, (GroupChild) group
										.getChild().get(i), true, false, i,
										this.parentView.Now);
							} else {
								childView = new groupChildView(context, (GroupChild) group
										.getChild().get(i), false, false, i,
										this.parentView.Now);
							}
						}
						this.parentView.childView.addView(childView);
					}
				}
				// Drawableの設定
				parentView.arrow.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_folder_grey600_24dp));
			}
		}
	}

}
