/*
 * Holds one bookmarked post: eight strings, four org.json arrays for categories, hashtags, file
 * names and file types, and the post ID, each with a getter and setter. The arrays are stored and
 * returned as the same objects that were passed in, so whoever holds one can change what the model
 * reports.
 */
package com.valrezo.fetratgram.model;

import org.json.JSONArray;

public class bookmark_model {

    private String pText;
    private String pTitle;
    private  String pFile;
    private String pFilm;
    private String pAvatar;
    private String pUserName;
    private String pDateCreate;
    private String pURL;
    /**
     * The four JSONArray fields are kept by reference; a getter returns the caller's array, not a
     * copy.
     */
    private JSONArray pCategories;
    private JSONArray pHashtags;
    private JSONArray pFileName;
    private JSONArray pFileType;
    private  int   pPostID;

    /**
     * Arguments are positional: eight strings, then categories, hashtags, file names and file
     * types, then pPostID. Mixing up any two same-typed arguments compiles and misfiles the data.
     */
    public bookmark_model (String pText, String pTitle, String pFile, String pFilm, String pAvatar, String pUserName, String pDateCreate, String pURL,JSONArray pCategories,
    JSONArray pHashtags, JSONArray pFileName, JSONArray pFileType,int pPostID
    ) {
        this.pText = pText;
        this.pTitle = pTitle;
        // pFile is a single string, kept apart from the pFileName and pFileType arrays.
        this.pFile = pFile;
        this.pFilm = pFilm;
        this.pAvatar = pAvatar;
        this.pUserName = pUserName;
        this.pDateCreate = pDateCreate;
        this.pURL = pURL;
        this.pCategories = pCategories;
        this.pHashtags = pHashtags;
        this.pFileName = pFileName;
        this.pFileType = pFileType;
        this.pPostID = pPostID;
    }

    public String getpText() {
        return pText;
    }

    public void setpText(String pText) {
        this.pText = pText;
    }

    public String getpTitle() {
        return pTitle;
    }

    public void setpTitle(String pTitle) {
        this.pTitle = pTitle;
    }

    public String getpFile() {
        return pFile;
    }

    public void setpFile(String pFile) {
        this.pFile = pFile;
    }

    public String getpFilm() {
        return pFilm;
    }

    public void setpFilm(String pFilm) {
        this.pFilm = pFilm;
    }

    public String getpAvatar() {
        return pAvatar;
    }

    public void setpAvatar(String pAvatar) {
        this.pAvatar = pAvatar;
    }

    public String getpUserName() {
        return pUserName;
    }

    public void setpUserName(String pUserName) {
        this.pUserName = pUserName;
    }

    public String getpDateCreate() {
        return pDateCreate;
    }

    public void setpDateCreate(String pDateCreate) {
        this.pDateCreate = pDateCreate;
    }

    public String getpURL() {
        return pURL;
    }

    public void setpURL(String pURL) {
        this.pURL = pURL;
    }

    public JSONArray getpCategories() {
        return pCategories;
    }

    public void setpCategories(JSONArray pCategories) {
        this.pCategories = pCategories;
    }

    public JSONArray getpHashtags() {
        return pHashtags;
    }

    public void setpHashtags(JSONArray pHashtags) {
        this.pHashtags = pHashtags;
    }

    public JSONArray getpFileName() {
        return pFileName;
    }

    public void setpFileName(JSONArray pFileName) {
        this.pFileName = pFileName;
    }

    public JSONArray getpFileType() {
        return pFileType;
    }

    public void setpFileType(JSONArray pFileType) {
        this.pFileType = pFileType;
    }

    public int getpPostID() {
        return pPostID;
    }

    public void setpPostID(int pPostID) {
        this.pPostID = pPostID;
    }
}
