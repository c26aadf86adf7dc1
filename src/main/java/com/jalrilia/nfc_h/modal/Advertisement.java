/*
 * Holds an advertisement's image and description, and names a table and its columns as string
 * constants. Jackson skips unknown JSON properties because of ignoreUnknown, and the empty
 * constructor lets it create an instance before calling the setters.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Advertisement {

    public static final String TABLE_NAME = "advertisements";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_DESC = "ad_desc";

    private String aImage;

    private String aDescription;

    public Advertisement() {
    }

    /**
     * Fills both fields at once, so an item can be built without the setters.
     */
    public Advertisement(String aImage, String aDescription) {
        this.aImage = aImage;
        this.aDescription = aDescription;
    }

    public String getaImage() {
        return aImage;
    }

    public void setaImage(String aImage) {
        this.aImage = aImage;
    }

    public String getaDescription() {
        return aDescription;
    }

    public void setaDescription(String aDescription) {
        this.aDescription = aDescription;
    }
}
