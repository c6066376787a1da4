package com.dornenor.otis.otismobilemockup2.printer;

/**
 * One print file of demofiles.xml: its name in the assets and what it prints.
 */
public class PrintFileDetails {
    public String name;
    public String description;

    public PrintFileDetails(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public String toString() {
        return name + "\n" + description;
    }
}
