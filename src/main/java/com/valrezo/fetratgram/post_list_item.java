/*
 * Holds one post for a list: its text fields and counts, the attached file names and types,
 * hashtags and categories as JSON arrays, and four boolean flags for comment, like, dislike and
 * save. Every value is set once in the constructor and is only read back through getters. The
 * class has no setters and does no parsing or validation.
 */
package com.valrezo.fetratgram;

import org.json.JSONArray;

public class post_list_item {
    /**
     * The JSONArrays are stored as passed, not copied, so later changes to the caller's array show
     * through the getters.
     */
    private JSONArray pCategories;
    private JSONArray pHashtags;
    private JSONArray pFileName;
    private JSONArray pFileType;
    /**
     * Counts are kept as Strings exactly as supplied; nothing here converts them to numbers.
     */
    private String pCommentCount;
    private String pDate_Create;
    private String pDislikeCount;
    private String pLikeCount;
    private String pPicture;
    private String pText;
    private String pTitle;
    private String pURL;
    private String pURLAddress;
    private String pUserName;
    private String pViewCount;
    private int pID;
    private int pLastVisit;
    private int pUserID;
    private boolean pMyComment;
    private boolean pMyDislike;
    private boolean pMyLike;
    private boolean pMySave;

    /**
     * The parameter order differs from the field order. Three String parameters (pText, pTitle,
     * pURL) sit next to each other, so swapping them still compiles. The ints pID, pUserID and
     * pLastVisit come last.
     */
    public post_list_item(String pCommentCount,String pDate_Create,String pDislikeCount,
                          String pLikeCount,String pText,String pTitle,String pURL,String pUserName,
                          String pViewCount,String pURLAddress,String pPicture, JSONArray pFileName, JSONArray pHashtags,
                          JSONArray pCategories, JSONArray pFileType,boolean pMyComment,boolean pMyDislike,
                          boolean pMyLike,boolean pMySave,int pID, int pUserID, int pLastVisit)
    {
        // Each of the 22 parameters is assigned to the field of the same name, so a wrong argument
        // order is only visible at the call site.
        this.pCategories=pCategories;
        this.pCommentCount=pCommentCount;
        this.pDate_Create=pDate_Create;
        this.pDislikeCount=pDislikeCount;
        this.pFileName=pFileName;
        this.pFileType=pFileType;
        this.pHashtags=pHashtags;
        this.pID=pID;
        this.pLikeCount=pLikeCount;
        this.pPicture=pPicture;
        this.pText=pText;
        this.pTitle=pTitle;
        this.pURL=pURL;
        this.pURLAddress=pURLAddress;
        this.pUserID=pUserID;
        this.pUserName=pUserName;
        this.pViewCount=pViewCount;
        this.pMyComment=pMyComment;
        this.pMyDislike=pMyDislike;
        this.pMyLike=pMyLike;
        this.pMySave=pMySave;
        this.pLastVisit=pLastVisit;


    }
    /**
     * Getters return the fields directly, so the JSONArray getters hand out the same array objects
     * the constructor received.
     */
    public JSONArray getpCategories(){ return pCategories; }
    public JSONArray getpHashtags(){ return pHashtags; }
    public JSONArray getpFileName(){ return pFileName; }
    public JSONArray getpFileType(){ return pFileType; }
    public String getpCommentCount(){ return pCommentCount; }
    public String getpDate_Create(){ return pDate_Create; }
    public String getpDislikeCount(){ return pDislikeCount; }
    public String getpLikeCount(){ return pLikeCount; }
    public String getpPicture(){ return pPicture; }
    public String getpText(){ return pText; }
    public String getpTitle(){ return pTitle; }
    public String getpURL(){ return pURL; }
    public String getpURLAddress(){ return pURLAddress; }
    public String getpUserName(){ return pUserName; }
    public String getpViewCount(){ return pViewCount; }

    public int getpID(){ return pID; }
    public int getpUserID(){ return pUserID; }

    public int getpLastVisit(){ return pLastVisit; }
    /**
     * The boolean getters use the getp prefix rather than is, matching the other accessors.
     */
    public boolean getpMyComment(){ return pMyComment; }
    public boolean getpMyDislike(){ return pMyDislike; }
    public boolean getpMyLike(){ return pMyLike; }
    public boolean getpMySave(){ return pMySave; }


}
