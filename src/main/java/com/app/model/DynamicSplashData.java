/*
 * Holds the splash-screen content: four images that arrive as Base64 text, plus an update time and
 * three float ratios. generateByteData decodes each text field into its matching byte array and
 * then blanks the text. It must therefore run after the four string fields are set. It should run
 * only once, because a second call would replace the arrays with the decoding of the blanked
 * strings.
 */
package com.app.model;

import android.util.Base64;

import com.app.appbase.AppBaseModel;

public class DynamicSplashData extends AppBaseModel {

    /**
     * Base64 text of each image, as received. Each is replaced by an empty string once
     * generateByteData has decoded it.
     */
    String backgroundImage, logoImage, middleImage, bottomImage;
    long updatedAt;

    /**
     * Decoded image bytes. They are filled only by generateByteData and stay null until it runs.
     */
    byte[] backgroundImageData, logoImageData, middleImageData, bottomImageData;
    float logoRatio,middleRatio,bottomRatio;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getMiddleImage() {
        return middleImage;
    }

    public void setMiddleImage(String middleImage) {
        this.middleImage = middleImage;
    }

    public String getBottomImage() {
        return bottomImage;
    }

    public void setBottomImage(String bottomImage) {
        this.bottomImage = bottomImage;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public byte[] getBackgroundImageData() {
        return backgroundImageData;
    }

    public void setBackgroundImageData(byte[] backgroundImageData) {
        this.backgroundImageData = backgroundImageData;
    }

    public byte[] getLogoImageData() {
        return logoImageData;
    }

    public void setLogoImageData(byte[] logoImageData) {
        this.logoImageData = logoImageData;
    }

    public byte[] getMiddleImageData() {
        return middleImageData;
    }

    public void setMiddleImageData(byte[] middleImageData) {
        this.middleImageData = middleImageData;
    }

    public byte[] getBottomImageData() {
        return bottomImageData;
    }

    public void setBottomImageData(byte[] bottomImageData) {
        this.bottomImageData = bottomImageData;
    }

    public float getLogoRatio() {
        return logoRatio;
    }

    public void setLogoRatio(float logoRatio) {
        this.logoRatio = logoRatio;
    }

    public float getMiddleRatio() {
        return middleRatio;
    }

    public void setMiddleRatio(float middleRatio) {
        this.middleRatio = middleRatio;
    }

    public float getBottomRatio() {
        return bottomRatio;
    }

    public void setBottomRatio(float bottomRatio) {
        this.bottomRatio = bottomRatio;
    }

    /**
     * Decodes in a fixed order: background, logo, middle, bottom. Base64.decode throws
     * IllegalArgumentException on malformed input. A bad later image therefore leaves the earlier
     * arrays filled and all four strings untouched, because the clearing steps come after every
     * decode.
     */
    public void generateByteData(){
        backgroundImageData = Base64.decode(getBackgroundImage(), Base64.DEFAULT);
        logoImageData = Base64.decode(getLogoImage(), Base64.DEFAULT);
        middleImageData = Base64.decode(getMiddleImage(), Base64.DEFAULT);
        bottomImageData = Base64.decode(getBottomImage(), Base64.DEFAULT);
        // Clearing the text after decoding means the object keeps only the byte copy of each
        // image, not both forms.
        setBackgroundImage("");
        setLogoImage("");
        setMiddleImage("");
        setBottomImage("");
    }

}
