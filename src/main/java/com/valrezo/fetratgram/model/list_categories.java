/*
 * Holds one category record as six strings: active flag, ID, name, parent ID, description and URL
 * address, each with a getter and setter. Because the ID, parent ID and active flag are strings,
 * comparing or looking them up needs string equality or parsing, not numeric checks.
 */
package com.valrezo.fetratgram.model;

public class list_categories {
    private String ans2_Active;
    private String ans2_ID;
    private String ans2_Name;
    private String ans2_ParentID;
    private String ans2_Description;
    private String ans2_URLAddress;

// دریافت اجزای ثولید کنندع خروجی سمت سوروئ

    public list_categories( String ans2_Active, String ans2_ID,
                          String ans2_Name,String ans2_ParentID,
                          String ans2_Description,String ans2_URLAddress) {
        // All six arguments are strings stored in declaration order, so passing any two of them
        // swapped compiles without error.
        this.ans2_Active = ans2_Active;
        this.ans2_ID = ans2_ID;
        this.ans2_Name = ans2_Name;
        this.ans2_ParentID = ans2_ParentID;
        this.ans2_Description = ans2_Description;
        this.ans2_URLAddress = ans2_URLAddress;
    }

    public String getAns2_Active() {
        return ans2_Active;
    }

    public void setAns2_Active(String ans2_Active) {
        this.ans2_Active = ans2_Active;
    }

    public String getAns2_ID() {
        return ans2_ID;
    }

    public void setAns2_ID(String ans2_ID) {
        this.ans2_ID = ans2_ID;
    }

    public String getAns2_Name() {
        return ans2_Name;
    }

    public void setAns2_Name(String ans2_Name) {
        this.ans2_Name = ans2_Name;
    }

    public String getAns2_ParentID() {
        return ans2_ParentID;
    }

    public void setAns2_ParentID(String ans2_ParentID) {
        this.ans2_ParentID = ans2_ParentID;
    }

    public String getAns2_Description() {
        return ans2_Description;
    }

    public void setAns2_Description(String ans2_Description) {
        this.ans2_Description = ans2_Description;
    }

    public String getAns2_URLAddress() {
        return ans2_URLAddress;
    }

    public void setAns2_URLAddress(String ans2_URLAddress) {
        this.ans2_URLAddress = ans2_URLAddress;
    }
}
