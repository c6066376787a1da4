package com.dornenor.otis.otismobilemockup2.printer;
// SKELETON: to be written (issue 5)
import java.io.InputStream;
import java.util.ArrayList;
public class PrintFileXML {
    public ArrayList<PrintFileDetails> printFileDetails = new ArrayList<>();
    public PrintFileXML(InputStream in) { }
    public PrintFileDetails getPrintFileDetails(String name) { return null; }
}
