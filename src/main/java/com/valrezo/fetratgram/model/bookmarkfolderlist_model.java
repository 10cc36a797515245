/*
 * Holds a folder list entry: ID, name and sum. bookmarkfolderlist_adapter hides the edit and
 * delete buttons when the ID is 0, shows the sum as a badge, and stores the ID in globals when the
 * folder is tapped.
 */
package com.valrezo.fetratgram.model;

public class bookmarkfolderlist_model {
    private int pID;
    private String pText;
    private int pSum;

    public bookmarkfolderlist_model(int pID, String pText, int pSum) {
        this.pID = pID;
        this.pText = pText;
        this.pSum = pSum;
    }

    public int getpID() {
        return pID;
    }

    public void setpID(int pID) {
        this.pID = pID;
    }

    public String getpText() {
        return pText;
    }

    public void setpText(String pText) {
        this.pText = pText;
    }

    public int getpSum() {
        return pSum;
    }

    public void setpSum(int pSum) {
        this.pSum = pSum;
    }
}
