/*
 * Checks the group-tab order that the drawer's sort screen produces. The test seeds groups and two
 * folders, opens the sort screen, taps rows' up and down arrows, saves, and reads the tab back
 * with the folder Kin opened. Three rounds run on one top page: moves down, a reset through
 * initGroup and its confirm dialog, then moves up. The helpers open, back and click come from
 * editGroupManagerTest.
 */
package com.ralnoTia;

import static com.ralnoTia.editGroupManagerTest.click;
import static com.ralnoTia.editGroupManagerTest.createFolder;
import static com.ralnoTia.editGroupManagerTest.group;
import static com.ralnoTia.editGroupManagerTest.back;
import static com.ralnoTia.editGroupManagerTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Group order from the drawer's sort screen, seen on the group tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SortGroupActivityTest {

	/**
	 * Only these texts count when the tab is read. Club sits inside Box, which is never opened, so
	 * it and any other label on the page are dropped.
	 */
	private static final List<String> NAMES = Arrays.asList("Kin", "Box", "Family", "Work", "Art", "Zoo");
	/**
	 * move compares these with the kind field of each SortGroupActivity.updownIb in a row.
	 */
	private static final int UP = 1, DOWN = 2;

	@Test
	public void moveFoldersGroupsAndMembersThenInitialise() {
		Device.prepare();
		for (String name : new String[] { "Art", "Club", "Family", "Work", "Zoo" }) {
			group(name);
		}
		phoneBook top = Device.startPhoneBook();
		createFolder(top, "Kin", "Family", "Work");
		createFolder(top, "Box", "Club");
		assertEquals(Arrays.asList("Kin", "Family", "Work", "Box", "Art", "Zoo"), tab(top));

		SortGroupActivity sort = sort(top);
		// Traced on the list above, each move swaps a row with its neighbour on the same level.
		// Kin passes Box, Family passes Work inside Kin, and Art passes Zoo, giving Box, Kin,
		// Work, Family, Zoo, Art.
		move(sort, "Kin", DOWN);
		move(sort, "Family", DOWN);
		move(sort, "Art", DOWN);
		save(sort, top);
		assertEquals(Arrays.asList("Box", "Kin", "Work", "Family", "Zoo", "Art"), tab(top));

		sort = sort(top);
		click(sort, sort.getString(R.string.initGroup));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		save(sort, top);
		// After the reset, the groups are back to Family, Work and Art, Zoo, while the expected
		// list still has Box ahead of Kin.
		assertEquals(Arrays.asList("Box", "Kin", "Family", "Work", "Art", "Zoo"), tab(top));

		sort = sort(top);
		move(sort, "Kin", UP);
		move(sort, "Work", UP);
		move(sort, "Zoo", UP);
		save(sort, top);
		assertEquals(Arrays.asList("Kin", "Work", "Family", "Box", "Zoo", "Art"), tab(top));
	}

	private static SortGroupActivity sort(phoneBook top) {
		top.findViewById(R.id.ll_drawer_group_sort).performClick();
		return open(top, SortGroupActivity.class);
	}

	/** Taps the row's up or down arrow. */
	private static void move(SortGroupActivity sort, String name, int kind) {
		// The text view's parent is taken as the row, and the arrows are looked for among its
		// children.
		ViewGroup row = (ViewGroup) Device.find(sort.findViewById(R.id.llSortList), name).getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof SortGroupActivity.updownIb
					&& ((SortGroupActivity.updownIb) row.getChildAt(i)).kind == kind) {
				row.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no arrow " + kind + " on " + name);
	}

	private static void save(SortGroupActivity sort, phoneBook top) {
		click(sort, sort.getString(R.string.save));
		assertTrue(sort.isFinishing());
		back(sort, top);
	}

	/** The group tab's rows in order, with the folder Kin opened. */
	private static List<String> tab(phoneBook top) {
		click(top, "Kin");
		List<String> out = new ArrayList<String>();
		for (String text : Device.texts(top)) {
			if (NAMES.contains(text)) {
				out.add(text);
			}
		}
		return out;
	}
}
