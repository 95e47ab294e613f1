package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to an image upload, handed unchanged to the web page that asked for it.
 */
public class ImageResult {
    /**
     * Absolute URL of the uploaded image.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
