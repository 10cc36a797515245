/*
 * Holds one bookmark folder: a picture count, the folder ID, its name and up to four image names,
 * each readable and replaceable. bookmarkfolderlist_adapter builds one from a list entry, passing
 * null for all four image names.
 */
package com.valrezo.fetratgram.model;

public class bookmarkfolder_model {


    /**
     * Filled from bookmarkfolderlist_model.getpSum by bookmarkfolderlist_adapter.
     */
    private int Count_pic;
    private int folder_ID;
    private String folder_name;
    /**
     * A fixed four slots; any slot may be null, as it is when the folder list adapter builds the
     * model.
     */
    private String img1_name;
    private String img2_name;
    private String img3_name;
    private String img4_name;
    /**
     * Both leading ints are positional, count first and ID second, so swapping them compiles and
     * stores the wrong values.
     */
    public bookmarkfolder_model(int Count_pic, int folder_ID, String folder_name,String img1_name,
                                String img2_name,String img3_name ,String img4_name) {
        this.Count_pic = Count_pic;
        this.folder_ID = folder_ID;
        this.folder_name = folder_name;
        this.img1_name = img1_name;
        this.img2_name = img2_name;
        this.img3_name = img3_name;
        this.img4_name = img4_name;
    }

    public int getCount_pic() {
        return Count_pic;
    }

    public void setCount_pic(int count_pic) {
        Count_pic = count_pic;
    }

    public int getFolder_ID() {
        return folder_ID;
    }

    public void setFolder_ID(int folder_ID) {
        this.folder_ID = folder_ID;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getImg1_name() {
        return img1_name;
    }

    public void setImg1_name(String img1_name) {
        this.img1_name = img1_name;
    }

    public String getImg2_name() {
        return img2_name;
    }

    public void setImg2_name(String img2_name) {
        this.img2_name = img2_name;
    }

    public String getImg3_name() {
        return img3_name;
    }

    public void setImg3_name(String img3_name) {
        this.img3_name = img3_name;
    }

    public String getImg4_name() {
        return img4_name;
    }

    public void setImg4_name(String img4_name) {
        this.img4_name = img4_name;
    }
}
