/*
 * Builds and compares contact records: one method trims two contacts down to their differences,
 * two others build a Contact from the extras of the Intent that started an Activity, and a lookup
 * finds a Japanese prefecture name inside an address. The two extras readers create the Contact
 * only when the first usable value is found, then add each further value to it, so they return
 * null when nothing usable arrives. Both pass address text to getTodouhukenName and cut the
 * prefecture it finds out of the street part. There is no shared state: every method is static and
 * works only on its arguments and the Activity's Intent.
 */
package com.melnedor.Util.Contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Contact.Address;
import com.melnedor.common.data.Contact.ChatAddress;
import com.melnedor.common.data.Contact.EmailAddress;
import com.melnedor.common.data.Contact.Event;
import com.melnedor.common.data.Contact.Nickname;
import com.melnedor.common.data.Contact.Organizations;
import com.melnedor.common.data.Contact.PhoneNumber;
import com.melnedor.common.data.Contact.Website;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;

/**
 * Only static methods and no fields, so callers need no instance and no call order.
 */
public class PeopleUtility {
    /**
     * Removes every entry that appears in both contacts from both lists, for phones, emails,
     * chats, addresses, organizations, groups, websites, events and nicknames, so only added
     * entries stay in newContact and only dropped entries stay in oldContact. Both contacts are
     * changed in place and nothing is returned. A kind is skipped when either contact's list for
     * it is null. Each new entry is paired with the first equal old entry still left, so
     * duplicates cancel one for one: two equal phones in new against one in old leaves one in new.
     */
    public static void checkEditContact(Context _as, Contact newContact, Contact oldContact){
        // 新旧両方に同じ内容がある項目は双方のリストから取り除く
        
        // 電話番号
        if( null != newContact.getLPhoneNumber() && null != oldContact.getLPhoneNumber()){
            // The sizes are copied into locals and lowered on each removal, because the loops
            // remove items while they run and the bounds must shrink with the lists.
            int rowsNew = newContact.getLPhoneNumber().size();
            int rowsOld = oldContact.getLPhoneNumber().size();
            
            for ( int i = 0; i < rowsNew; i++ ) {
                PhoneNumber phoneNumberNew = newContact.getLPhoneNumber().get(i);
                for ( int j = 0; j< rowsOld; j++ ){
                    PhoneNumber phoneNumberOld = oldContact.getLPhoneNumber().get(j);
                    // Number, type and label must all match; a null number or label in a compared
                    // entry makes equals throw a NullPointerException, which this method does not
                    // catch.
                    if ( phoneNumberNew.getNumber().equals(phoneNumberOld.getNumber()) 
                        && phoneNumberNew.getType() == phoneNumberOld.getType() 
                        && phoneNumberNew.getSType().equals(phoneNumberOld.getSType()) ) {
                        // With new [A,B] and old [B,C]: A finds nothing; B matches old index 0,
                        // both are removed, i goes back to 0, and the counts drop to 1, so the
                        // loop ends and leaves new [A] and old [C].
                        newContact.getLPhoneNumber().remove(i);
                        oldContact.getLPhoneNumber().remove(j);
                        // After remove(i) the next new entry has moved into index i, so i is
                        // stepped back to test that entry on the next pass.
                        i--;
                        rowsNew--;
                        rowsOld--;
                        // The old entry at j has just been removed, so the inner loop stops; no
                        // other old entry can pair with this new one.
                        break;
                    }
                }
            }
        }
        
        // メールアドレス
        if( null != newContact.getLEmailAddress() && null != oldContact.getLEmailAddress()){
            int rowsNew = newContact.getLEmailAddress().size();
            int rowsOld = oldContact.getLEmailAddress().size();
            
            for ( int i = 0; i < rowsNew; i++ ) {
                EmailAddress emailNew = newContact.getLEmailAddress().get(i);
                for ( int j = 0; j < rowsOld; j++){
                    EmailAddress emailOld = oldContact.getLEmailAddress().get(j);
                    // Emails use the same pairing and removal steps as phones, matched on address,
                    // type and label.
                    if ( emailNew.getEmailAddress().equals(emailOld.getEmailAddress()) 
                        && emailNew.getType() == emailOld.getType()
                        && emailNew.getSType().equals(emailOld.getSType()) ){
                        newContact.getLEmailAddress().remove(i);
                        oldContact.getLEmailAddress().remove(j);
                        i--;
                        rowsNew--;
                        rowsOld--;
                        break;
                    }
                }
            }
        }
        
        // チャット
        if( null != newContact.getLChatAddress() && null != oldContact.getLChatAddress()){
            int rowsNew = newContact.getLChatAddress().size();
            int rowsOld = oldContact.getLChatAddress().size();
            
            for ( int i = 0; i < rowsNew; i++ ) {
                ChatAddress chatAddressNew = newContact.getLChatAddress().get(i);
                for ( int j = 0; j < rowsOld; j++){
                    ChatAddress chatAddressOld = oldContact.getLChatAddress().get(j);
                    // Unlike the other kinds, the old entry's type string must equal "pre:"
                    // followed by the new entry's type; the address must match too.
                    if ( chatAddressNew.getChatAddress().equals(chatAddressOld.getChatAddress()) 
                        && ( "pre:" + chatAddressNew.getType() ).equals(chatAddressOld.getType()) ){
                        newContact.getLChatAddress().remove(i);
                        oldContact.getLChatAddress().remove(j);
                        i--;
                        rowsNew--;
                        rowsOld--;
                        break;
                    }
                }
            }
        }
        
        // 住所
        if( null != newContact.getLAddress() && null != oldContact.getLAddress()){
            int rowsNew = newContact.getLAddress().size();
            int rowsOld = oldContact.getLAddress().size();
            for ( int i = 0; i < rowsNew; i++ ) {
                Address addressNew = newContact.getLAddress().get(i);
                for ( int j = 0; j < rowsOld; j++){
                    Address addressOld = oldContact.getLAddress().get(j);
                    // An address counts as the same only when the formatted text, type, label,
                    // post code, region, city and street all match.
                    if ( addressNew.getAddress().equals(addressOld.getAddress()) 
                        && addressNew.getType() == addressOld.getType()
                        && addressNew.getSType().equals(addressOld.getSType())
                        && addressNew.getPostCode().equals(addressOld.getPostCode())
                        && addressNew.getRegion().equals(addressOld.getRegion())
                        && addressNew.getCity().equals(addressOld.getCity())
                        && addressNew.getStreet().equals(addressOld.getStreet()) ){
                        
                        newContact.getLAddress().remove(i);
                        oldContact.getLAddress().remove(j);
                        i--;
                        rowsNew--;
                        rowsOld--;
                        break;
                    }
                }
            }
        }
        
        
        // 所属
        if( null != newContact.getLOrganizations() && null != oldContact.getLOrganizations()){
            int rowsNew = newContact.getLOrganizations().size();
            int rowsOld = oldContact.getLOrganizations().size();
            for ( int i = 0; i < rowsNew; i++ ) {
                Organizations organizationsNew = newContact.getLOrganizations().get(i);
                for ( int j = 0; j < rowsOld; j++){
                    Organizations organizationsOld = oldContact.getLOrganizations().get(j);
                    // Organizations must match on company, title, type and label.
                    if ( organizationsNew.getCompany().equals(organizationsOld.getCompany()) 
                        && organizationsNew.getTitle().equals(organizationsOld.getTitle())
                        && organizationsNew.getType() == organizationsOld.getType() 
                        && organizationsNew.getSType().equals(organizationsOld.getSType()) ){
                        newContact.getLOrganizations().remove(i);
                        oldContact.getLOrganizations().remove(j);
                        i--;
                        rowsNew--;
                        rowsOld--;
                        break;
                    }
                }
            }
        }
        // グループ
        if( null != newContact.getLGroup() && null != oldContact.getLGroup()){
            int rowsNew = newContact.getLGroup().size();
            int rowsOld = oldContact.getLGroup().size();
            for ( int i = 0; i < rowsNew; i++ ) {
                Group groupNew = newContact.getLGroup().get(i);
                for ( int j = 0; j < rowsOld; j++){
                    Group groupOld = oldContact.getLGroup().get(j);
                    // Groups compare the id with == and the name with equals.
                    if ( groupNew.getId() == groupOld.getId() 
                        && groupNew.getName().equals(groupOld.getName()) ){
                        newContact.getLGroup().remove(i);
                        oldContact.getLGroup().remove(j);
                        i--;
                        rowsNew--;
                        rowsOld--;
                        break;
                    }
                }
            }
        }
        // ウェブサイト
        if( null != newContact.getLWebsite() && null != oldContact.getLWebsite()){
            int rowsNew = newContact.getLWebsite().size();
            int rowsOld = oldContact.getLWebsite().size();
            for ( int i = 0; i < rowsNew; i++ ) {
                Website websiteNew = newContact.getLWebsite().get(i);
                for ( int j = 0; j < rowsOld; j++){
                    Website websiteOld = oldContact.getLWebsite().get(j);
                    // Websites must match on URL, type and label.
                    if ( websiteNew.getURL().equals(websiteOld.getURL()) 
                        && websiteNew.getType() == websiteOld.getType()
                        && websiteNew.getSType().equals(websiteOld.getSType()) ){
                        newContact.getLWebsite().remove(i);
                        oldContact.getLWebsite().remove(j);
                        i--;
                        rowsNew--;
                        rowsOld--;
                        break;
                    }
                }
            }
        }
        // イベント
        if( null != newContact.getLEvent() && null != oldContact.getLEvent()){
            int rowsNew = newContact.getLEvent().size();
            int rowsOld = oldContact.getLEvent().size();
            for ( int i = 0; i < rowsNew; i++ ) {
                Event eventNew = newContact.getLEvent().get(i);
                for ( int j = 0; j < rowsOld; j++){
                    Event eventOld = oldContact.getLEvent().get(j);
                    // Events must match on start date, type and label.
                    if ( eventNew.getStartDate().equals(eventOld.getStartDate()) 
                        && eventNew.getType() == eventOld.getType()
                        && eventNew.getSType().equals(eventOld.getSType()) ){
                        newContact.getLEvent().remove(i);
                        oldContact.getLEvent().remove(j);
                        i--;
                        rowsNew--;
                        rowsOld--;
                        break;
                    }
                }
            }
        }
        // ニックネーム
        if( null != newContact.getLNickname() && null != oldContact.getLNickname()){
            int rowsNew = newContact.getLNickname().size();
            int rowsOld = oldContact.getLNickname().size();
            for ( int i = 0; i < rowsNew; i++ ) {
                Nickname nicknameNew = newContact.getLNickname().get(i);
                for ( int j = 0; j < rowsOld; j++){
                    Nickname nicknameOld = oldContact.getLNickname().get(j);
                    // Nicknames must match on name, type and label.
                    if ( nicknameNew.getName().equals(nicknameOld.getName()) 
                        && nicknameNew.getType() == nicknameOld.getType()
                        && nicknameNew.getSType().equals(nicknameOld.getSType()) ){
                        newContact.getLNickname().remove(i);
                        oldContact.getLNickname().remove(j);
                        i--;
                        rowsNew--;
                        rowsOld--;
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * インテントのエクストラから連絡先データを作成
     */
    public static Contact getContactDateForExtras(Context _as){
        // Reads the name, two phones, two emails and a postal address from the extras. It stays
        // null unless some extra passes Utility.checkSpace, which is also what it returns when
        // there are no extras at all.
        Contact contact = null;
        
        try{
            // If the Context is not an Activity this cast throws, the catch below handles it, and
            // null is returned.
            Activity activity = (Activity) _as;
            Intent intent = activity.getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String name = bundle.getString("name");
                if ( !Utility.checkSpace(name) ) {
                    // The Contact is made on the first usable value; each later block repeats the
                    // null check because any earlier extra may have been missing.
                    contact = new Contact();
                    contact.setName(name);
                }
                String phone = bundle.getString("phone");
                if ( !Utility.checkSpace(phone) ) {
                    if (null == contact){
                        contact = new Contact();
                    }
                    // The primary and secondary phone go through the same call with -1L, type 1
                    // and an empty label; the emails below do the same.
                    contact.setLPhoneNumber(-1L, phone, 1, "");
                }
                String secondaryPhone = bundle.getString("secondary_phone");
                if ( !Utility.checkSpace(secondaryPhone) ) {
                    if (null == contact){
                        contact = new Contact();
                    }
                    contact.setLPhoneNumber(-1L, secondaryPhone, 1, "");
                }
                String email = bundle.getString("email");
                if ( !Utility.checkSpace(email) ) {
                    if (null == contact){
                        contact = new Contact();
                    }
                    contact.setLEmailAddress(-1L, email, 1, "");
                }
                String secondaryEmail = bundle.getString("secondary_email");
                if ( !Utility.checkSpace(secondaryEmail) ) {
                    if (null == contact){
                        contact = new Contact();
                    }
                    contact.setLEmailAddress(-1L, secondaryEmail, 1, "");
                }
                String postal = bundle.getString("postal");
                if ( !Utility.checkSpace(postal) ) {
                    if (null == contact){
                        contact = new Contact();
                    }
                    String postCode = "";
                    String address = postal;
                    // The "〒" mark may be anywhere in the text, but the cut always takes
                    // characters 1 to 8 as the post code and the rest from index 9: "〒123-4567X"
                    // gives post code "123-4567" and address "X".
                    if (address.indexOf("〒") != -1) {
                        // Text with the mark but fewer than 9 characters makes subSequence throw;
                        // the catch then returns the contact with only the fields set before this
                        // point.
                        postCode = address.subSequence(1, 9).toString();
                        address = address.subSequence(9, address.length()).toString();
                    }
                    
                    // 都道府県を切り出し
                    String areaName = getTodouhukenName(address);
                    // Comparing with != works here because getTodouhukenName returns the same
                    // interned "" literal when it finds nothing.
                    if (areaName != "") {
                        // replace removes every copy of the prefecture name from the remainder,
                        // not just the first.
                        address = address.replace( areaName, "" );
                    }
                    // The full postal text is kept as well as the split parts: post code,
                    // prefecture and the remainder with the prefecture taken out.
                    contact.setLAddress(Long.valueOf(-1L), postal, 1, "", postCode, areaName, "", address);
                }
            }
        } catch(Exception e) {
            // The exception is printed and the loop of checks stops there; any fields already set
            // on the contact are still returned.
            e.printStackTrace();
        }
        
        
        return contact;
    }
    
    /**
     * 名刺共有からの場合
     */
    public static Contact getBizcaroidDataForExtras(Context _as){
        /** name **/
        Contact contact = null;
        // Holds the post code and address joined with a space; it stays null when both are blank.
        String addressStr = null;
        // Reads the "bizcaroid_" extras into a Contact and gives most values the work label. It
        // returns null when there are no extras, when the flag is not exactly "1", or when every
        // extra is blank.
        try{
            Activity activity = (Activity) _as;
            Intent intent = activity.getIntent();
            
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 名刺共有フラグを確認
                String bizcaroidflag = bundle.getString("bizcaroidflag");
                // Without this flag every other extra is ignored, even when present.
                if ( bizcaroidflag != null && bizcaroidflag.equals("1") ) {
                    String name = bundle.getString("bizcaroid_name");
                    if ( !Utility.checkSpace(name) ) {
                        contact = new Contact();
                        // When the device language is Japanese the whole name goes into the family
                        // name; in any other language it goes into the name.
                        String lang = _as.getResources().getConfiguration().locale.getLanguage();
                        if ( lang.equals("ja") ) {
                            contact.setFamilyName(name);
                        } else {
                            contact.setName(name);
                        }
                    }
                    
                    /** ふりがな **/
                    String phoneticName = bundle.getString("bizcaroid_phonetic");
                    if ( !Utility.checkSpace(phoneticName) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        contact.setPhoneticName(phoneticName);
                    }
                    
                    /** 会社名、部署はスペースでくっつける**/
                    String companyName = bundle.getString("bizcaroid_company");
                    String departmentName = bundle.getString("bizcaroid_department");
                    // A blank company is turned into null so that a department alone becomes the
                    // organization name: company "A" with department "B" gives "A B", and
                    // department "B" alone gives "B".
                    if ( Utility.checkSpace(companyName) ) {
                        companyName = null;
                    }
                    if ( !Utility.checkSpace(departmentName) ) {
                        if (companyName != null) {
                            companyName = companyName + " " + departmentName;
                        } else {
                            companyName = departmentName;
                        }
                    }
                    if ( !Utility.checkSpace(companyName) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        // One organization is added with the joined name, an empty title, type 1
                        // and the localized work label.
                        contact.setLOrganizations(-1L, companyName, "", 1, _as.getString(R.string.TYPE_WORK));
                    }
                    
                    /** 職位 **/
                    String position = bundle.getString("bizcaroid_position");
                    if ( !Utility.checkSpace(position) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        // The position becomes the title of the first organization only when one
                        // was added above. With no company and no department the position is
                        // dropped, though a Contact may still have been created for it.
                        if (null != contact.getLOrganizations()) {
                            contact.getLOrganizations().get(0).setTitle(position);
                        }
                    }
                    
                    /** 郵便番号、住所1はスペースでくっつける**/
                    String postalCode = bundle.getString("bizcaroid_zipcode");
                    String address = bundle.getString("bizcaroid_address");
                    
                    if ( !Utility.checkSpace(postalCode) ) {
                        // Post code "123-4567" and address "X" give "123-4567 X"; either one alone
                        // is used as it is.
                        addressStr = postalCode;
                    }
                    if ( !Utility.checkSpace(address) ) {
                        if (addressStr == null) {
                            addressStr = address;
                        } else {
                            addressStr = addressStr + " " + address;
                        }
                    }
                    
                    // 都道府県を切り出し
                    String areaName = (address != null) ? getTodouhukenName(address) : "";
                    if (areaName != "") {
                        address = address.replace( areaName, "" );
                    }
                    if ( !Utility.checkSpace(addressStr) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        // The joined text is stored as the formatted address, next to the raw post
                        // code extra, the prefecture, and the address with the prefecture cut out.
                        // The type id comes from ContactUtility.getTypeId for the work label.
                        contact.setLAddress(
                            Long.valueOf(-1L),
                            addressStr,
                            ContactUtility.getTypeId(_as, _as.getString(R.string.TYPE_WORK), 4),
                            _as.getString(R.string.TYPE_WORK),
                            postalCode,
                            areaName,
                            "",
                            address
                        );
                    }
                    
                    /** 電話　*/
                    String phoneNumber = bundle.getString("bizcaroid_tel");
                    if ( !Utility.checkSpace(phoneNumber) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        // Each phone's type id comes from ContactUtility.getTypeId for its own
                        // label (work, mobile or work fax), and that label is also stored as the
                        // entry's label.
                        contact.setLPhoneNumber(-1L, phoneNumber,ContactUtility.getTypeId(_as, _as.getString(R.string.TYPE_WORK), 1), _as.getString(R.string.TYPE_WORK));
                    }
                    
                    /** モバイル　*/
                    String mobileNumber = bundle.getString("bizcaroid_mobile");
                    if ( !Utility.checkSpace(mobileNumber) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        contact.setLPhoneNumber(-1L, mobileNumber, ContactUtility.getTypeId(_as, _as.getString(R.string.TYPE_MOBILE), 1), _as.getString(R.string.TYPE_MOBILE));
                    }
                    
                    /** FAX *(仕事)* */
                    String faxNumber = bundle.getString("bizcaroid_fax");
                    if ( !Utility.checkSpace(faxNumber) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        contact.setLPhoneNumber(-1L, faxNumber, ContactUtility.getTypeId(_as, _as.getString(R.string.TYPE_FAX_WORK), 1), _as.getString(R.string.TYPE_FAX_WORK));
                    }
                    
                    /** メール　*/
                    String mailAddress = bundle.getString("bizcaroid_mail");
                    if ( !Utility.checkSpace(mailAddress) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        // The email and the website below use the same work label, each with its
                        // own type-id lookup.
                        contact.setLEmailAddress(-1L, mailAddress, ContactUtility.getTypeId(_as, _as.getString(R.string.TYPE_WORK), 2), _as.getString(R.string.TYPE_WORK));
                    }
                    
                    /** URL **/
                    String url = bundle.getString("bizcaroid_web");
                    if ( !Utility.checkSpace(url) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        contact.setLWebsite(-1L,url,ContactUtility.getTypeId(_as, _as.getString(R.string.TYPE_WORK), 6), _as.getString(R.string.TYPE_WORK));
                    }
                    
                    /** メモ　*/
                    String memo = bundle.getString("bizcaroid_memo");
                    if ( !Utility.checkSpace(memo) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        // The memo is stored as the contact's notes.
                        contact.setNotes(memo);
                    }
                    
                    /** 名刺画像ファイル　*/
                    String filename = bundle.getString("bizcaroid_image");
                    if ( !Utility.checkSpace(filename) ) {
                        if (null == contact){
                            contact = new Contact();
                        }
                        // Only the file path of the card image is stored; the file itself is not
                        // read here.
                        contact.setBizcaroidImagePath(filename);
                    }
                }
            }
        } catch(Exception e) {
        }
        
        // Because the catch above is empty, a failure part way through returns the partly filled
        // contact with no log.
        return contact;
        
    }

    /**
     * 都道府県の名前を取得する
     * 
     * @param address    住所（都道府県を含む）
     * @return 都道府県の名前
     */
    public static String getTodouhukenName( String address ){
        // Checks each prefecture name in turn with indexOf and returns the first one found
        // anywhere in the text, so an address holding two names gives the one checked first. A
        // null address throws a NullPointerException. Example: "北海道X" returns "北海道".
        if( 0 <= address.indexOf("東京都")){ return "東京都"; }
        if( 0 <= address.indexOf("北海道")){ return "北海道"; }
        if( 0 <= address.indexOf("京都府")){ return "京都府"; }
        if( 0 <= address.indexOf("大阪府")){
            return "大阪府";
        }
        if( 0 <= address.indexOf("愛知県")){ return "愛知県"; }
        if( 0 <= address.indexOf("青森県")){ return "青森県"; }
        if( 0 <= address.indexOf("秋田県")){ return "秋田県"; }
        if( 0 <= address.indexOf("石川県")){ return "石川県"; }
        if( 0 <= address.indexOf("茨城県")){ return "茨城県"; }
        if( 0 <= address.indexOf("岩手県")){ return "岩手県"; }
        if( 0 <= address.indexOf("愛媛県")){ return "愛媛県"; }
        if( 0 <= address.indexOf("大分県")){ return "大分県"; }
        if( 0 <= address.indexOf("岡山県")){ return "岡山県"; }
        if( 0 <= address.indexOf("沖縄県")){ return "沖縄県"; }
        if( 0 <= address.indexOf("香川県")){ return "香川県"; }
        if( 0 <= address.indexOf("鹿児島県")){ return "鹿児島県"; }
        if( 0 <= address.indexOf("神奈川県")){ return "神奈川県"; }
        if( 0 <= address.indexOf("岐阜県")){ return "岐阜県"; }
        if( 0 <= address.indexOf("熊本県")){ return "熊本県"; }
        if( 0 <= address.indexOf("群馬県")){ return "群馬県"; }
        if( 0 <= address.indexOf("高知県")){ return "高知県"; }
        if( 0 <= address.indexOf("埼玉県")){ return "埼玉県"; }
        if( 0 <= address.indexOf("佐賀県")){ return "佐賀県"; }
        if( 0 <= address.indexOf("滋賀県")){ return "滋賀県"; }
        if( 0 <= address.indexOf("静岡県")){ return "静岡県"; }
        if( 0 <= address.indexOf("島根県")){ return "島根県"; }
        if( 0 <= address.indexOf("千葉県")){ return "千葉県"; }
        if( 0 <= address.indexOf("徳島県")){ return "徳島県"; }
        if( 0 <= address.indexOf("栃木県")){ return "栃木県"; }
        if( 0 <= address.indexOf("鳥取県")){ return "鳥取県"; }
        if( 0 <= address.indexOf("富山県")){ return "富山県"; }
        if( 0 <= address.indexOf("長崎県")){ return "長崎県"; }
        if( 0 <= address.indexOf("長野県")){ return "長野県"; }
        if( 0 <= address.indexOf("奈良県")){ return "奈良県"; }
        if( 0 <= address.indexOf("新潟県")){ return "新潟県"; }
        if( 0 <= address.indexOf("兵庫県")){ return "兵庫県"; }
        if( 0 <= address.indexOf("広島県")){ return "広島県"; }
        if( 0 <= address.indexOf("福井県")){ return "福井県"; }
        if( 0 <= address.indexOf("福岡県")){ return "福岡県"; }
        if( 0 <= address.indexOf("福島県")){ return "福島県"; }
        if( 0 <= address.indexOf("三重県")){ return "三重県"; }
        if( 0 <= address.indexOf("宮城県")){ return "宮城県"; }
        if( 0 <= address.indexOf("宮崎県")){ return "宮崎県"; }
        if( 0 <= address.indexOf("山形県")){ return "山形県"; }
        if( 0 <= address.indexOf("山口県")){ return "山口県"; }
        if( 0 <= address.indexOf("山梨県")){ return "山梨県"; }
        if( 0 <= address.indexOf("和歌山県")){ return "和歌山県"; }
        // No prefecture found; callers compare against this "" to skip cutting text out of the
        // address.
        return "";
    }
}
