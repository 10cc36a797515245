/*
 * Holds one post-style record as eight strings, followed by post ID, type, active flag and file
 * type, and exposes each through a getter and setter pair. Values are set once by the constructor
 * and can be replaced one at a time afterwards.
 */
package com.valrezo.fetratgram.model;

public class ActiveList_Model {
    private String pText;
    private String pTitle;
    private String pFile;
    private String pFilm;
    private String pAvatar;
    private String pUserName;
    private String pDateCreate;
    private String pURL;
    private int pPostID;
    private int pType;
    private boolean pActive;
    private int pFileType;
    /**
     * Arguments are positional: the eight strings come first, in field order, then pPostID, pType,
     * pActive and pFileType. Swapping two strings, or the ints pType and pFileType, still compiles
     * and silently stores values in the wrong fields.
     */
    public ActiveList_Model(String pText, String pTitle, String pFile, String pFilm, String pAvatar, String pUserName, String pDateCreate,String pURL,
                          int pPostID,int pType, boolean pActive ,int pFileType
    ) {
        this.pText = pText;
        this.pTitle = pTitle;
        this.pFile = pFile;
        this.pFilm = pFilm;
        this.pAvatar = pAvatar;
        this.pUserName = pUserName;
        this.pDateCreate = pDateCreate;
        this.pURL = pURL;
        this.pPostID = pPostID;
        this.pType = pType;
        this.pActive = pActive;
        this.pFileType = pFileType;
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

    public int getpPostID() {
        return pPostID;
    }

    public void setpPostID(int pPostID) {
        this.pPostID = pPostID;
    }

    public int getpType() {
        return pType;
    }

    public void setpType(int pType) {
        this.pType = pType;
    }

    /**
     * Named get rather than is, so callers and reflection-based tools that expect isPActive for a
     * boolean will not find it.
     */
    public boolean getpActive() {
        return pActive;
    }

    public void setpActive(boolean pActive) {
        this.pActive = pActive;
    }

    public int getpFileType() {
        return pFileType;
    }

    public void setpFileType(int pFileType) {
        this.pFileType = pFileType;
    }
}
