/*
 * Carries a banner's title, text and image as plain strings filled by Jackson. Because of the
 * class annotation, unknown properties are ignored even by mappers other than JsonMapper.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A banner message of the bank.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Announcement implements Serializable {

    private String title;
    private String text;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
