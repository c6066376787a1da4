/*
 * Parses an XML stream with a pull parser into PrintFileDetails, one for each file start tag
 * anywhere in the document, taking its name and description attributes. getPrintFileDetails then
 * finds an entry by name.
 */
package com.dornenor.otis.otismobilemockup2.printer;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads demofiles.xml, whose &lt;file name="..." description="..."/&gt; elements name the print
 * files of the assets.
 */
public class PrintFileXML {
    public ArrayList<PrintFileDetails> printFileDetails = new ArrayList<>();

    public PrintFileXML(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("file")) {
                    // A missing attribute gives null, so an entry can have a null name or
                    // description.
                    printFileDetails.add(new PrintFileDetails(parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "description")));
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors leave the constructor as IOException, so callers handle a single
            // exception type.
            throw new IOException(e);
        }
    }

    /**
     * The file of that name, or null.
     */
    public PrintFileDetails getPrintFileDetails(String name) {
        for (PrintFileDetails details : printFileDetails) {
            // Entries are searched in document order, so the first one with that name wins and a
            // later duplicate is never returned.
            if (details.name.equals(name)) {
                return details;
            }
        }
        return null;
    }
}
