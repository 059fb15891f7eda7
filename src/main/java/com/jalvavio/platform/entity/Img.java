package com.jalvavio.platform.entity;

/**
 * An image of a question, answer or game event: its link and the id the page knows it by.
 */
public class Img {

    public String src;
    public String photosetId;

    public String getSrc() {
        return src;
    }

    public String getPhotosetId() {
        return photosetId;
    }
}
