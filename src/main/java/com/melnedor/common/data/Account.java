/*
 * Plain holder for one account's identity, check state and icons, filled and read through paired
 * getters and setters with no logic of its own.
 */
package com.melnedor.common.data;

import android.graphics.drawable.Drawable;

public class Account {
    /**
     * Starts unchecked; the other fields stay null or zero until set.
     */
    private boolean checked = false;
    /**
     * Boxed Long, so getId returns null until setId is called.
     */
    private Long       id;
    private String     accountName;
    private String     accountType;

    /**
     * Icons are kept both as int ids and as Drawables, each in a normal and a small size; the two
     * forms are stored independently and never derived from each other.
     */
    private int     iconId;
    private int     smallIconId;

    private String  packageName;
    private Drawable iconDrawable;
    private Drawable smallIconDrawable;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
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
    public boolean getChecked() {
        return checked;
    }
    public void setChecked( boolean checked ) {
        this.checked = checked;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
    public int getIconId() {
        return iconId;
    }

    public void setSmallIconId( int iconId ) {
        smallIconId = iconId;
    }
    public int getSmallIconId() {
        return smallIconId;
    }

    public void setPackageName( String pkgName ) {
        packageName = pkgName;
    }
    public String getPackageName() {
        return packageName;
    }

    public void setIconDrawable( Drawable drawable ) {
        iconDrawable = drawable;
    }
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setSmallIconDrawable( Drawable drawable ) {
        smallIconDrawable = drawable;
    }
    public Drawable getSmallIconDrawable() {
        return smallIconDrawable;
    }
}
