package com.valrezo.fetratgram;

/**
 * One row of the category checklists (svaddpost, receive, settings_save): the category ID, the
 * indented label shown by ArrayAdapter through toString(), and whether the row is checked.
 */
public class categories_checklist {
    private final int catID;
    private final String label;
    private boolean active;

    public categories_checklist(int catID, String label, boolean active) {
        this.catID = catID;
        this.label = label;
        this.active = active;
    }

    public int getcatID() {
        return catID;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The only mutable field; it changes when a row is checked or unchecked.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        // A null label shows as an empty row instead of "null".
        return label == null ? "" : label;
    }
}
