// Stand-in for the Drive API client's model File: the metadata of one Drive file.
package com.google.api.services.drive.model;

public class File {
    private String id;
    private String title;
    private String mimeType;

    public String getId() {
        return id;
    }

    public File setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public File setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public File setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }
}
