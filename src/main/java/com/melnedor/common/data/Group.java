package com.melnedor.common.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a group list: a folder, an OS contacts group or a fixed entry. Groups travel in
 * Intents and inside a Contact, so the class is Serializable.
 *
 * kind: 1 = folder (GroupManager row, with children), 2 = OS contacts group (Groups row),
 * 3 = fixed entry (e.g. id -2 "no group", or a kana row with id -3), 0 = organization entry
 * (id -5). The pseudo ids are the Const.GROUP_* values.
 */
public class Group implements Serializable {

	/**
	 * Kept as a Long object: callers compare ids with ==.
	 */
	private Long id;
	private String name;
	private int kind;
	/**
	 * Only the four-argument constructor sets this field; otherwise it stays 0.
	 */
	private int kanaIndex;
	private String accountName;
	private String accountType;
	private String notes;
	private byte[] iconData;
	/**
	 * groupinfo.gorder of an OS group.
	 */
	private int order;
	/**
	 * GroupManager.gm_order of a folder.
	 */
	private int gmOrder;
	/**
	 * True for an OS group that has no groupinfo row.
	 */
	private boolean osFlag = false;
	/**
	 * Whether a folder is expanded in the top page list.
	 */
	private boolean click = false;
	private boolean checked = false;
	/**
	 * Data._ID of the GroupMembership row, for groups held by a Contact.
	 */
	private long membershipId;
	/**
	 * Members of a folder; null until the first addChild.
	 */
	private List<GroupChild> child;

	/**
	 * This leaves id null and kind 0, the organization-entry value. Because kind has no setter, a
	 * Group built here keeps kind 0.
	 */
	public Group() {
	}

	public Group(Long id, String name, int kind) {
		this.id = id;
		this.name = name;
		this.kind = kind;
	}

	/**
	 * kanaIndex is the page index of a kana row or a running index of an organization entry.
	 */
	public Group(Long id, String name, int kind, int kanaIndex) {
		this.id = id;
		this.name = name;
		this.kind = kind;
		this.kanaIndex = kanaIndex;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getKind() {
		return kind;
	}

	public int getKanaIndex() {
		return kanaIndex;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * The held array itself is returned, so writes to it show up in this Group.
	 */
	public byte[] getIconData() {
		return iconData;
	}

	public void setIconData(byte[] iconData) {
		this.iconData = iconData;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getGmOrder() {
		return gmOrder;
	}

	public void setGmOrder(int gmOrder) {
		this.gmOrder = gmOrder;
	}

	public boolean isOsFlag() {
		return osFlag;
	}

	public void setOsFlag(boolean osFlag) {
		this.osFlag = osFlag;
	}

	public boolean getClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public long getMembershipId() {
		return membershipId;
	}

	public void setMembershipId(long membershipId) {
		this.membershipId = membershipId;
	}

	/**
	 * This is null for a group that never had addChild called. The list itself is returned, so
	 * changes made through it change this Group.
	 */
	public List<GroupChild> getChild() {
		return child;
	}

	public void addChild(GroupChild c) {
		// The list is created on the first member, so non-folder groups carry none. Duplicates are
		// not checked.
		if (child == null) {
			child = new ArrayList<GroupChild>();
		}
		child.add(c);
	}
}
