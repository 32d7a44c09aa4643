/*
 * Plain data holder for one row of the mailnglist table, along with the table and column names
 * that the SQL in MailingListUtility builds on. Its getters and setters only store and return
 * values, with no checks.
 */
package com.melnedor.database;

public class MailingList {

	public final static String DB_NAME = "phoneBook";
	/**
	 * Spelled the same way as the table created in MailingListUtility, so the two names must stay
	 * in step.
	 */
	public final static String TABLE_NAME = "mailnglist";
	public final static String TITLE = "title";
	public final static String MEMBER_LIST = "memberlist";
	public final static String M_ORDER = "M_order";
	public final static String MAIL_TITLE = "mailtitle";
	public final static String MAIL_TITLE_FLAG = "mailtitleflag";
	public final static String MAIL_BODY = "mailbody";
	public final static String MAIL_BODY_FLAG = "mailbodyflag";
	public final static String SMS_FLAG = "smsflag";
	public final static String IKKATU_FLAG = "ikkatu";
	/**
	 * Values for smsFlag. MailingListUtility treats any value other than FLAG_MAIL as SMS.
	 */
	public final static int FLAG_MAIL = 0;
	public final static int FLAG_SMS = 1;

	private Long id;
	private String title;
	/**
	 * Comma-separated ContactsContract.Data _ID values, which MailingListUtility places as-is
	 * inside an SQL IN (...) list.
	 */
	private String memberList;
	/**
	 * Sort value for the M_order column. MailingListUtility.insert sets it equal to the new row
	 * id.
	 */
	private int order;
	/**
	 * MailingListUtility reads and writes only id, title, memberList, order and smsFlag, so this
	 * field and the ones below keep their defaults on objects loaded from the database.
	 */
	private String mailTitle;
	private int mailTitleFlag;
	private String mailBody;
	private int mailBodyFlag;
	private int smsFlag;        // 0 : mail, 1 : sms
	private int ikkatu;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemberList() {
		return memberList;
	}

	public void setMemberList(String memberList) {
		this.memberList = memberList;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
	
	public String getMailTitle() {
		return mailTitle;
	}
	
	public void setMailTitle(String mailTitle) {
		this.mailTitle = mailTitle;
	}

    public int getMailTitleFlag() {
        return mailTitleFlag;
    }
    
    public void setMailTitleFlag(int nMailTitleFlag) {
        this.mailTitleFlag = nMailTitleFlag;
    }
    
	public String getMailBody() {
		return mailBody;
	}
	
	public void setMailBody(String mailBody) {
		this.mailBody = mailBody;
	}
	
	public int getMailBodyFlag() {
        return mailBodyFlag;
    }
    
    public void setMailBodyFlag(int nMailBodyFlag) {
        this.mailBodyFlag = nMailBodyFlag;
    }
    
	public int getIkkatuFlag() {
		return ikkatu;
	}

	public void setIkkatuFlag(int nFlag) {
		this.ikkatu = nFlag;
	}

	public int getSMSFlag() {
        return smsFlag;
    }
    
    public void setSMSFlag(int nSMSFlag) {
        this.smsFlag = nSMSFlag;
    }
}
