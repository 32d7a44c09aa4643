package com.melnedor.common.data;

import java.io.Serializable;

/**
 * One member of a group folder (a GroupMember row): an OS contacts group placed in the folder.
 * Serializable because it travels inside a Group.
 */
public class GroupChild implements Serializable {

	/**
	 * GroupMember._id.
	 */
	private Long id;
	/**
	 * Groups._ID of the member group.
	 */
	private Long groupId;
	private String name;
	/**
	 * GroupMember.g_order.
	 */
	private int order;
	private String accountName;
	private String accountType;

	/**
	 * order starts at 0 and the account fields at null until their setters run. id, groupId and
	 * name are fixed here.
	 */
	public GroupChild(Long id, Long groupId, String name) {
		this.id = id;
		this.groupId = groupId;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
