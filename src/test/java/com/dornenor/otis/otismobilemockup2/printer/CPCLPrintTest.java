package com.dornenor.otis.otismobilemockup2.printer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The rules the receipt rests on: lines cut by CPCLLine, y moving down by a line each.
 */
public class CPCLPrintTest {

    @Test
    public void notesBoxCutsTextAtLinesizeAndBrAndMovesYALinePerLine() {
        String full = "0123456789012345678901234567890123456789abcde"; // 45, CPCLLine's linesize
        CPCLPrint p = new CPCLPrint(5, 100);
        p.makeNotesBox(full + "rest", "Title", 7, false);
        p.makeNotesBox("AB<br>CD", "", 7, false);

        int h = CPCLPrint.LINE_HEIGHT;
        assertEquals("TEXT 7 0 5 100 Title\r\n"
                + "TEXT 7 0 5 " + (100 + h) + " " + full + "\r\n"
                + "TEXT 7 0 5 " + (100 + 2 * h) + " rest\r\n"
                + "TEXT 7 0 5 " + (100 + 3 * h) + " AB\r\n"
                + "TEXT 7 0 5 " + (100 + 4 * h) + " CD\r\n"
                + "PRINT\r\n", p.getPrintedData());
        assertEquals(100 + 5 * h, p.y);
    }
}
