package com.melnedor.database;

/**
 * Plain data holder for one row of the prefix table: a number prepended to the dialled number
 * (e.g. "184", to withhold the caller id).
 */
public class Prefix {

	/**
	 * A primitive, so an unset id reads as 0 rather than null.
	 */
	private long id;
	private String title;
	/**
	 * Text, so a leading 0 in the number is kept.
	 */
	private String number;
	/**
	 * Stored in the p_order column.
	 */
	private int order;
	/**
	 * Stored in the nonezero column; 1 drops the leading digit (0) of the dialled number before
	 * the prefix is prepended.
	 */
	private int noneZeroFlag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * The setter takes any int; no range is enforced here.
	 */
	public int getNoneZeroFlag() {
		return noneZeroFlag;
	}

	public void setNoneZeroFlag(int noneZeroFlag) {
		this.noneZeroFlag = noneZeroFlag;
	}
}
