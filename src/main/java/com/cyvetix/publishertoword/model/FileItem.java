/*
 * One row of the chooser list, either a directory header or a file; toString makes the
 * ArrayAdapter show the directory path for headers and the name for files.
 */
package com.cyvetix.publishertoword.model;

public class FileItem {

    String name, directory, type;
    boolean header;

    public FileItem() {}

    public FileItem(String name, String directory, boolean header) {
        this.name = name;
        this.directory = directory;
        this.header = header;
        // The text after the last dot, lowercased: "Photo.JPG" gives "jpg", and a name without a
        // dot gives the whole name, as with most header rows.
        type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    public String getName() { return name; }
    public String getDirectory() { return directory; }
    public String getType() { return type; }
    public boolean isHeader() { return header; }

    @Override
    public String toString() { return header ? directory : name; }
}
