/*
 * Carries one news item as a mutable bean with plain getters and setters, and declares string
 * constants for a database name, a table name and column names. No code in this class links the
 * constants to the fields. DateComparator sorts these objects on orderDate, and RankComparator
 * sorts them on hatenaBMNum.
 */
package com.melnedor.common.data;

import android.graphics.Bitmap;

public class NewsData {

	public static final String DB_NAME = "ninnreader";	
	public static final String TABLE_NAME = "newsdata";
	public static final String INSERTDATE = "insertdate";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String CATEGORY = "category";
	public static final String PRESS = "press";
	/**
	 * The column strings differ from the constant names: IMAGE_URL holds "imagedata" and HTML
	 * holds "htmldata".
	 */
	public static final String IMAGE_URL = "imagedata";
	public static final String HTML = "htmldata";
	
	public static final String BODY = "body";
	
	/**
	 * ORDER holds the column name "gorder"; nothing inside this class ties it to the int field
	 * order below.
	 */
	public static final String ORDER = "gorder";
	
	public static final String BLOG_URL = "blog_url";
	
	public void setId(int id) {
		this.id = id;
	} 
	public int getId() {
		return id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategory() {
		return category;
	}
	public void setPress(String press) {
		this.press = press;
	}
	public String getPress() {
		return press;
	}
	

	private int id;
	private String title;
	private String url;
	private String updateDate = null;
	private String category = null;
	private String press = null;
	private String imageUrl = null;	
	/**
	 * DateComparator compares this as a plain string and places null last. For string order to
	 * match date order, the format must be zero-padded with the most significant part first.
	 */
	private String orderDate = null;
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	
    private Bitmap bmp;

	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	
	private int order;
	
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
	private boolean atodeFlag = false;
	public boolean isAtodeFlag() {
		return atodeFlag;
	}
	public void setAtodeFlag(boolean atodeFlag) {
		this.atodeFlag = atodeFlag;
	}
	
	/**
	 * RankComparator sorts on this value, largest first.
	 */
	private int hatenaBMNum;
	public int getHatenaBMNum() {
		return hatenaBMNum;
	}
	public void setHatenaBMNum(int hatenaBMNum) {
		this.hatenaBMNum = hatenaBMNum;
	}
	
	private String blogUrl;
	public String getBlogUrl() {
		return blogUrl;
	}
	public void setBlogUrl(String blogUrl) {
		this.blogUrl = blogUrl;
	}
	
	private int siteId;
	public int getSiteId() {
		return siteId;
	}
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	
	/**
	 * The getter and setter pass the array reference through without copying, so the caller and
	 * this object share the same bytes.
	 */
	private byte[] htmlData;
	public byte[] getHtmlData() {
		return htmlData;
	}
	public void setHtmlData(byte[] htmlData) {
		this.htmlData = htmlData;
	}
	
	private String body;
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
}
