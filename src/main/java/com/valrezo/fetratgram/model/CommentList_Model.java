/*
 * Holds one comment row: author name, creation date, like count, text, whether the current user
 * liked it, picture, its own ID, and the parent comment's ID and text.
 */
package com.valrezo.fetratgram.model;

public class CommentList_Model {
    private String Username;
    private String Date_Create;
    /**
     * Stored as a String, so counting likes up or down means parsing it and writing back a new
     * string.
     */
    private String LikeCount;
    private String Text;
    private boolean My_Like;
    private  String Picture ;
    private String  ParentText;
    private int  ID;
    private int  parentID;
    /**
     * The order differs from the fields: ID and parentID come before ParentText, which is last.
     * Swapping the two ints compiles without error.
     */
    public CommentList_Model(String Username, String Date_Create,String LikeCount,
                             String Text,boolean My_Like,String Picture ,int ID,int parentID,String ParentText) {
        this.Username = Username;
        this.Date_Create = Date_Create;
        this.LikeCount = LikeCount;
        this.Text = Text;
        this.My_Like = My_Like;
        this.Picture = Picture;
        this.ParentText = ParentText;
        this.ID = ID;
        this.parentID = parentID;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public String getDate_Create() {
        return Date_Create;
    }

    public void setDate_Create(String date_Create) {
        this.Date_Create = date_Create;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        LikeCount = likeCount;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public boolean isMy_Like() {
        return My_Like;
    }

    public void setMy_Like(boolean my_Like) {
        My_Like = my_Like;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getParentText() {
        return ParentText;
    }

    public void setParentText(String parentText) {
        ParentText = parentText;
    }
}
