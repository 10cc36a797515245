package com.valrezo.fetratgram;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of globals that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {
    /**
     * Line breaks become <br>, and the server keeps them that way. The posting tests expect "خط
     * یک<br>خط دو" back for this reason.
     */
    @Test
    public void captionLinesBecomeServerParagraphs() {
        assertEquals("line 1<br>line 2", globals.convertParagraph("line 1\nline 2"));
    }
}
