/*
 * Holds one printer line: command, size, position and text. The text is split so that only the
 * first part is printed and the rest is kept for following lines. The numeric constructor prints
 * its value whole and keeps an extra integer in i2.
 */
package com.dornenor.otis.otismobilemockup2.model;

public class CPCLLine {

    public String command;
    public int x;
    public int y;
    public int size;
    public int i2;
    public String realdata;
    public String printeddata;
    public String notprinteddata;
    /**
     * Sets the character limit for text without a break marker; it is static, so all instances
     * share it.
     */
    public static int linesize = 45;

    public String getNotPrintedData() {
        return notprinteddata;
    }

    public CPCLLine(String command, int size, int x, int y, String data) {
        this.command = command;
        this.size = size;
        this.x = x;
        this.y = y;
        this.realdata = data;

        // A <br> marker takes precedence over the length limit: for "AB<br>CD<br>E", printeddata
        // is "AB" and notprinteddata is "CD<br>E", with no length cut.
        if (data.contains("<br>")) {
            int brindex = data.indexOf("<br>");
            if (data.length() > brindex )
            {
                this.printeddata = data.substring(0, brindex);
            }
            else {
                this.printeddata = data;
            }
            this.printeddata = this.printeddata.replace("<br>", "");

            if (data.length() > brindex )
            {
                this.notprinteddata = data.substring(brindex + 4);
            }
            else {
                this.notprinteddata = "";
            }
        }
        else {
            // Without a marker, a 50-character string prints its first 45 characters and carries
            // the last 5 over.
            this.printeddata = data.length() > linesize ? data.substring(0, linesize) : data;
            this.notprinteddata = data.length() > linesize ? data.substring(linesize) : "";
        }
        this.i2 = 0;
    }

    public CPCLLine(String command, int size, int x, int y, int data, int extra) {
        this.command = command;
        this.size = size;
        this.x = x;
        this.y = y;
        this.realdata = String.valueOf(data);
        this.printeddata = String.valueOf(data);
        this.notprinteddata = "";
        this.i2 = extra;
    }
}
