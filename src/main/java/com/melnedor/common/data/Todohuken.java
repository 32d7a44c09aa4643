/*
 * Holds one entry: an id, a name, the chikiId of the group it belongs to, and its chikiNaiOrder
 * position inside that group.
 */
package com.melnedor.common.data;

public class Todohuken {
	/**
	 * ChikiUtility passes chikiId values from 0 to 7, and chikiNaiOrder counts from 0 within each
	 * group.
	 */
	public Todohuken(int id, String name, int chikiId, int chikiNaiOrder) {
		super();
		this.id = id;
		this.name = name;
		this.chikiId = chikiId;
		this.chikiNaiOrder = chikiNaiOrder;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	private int id;
	private String name;
	public int getChikiId() {
		return chikiId;
	}
	public void setChikiId(int chikiId) {
		this.chikiId = chikiId;
	}
	
	private int chikiId;
	public int getChikiNaiOrder() {
		return chikiNaiOrder;
	}
	public void setChikiNaiOrder(int chikiNaiOrder) {
		this.chikiNaiOrder = chikiNaiOrder;
	}
	private int chikiNaiOrder;
}
