package com.melnedor.common.data;

import com.melnedor.common.util.Const;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for one contact (a raw contact and its data rows), or for a kana header row in a
 * contact list (id -1, index flag set). It is Serializable because it is passed in an Intent, so
 * the row classes and the groups it holds are Serializable too.
 *
 * Each setLXxx call appends one row to its list; a list stays null until its first row, so
 * callers null-check getLXxx(). Row ids are Data._ID, or -1 for rows not read from the provider.
 */
public class Contact implements Serializable {

	/**
	 * RawContacts._ID for full contacts; -1 marks a kana header row.
	 */
	private long id;
	private long contactId;
	private long rawContactId;
	private long nameId;
	private long imageId;
	/**
	 * -1 means the contact has no note row yet, so the edit code inserts one instead of updating.
	 */
	private long notesId = -1;
	/**
	 * 0 means no mail, -1 means the mail address is the one in mainMailAddress.
	 */
	private long primaryEmailid = 0;
	private String accountName;
	private String accountType;
	private int sendToVoiceMail;
	private String customRingtone;
	private int starred;

	private String familyName;
	/**
	 * The given name, not the display name.
	 */
	private String name;
	private String middleName;
	private String phoneticFamilyName;
	/**
	 * The phonetic given name.
	 */
	private String phoneticName;
	private String prefix;
	private String suffix;
	private String fullName;
	private String phoneticFullName;

	private byte[] image;
	private String notes;
	private String bizcaroidImagePath;

	private String mainPhoneNumber;
	private int mainPhoneType;
	private String mainPhoneLabel;
	/**
	 * The literal "-1L" marks a phone-only row in mail pickers and mailing lists.
	 */
	private String mainMailAddress;
	private int mainMailType;
	private String mainMailLabel;
	private String mainAddress;
	private String mainNickname;
	private String mainOrganizationCompany;
	private String mainOrganizationTitle;

	private boolean check = false;
	private boolean checkCC = false;
	private boolean checkBCC = false;
	private boolean indexFlag = false;
	private String indexWord;
	private boolean searchWordFlag = false;
	private String searchWord;

	private List<PhoneNumber> lPhoneNumber;
	private List<EmailAddress> lEmailAddress;
	private List<ChatAddress> lChatAddress;
	private List<Address> lAddress;
	private List<Organizations> lOrganizations;
	private List<Group> lGroup;
	private List<Event> lEvent;
	private List<Website> lWebsite;
	private List<Nickname> lNickname;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public long getNameId() {
		return nameId;
	}

	public void setNameId(long nameId) {
		this.nameId = nameId;
	}

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public long getNotesId() {
		return notesId;
	}

	public void setNotesId(long notesId) {
		this.notesId = notesId;
	}

	public long getPrimaryEmailid() {
		return primaryEmailid;
	}

