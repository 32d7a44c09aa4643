package com.melnedor.database;

/**
 * Plain data holder for one row of the groupinfo table: the app's own melody, order and icon for
 * an OS contacts group.
 */
public class GroupInfo {

	/**
	 * Boxed, unlike groupId, so it can be null; == on two Long ids compares references, not
	 * numbers.
	 */
	private Long id;
	/**
	 * Ringtone URI string; "gphonenonemelody" means the group has no melody. May be null.
	 */
	private String melody;
	/**
	 * Groups._ID of the OS group (groupid column). Kept as a primitive so that comparing it with
	 * a Group id by == compares the numbers.
	 */
	private long groupId;
	/**
	 * Stored in the gorder column.
	 */
	private int order;
	/**
	 * Stored in the groupicon column.
	 */
	private byte[] iconData;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMelody() {
		return melody;
	}

	public void setMelody(String melody) {
		this.melody = melody;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Returns the array itself, so a change to it changes this object's icon.
	 */
	public byte[] getIconData() {
		return iconData;
	}

	public void setIconData(byte[] iconData) {
		this.iconData = iconData;
	}
}
