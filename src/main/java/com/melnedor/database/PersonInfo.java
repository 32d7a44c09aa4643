/*
 * Data holder for one personinfo row, which links a person id to a birthday text and a bizcaroid
 * image path; it also holds the table and column names that PersonInfoUtility uses.
 */
package com.melnedor.database;

public class PersonInfo {
 
    public final static String DB_NAME = "phoneBook";
    public final static String TABLE_NAME = "personinfo";
    public final static String PERSON_ID = "personid";
    public final static String BIZCAROID_IMAGE_PATH = "bizcaroidimage";
    public final static String BIRTH_DAY = "birthday";
    
    /**
     * Row id of the personinfo table. personId is a separate value, and
     * PersonInfoUtility.getPersonInfo searches by that one.
     */
    private Long id;
    private Long personId;
    private String birtyday;
    private String bizcaroidImagePath;
    
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    
    public String getBirthDay() {
        return birtyday;
    }

    public void setBirthDay(String bDay) {
        this.birtyday = bDay;
    }
    
    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long id) {
        this.personId = id;
    }
    
    public String getBizcaroidImagePath() {
        return bizcaroidImagePath;
    }

    public void setBizcaroidImagePath(String imagePath) {
        this.bizcaroidImagePath = imagePath;
    }
}
