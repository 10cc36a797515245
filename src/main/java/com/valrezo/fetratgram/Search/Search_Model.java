package com.valrezo.fetratgram.Search;

/**
 * One search result: the post ID, its title and text, and its view count as display text.
 */
public class Search_Model {
    /**
     * No constructor or setters; the getters return 0 or null unless the fields are set by
     * reflection.
     */
    private int ID;
    private String Title;
    private String Text;
    private String ViewCount;

    public int getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getText() {
        return Text;
    }

    /**
     * Kept as text and shown as given, not parsed as a number.
     */
    public String getViewCount() {
        return ViewCount;
    }
}
