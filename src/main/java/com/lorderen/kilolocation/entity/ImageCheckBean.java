/*
 * Carries the result of an image check as four boolean flags plus the ImageCheck object they refer
 * to, each read and written through its own getter and setter.
 */
package com.lorderen.kilolocation.entity;

public class ImageCheckBean {

    /**
     * The flags start as false and imageCheck starts as null until the matching setter runs.
     */
    private boolean isCheckOk;
    private boolean isApplyFor;
    private boolean isCanUpload;
    private boolean isNeedAgain;
    private ImageCheck imageCheck;

    public boolean isCanUpload() {
        return isCanUpload;
    }

    /**
     * Boolean setters drop the is prefix while getters keep it, following the JavaBean pattern for
     * boolean properties.
     */
    public void setCanUpload(boolean isCanUpload) {
        this.isCanUpload = isCanUpload;
    }

    public boolean isNeedAgain() {
        return isNeedAgain;
    }

    public void setNeedAgain(boolean isNeedAgain) {
        this.isNeedAgain = isNeedAgain;
    }

    @Override
    public String toString() {
        // Prints only isCheckOk, imageCheck and isApplyFor.
        return "ImageCheckBean [isCheckOk=" + isCheckOk + ", imageCheck=" + imageCheck + ", isApplyFor=" + isApplyFor + "]";
    }

    public boolean isApplyFor() {
        return isApplyFor;
    }

    public void setApplyFor(boolean isApplyFor) {
        this.isApplyFor = isApplyFor;
    }

    public boolean isCheckOk() {
        return isCheckOk;
    }

    public void setCheckOk(boolean isCheckOk) {
        this.isCheckOk = isCheckOk;
    }

    public ImageCheck getImageCheck() {
        return imageCheck;
    }

    public void setImageCheck(ImageCheck imageCheck) {
        this.imageCheck = imageCheck;
    }

}
