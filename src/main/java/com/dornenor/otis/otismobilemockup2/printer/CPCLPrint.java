package com.dornenor.otis.otismobilemockup2.printer;
// SKELETON: to be written (issue 5)
public class CPCLPrint {
    public int y;
    public CPCLPrint(int x, int y) { }
    public void setXY(int x, int y) { }
    public void printBarcode(String data, boolean b, String s) { }
    public void makeNotesBox(String text, String title, int font, boolean b) { }
    public String getPrintedData() { return ""; }
}