	public void setPrimaryEmailid(long primaryEmailid) {
		this.primaryEmailid = primaryEmailid;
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

	public int getSendToVoiceMail() {
		return sendToVoiceMail;
	}

	public void setSendToVoiceMail(int sendToVoiceMail) {
		this.sendToVoiceMail = sendToVoiceMail;
	}

	public String getCustomRingtone() {
		return customRingtone;
	}

	public void setCustomRingtone(String customRingtone) {
		this.customRingtone = customRingtone;
	}

	public int getStarred() {
		return starred;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getPhoneticFamilyName() {
		return phoneticFamilyName;
	}

	public void setPhoneticFamilyName(String phoneticFamilyName) {
		this.phoneticFamilyName = phoneticFamilyName;
	}

	public String getPhoneticName() {
		return phoneticName;
	}

	public void setPhoneticName(String phoneticName) {
		this.phoneticName = phoneticName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getPhoneticFullName() {
		return phoneticFullName;
	}

	public void setPhoneticFullName(String phoneticFullName) {
		this.phoneticFullName = phoneticFullName;
	}

	/**
	 * The name matched by the contact search: the full name without its spaces, so a query that
	 * spans the family and given names still matches (the loaders join the parts with spaces).
	 * Null when there is no full name.
	 */
	public String getSearchName() {
		if (fullName == null) {
			return null;
		}
		return fullName.replace(" ", "");
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getBizcaroidImagePath() {
		return bizcaroidImagePath;
	}

	public void setBizcaroidImagePath(String bizcaroidImagePath) {
		this.bizcaroidImagePath = bizcaroidImagePath;
	}

	public String getMainPhoneNumber() {
		return mainPhoneNumber;
	}

	public void setMainPhoneNumber(String mainPhoneNumber) {
		this.mainPhoneNumber = mainPhoneNumber;
	}

	public int getMainPhoneType() {
		return mainPhoneType;
	}

	public void setMainPhoneType(int mainPhoneType) {
		this.mainPhoneType = mainPhoneType;
	}

	public String getMainPhoneLabel() {
		return mainPhoneLabel;
	}

	public void setMainPhoneLabel(String mainPhoneLabel) {
		this.mainPhoneLabel = mainPhoneLabel;
	}

	public String getMainMailAddress() {
		return mainMailAddress;
	}

	public void setMainMailAddress(String mainMailAddress) {
		this.mainMailAddress = mainMailAddress;
	}

	public int getMainMailType() {
		return mainMailType;
	}

	public void setMainMailType(int mainMailType) {
		this.mainMailType = mainMailType;
	}

	public String getMainMailLabel() {
		return mainMailLabel;
	}

	public void setMainMailLabel(String mainMailLabel) {
		this.mainMailLabel = mainMailLabel;
	}

	public String getMainAddress() {
		return mainAddress;
	}

	public void setMainAddress(String mainAddress) {
		this.mainAddress = mainAddress;
	}

	public String getMainNickname() {
		return mainNickname;
	}

	public void setMainNickname(String mainNickname) {
		this.mainNickname = mainNickname;
	}

	public String getMainOrganizationCompany() {
		return mainOrganizationCompany;
	}

	public void setMainOrganizationCompany(String mainOrganizationCompany) {
		this.mainOrganizationCompany = mainOrganizationCompany;
	}

	public String getMainOrganizationTitle() {
		return mainOrganizationTitle;
	}

	public void setMainOrganizationTitle(String mainOrganizationTitle) {
		this.mainOrganizationTitle = mainOrganizationTitle;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean getCheckCC() {
		return checkCC;
	}

	public void setCheckCC(boolean checkCC) {
		this.checkCC = checkCC;
	}

	public boolean getCheckBCC() {
		return checkBCC;
	}

	public void setCheckBCC(boolean checkBCC) {
		this.checkBCC = checkBCC;
	}

	public boolean isIndexFlag() {
		return indexFlag;
	}

	public void setIndexFlag(boolean indexFlag) {
		this.indexFlag = indexFlag;
	}

	public String getIndexWord() {
		return indexWord;
	}

	public void setIndexWord(String indexWord) {
		this.indexWord = indexWord;
	}

	public boolean isSearchWordFlag() {
		return searchWordFlag;
	}

	public void setSearchWordFlag(boolean searchWordFlag) {
		this.searchWordFlag = searchWordFlag;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public List<PhoneNumber> getLPhoneNumber() {
		return lPhoneNumber;
	}

	/**
	 * Appends one phone row: Phone._ID, Phone.NUMBER, Phone.TYPE and its display label.
	 */
	public void setLPhoneNumber(long id, String number, int type, String sType) {
		if (lPhoneNumber == null) {
			lPhoneNumber = new ArrayList<PhoneNumber>();
		}
		lPhoneNumber.add(new PhoneNumber(id, number, type, sType));
	}

	public List<EmailAddress> getLEmailAddress() {
		return lEmailAddress;
	}

	/**
	 * Appends one mail row: Email._ID, Email.DATA, Email.TYPE and its display label.
	 */
	public void setLEmailAddress(long id, String emailAddress, int type, String sType) {
		if (lEmailAddress == null) {
			lEmailAddress = new ArrayList<EmailAddress>();
		}
		lEmailAddress.add(new EmailAddress(id, emailAddress, type, sType));
	}

	public List<ChatAddress> getLChatAddress() {
		return lChatAddress;
	}

	/**
	 * Appends one chat row: Data._ID, Im.DATA, the protocol key ("pre:" + Im.PROTOCOL for rows
	 * read from the provider) and the protocol's display name.
	 */
	public void setLChatAddress(long id, String chatAddress, String type, String sType) {
		if (lChatAddress == null) {
			lChatAddress = new ArrayList<ChatAddress>();
		}
		lChatAddress.add(new ChatAddress(id, chatAddress, type, sType));
	}

	public List<Address> getLAddress() {
		return lAddress;
	}

	/**
	 * Appends an address that has only its formatted text.
	 */
	public void setLAddress(long id, String address, int type, String sType) {
		setLAddress(id, address, type, sType, null, null, null, null, null, null, null);
	}

	public void setLAddress(long id, String address, int type, String sType,
			String postCode, String region, String city, String street) {
		setLAddress(id, address, type, sType, postCode, region, city, street, null, null, null);
	}

	/**
	 * Appends one postal row: Data._ID, FORMATTED_ADDRESS, TYPE, display label, POSTCODE, REGION,
	 * CITY, STREET, POBOX, COUNTRY and NEIGHBORHOOD.
	 */
	public void setLAddress(long id, String address, int type, String sType,
			String postCode, String region, String city, String street,
			String pobox, String country, String neighborhood) {
		if (lAddress == null) {
			lAddress = new ArrayList<Address>();
		}
		lAddress.add(new Address(id, address, type, sType, postCode, region, city, street,
				pobox, country, neighborhood));
	}

	public List<Organizations> getLOrganizations() {
		return lOrganizations;
	}

	/**
	 * Appends one organization row: Data._ID, COMPANY, TITLE, TYPE and its display label.
	 */
	public void setLOrganizations(long id, String company, String title, int type, String sType) {
		if (lOrganizations == null) {
			lOrganizations = new ArrayList<Organizations>();
		}
		lOrganizations.add(new Organizations(id, company, title, type, sType));
	}

	public List<Group> getLGroup() {
		return lGroup;
	}

	/**
	 * Appends one group membership: the group's id (Groups._ID), the membership row's Data._ID and
	 * the group's title. The group is an OS contacts group.
	 */
	public void setLGroup(Long groupId, long membershipId, String name) {
		if (lGroup == null) {
			lGroup = new ArrayList<Group>();
		}
		Group group = new Group(groupId, name, Const.GROUP_KIND_CHILD);
		group.setMembershipId(membershipId);
		lGroup.add(group);
	}

	public List<Event> getLEvent() {
		return lEvent;
	}

	/**
	 * Appends one event row: Data._ID, START_DATE ("yyyy-MM-dd"), TYPE (3 is the birthday) and its
	 * display label.
	 */
	public void setLEvent(long id, String startDate, int type, String sType) {
		if (lEvent == null) {
			lEvent = new ArrayList<Event>();
		}
		lEvent.add(new Event(id, startDate, type, sType));
	}

	public List<Website> getLWebsite() {
		return lWebsite;
	}

	/**
	 * Appends one website row: Data._ID, URL, TYPE and its display label.
	 */
	public void setLWebsite(long id, String url, int type, String sType) {
		if (lWebsite == null) {
			lWebsite = new ArrayList<Website>();
		}
		lWebsite.add(new Website(id, url, type, sType));
	}

	public List<Nickname> getLNickname() {
		return lNickname;
	}

	/**
	 * Appends one nickname row: Data._ID, NAME, TYPE and its display label.
	 */
	public void setLNickname(long id, String name, int type, String sType) {
		if (lNickname == null) {
			lNickname = new ArrayList<Nickname>();
		}
		lNickname.add(new Nickname(id, name, type, sType));
	}

	/*
	 * Row classes. In each, getType() is the kind's TYPE column (0 = custom) and getSType() is the
	 * display label: the LABEL column, or the localized name of the type.
	 */

	public static class PhoneNumber implements Serializable {

		private long id;
		private String number;
		private int type;
		private String sType;

		public PhoneNumber(long id, String number, int type, String sType) {
			this.id = id;
			this.number = number;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getNumber() {
			return number;
		}

		public int getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}
	}

	public static class EmailAddress implements Serializable {

		private long id;
		private String emailAddress;
		private int type;
		private String sType;

		public EmailAddress(long id, String emailAddress, int type, String sType) {
			this.id = id;
			this.emailAddress = emailAddress;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getEmailAddress() {
			return emailAddress;
		}

		public int getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}
	}

	/**
	 * type is the protocol key and sType the protocol's display name, as given to
	 * setLChatAddress.
	 */
	public static class ChatAddress implements Serializable {

		private long id;
		private String chatAddress;
		private String type;
		private String sType;

		public ChatAddress(long id, String chatAddress, String type, String sType) {
			this.id = id;
			this.chatAddress = chatAddress;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getChatAddress() {
			return chatAddress;
		}

		public String getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}
	}

	public static class Address implements Serializable {

		private long id;
		private String address;
		private int type;
		private String sType;
		private String postCode;
		private String region;
		private String city;
		private String street;
		private String pobox;
		private String country;
		private String neighborhood;

		public Address(long id, String address, int type, String sType,
				String postCode, String region, String city, String street,
				String pobox, String country, String neighborhood) {
			this.id = id;
			this.address = address;
			this.type = type;
			this.sType = sType;
			this.postCode = postCode;
			this.region = region;
			this.city = city;
			this.street = street;
			this.pobox = pobox;
			this.country = country;
			this.neighborhood = neighborhood;
		}

		public long getId() {
			return id;
		}

		public String getAddress() {
			return address;
		}

		public int getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}

		public String getPostCode() {
			return postCode;
		}

		public String getRegion() {
			return region;
		}

		public String getCity() {
			return city;
		}

		public String getStreet() {
			return street;
		}

		public String getPobox() {
			return pobox;
		}

		public String getCountry() {
			return country;
		}

		public String getNeighborhood() {
			return neighborhood;
		}
	}

	public static class Organizations implements Serializable {

		private long id;
		private String company;
		private String title;
		private int type;
		private String sType;

		public Organizations(long id, String company, String title, int type, String sType) {
			this.id = id;
			this.company = company;
			this.title = title;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getCompany() {
			return company;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}
	}

	public static class Event implements Serializable {

		private long id;
		private String startDate;
		private int type;
		private String sType;

		public Event(long id, String startDate, int type, String sType) {
			this.id = id;
			this.startDate = startDate;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getStartDate() {
			return startDate;
		}

		public int getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}
	}

	public static class Website implements Serializable {

		private long id;
		private String url;
		private int type;
		private String sType;

		public Website(long id, String url, int type, String sType) {
			this.id = id;
			this.url = url;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getURL() {
			return url;
		}

		public int getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}
	}

	public static class Nickname implements Serializable {

		private long id;
		private String name;
		private int type;
		private String sType;

		public Nickname(long id, String name, int type, String sType) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}
	}
}
