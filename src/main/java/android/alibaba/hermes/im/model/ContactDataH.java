/*
 * Wraps a ContactModel for a list that mixes item rows and section headers, keeping layout data
 * beside the contact: section and list positions, view type and sort letters. Each contact getter
 * delegates to the wrapped model and returns null while none is set. toString returns the sort
 * letters, so converting this object to a string yields those letters.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.content.Context;

/**
 * Contact Data for Add, Edit
 * 
 */
public class ContactDataH {
    /**
     * Codes for itemViewType: 0 marks a contact row and 1 a section header.
     */
    public static final int _VIEW_TYPE_ITEM = 0;
    public static final int _VIEW_TYPE_SECTION = 1;

    // for ContactList
    private int sectionPosition;
    private int listPosition;
    private int itemViewType;
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    // for IMContact
    private ContactModel atmContactData;

    /**
     * Nick name, display name and pinyin full name all return the same getFullName value.
     */
    public String getNickName() {
        if (getAtmContactData() != null) {
            return getAtmContactData().getFullName();
        } else {
            return null;
        }
    }

    public String getDisplayName() {
        if (getAtmContactData() != null) {
            return getAtmContactData().getFullName();
        } else {
            return null;
        }
    }

    public String getContactCompany() {
        if (getAtmContactData() != null) {
            return getAtmContactData().getCompanyName();
        } else {
            return null;
        }
    }

    public String getContactAvatar() {
        if (getAtmContactData() != null) {
            return getAtmContactData().getAvatar();
        } else {
            return null;
        }
    }

    public String getContactPinyinFullName() {
        if (getAtmContactData() != null) {
            return getAtmContactData().getFullName();
        } else {
            return null;
        }
    }

    // getter and setter
    public ContactModel getAtmContactData() {
        return atmContactData;
    }

    public void setAtmContactData(ContactModel atmContactData) {
        this.atmContactData = atmContactData;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * The Context is passed through unchanged to the wrapped model's getTag.
     */
    public String getTag(Context context) {
        if (getAtmContactData() != null) {
            return getAtmContactData().getTag(context);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Null when sortLetters was never set.
        return sortLetters;
    }
}
