package com.selveno.newcircle.entity;

import android.net.Uri;
import java.io.File;

/**
 * One tile of a post's media grid: type "add" (the add button), "pic" or "video"; a video
 * also carries its cover frame.
 */
public class ManyMediaObject {
    private Uri uri;
    private String type;
    private File coverFile;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public File getCoverFile() {
        return coverFile;
    }

    public void setCoverFile(File coverFile) {
        this.coverFile = coverFile;
    }
}
