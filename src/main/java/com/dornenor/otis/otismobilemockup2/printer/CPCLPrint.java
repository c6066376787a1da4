package com.dornenor.otis.otismobilemockup2.printer;

import com.dornenor.otis.otismobilemockup2.model.CPCLLine;

/**
 * Builds CPCL label commands from the point (x, y) down: text cut into lines by CPCLLine and
 * barcodes, each moving y below what it printed. getPrintedData() ends the label.
 */
public class CPCLPrint {
    static final int LINE_HEIGHT = 30;
    static final int BARCODE_HEIGHT = 50;
    // Right edge of a notes box frame on a 3-inch (576 dot) label.
    private static final int BOX_RIGHT = 570;

    private final StringBuilder commands = new StringBuilder();
    private int x;
    public int y;

    public CPCLPrint(int x, int y) {
        setXY(x, y);
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A barcode of data at (x, y); type "" is Code 128. readable prints the data under the bars.
     */
    public void printBarcode(String data, boolean readable, String type) {
        if (readable) {
            commands.append("BARCODE-TEXT 7 0 5\r\n");
        }
        commands.append("BARCODE " + (type.isEmpty() ? "128" : type) + " 1 1 " + BARCODE_HEIGHT + " "
                + x + " " + y + " " + data + "\r\n");
        if (readable) {
            commands.append("BARCODE-TEXT OFF\r\n");
        }
        y += BARCODE_HEIGHT;
    }

    /**
     * The title and then the text, each in lines of the font cut by CPCLLine (at its linesize or
     * at "<br>"); an empty one prints no line. frame draws a box around them.
     */
    public void makeNotesBox(String text, String title, int font, boolean frame) {
        int top = y;
        printLines(title, font);
        printLines(text, font);
        if (frame) {
            commands.append("BOX " + x + " " + top + " " + BOX_RIGHT + " " + y + " 1\r\n");
        }
    }

    private void printLines(String text, int font) {
        while (!text.isEmpty()) {
            CPCLLine line = new CPCLLine("TEXT", font, x, y, text);
            commands.append(line.command + " " + line.size + " 0 " + line.x + " " + line.y + " "
                    + line.printeddata + "\r\n");
            y += LINE_HEIGHT;
            text = line.getNotPrintedData();
        }
    }

    /**
     * The commands, ended with PRINT so that the printer prints the label.
     */
    public String getPrintedData() {
        return commands + "PRINT\r\n";
    }
}
