/*
 * Holds a child profile: IDs, age in months, name, comment and a photo kept as PNG bytes. setImage
 * encodes the photo into those bytes and getImageBitmap decodes them back. Constructors that take
 * no child ID set it to -1.
 */
package com.zenrivan.feedtrack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class Child {
    private int childID;
    private int accountID;
    private int ageMonth = 0;
    private String name = "";
    /**
     * Stays null until an image is supplied, and while it is null getImageBitmap returns null.
     */
    private byte[] image;
    private String comment = "";


    /**
     * Name and comment stay "" and age stays 0, from the field initializers.
     */
    public Child() {
        childID = -1;
    }

    public Child(int childID, int accountID, int ageMonth, String name, byte[] image,
                 String comment) {
        this.childID = childID;
        this.accountID = accountID;
        this.ageMonth = ageMonth;
        this.name = name;
        this.image = image;
        this.comment = comment;
    }

    public Child(int accountID, int ageMonth, String name, String comment) {
        this(-1, accountID, ageMonth, name, null, comment);
    }

    public Child(int accountID, int ageMonth, String name, byte[] image, String comment) {
        this(-1, accountID, ageMonth, name, image, comment);
    }


    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public int getAgeMonth() {
        return ageMonth;
    }

    public void setAgeMonth(int ageMonth) {
        this.ageMonth = ageMonth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * Decodes the stored bytes again on every call, so each card bind pays one decode.
     */
    public Bitmap getImageBitmap() {
        Bitmap bitmap = null;
        if (image != null) {
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        }
        return bitmap;
    }

    public byte[] getImage() {
        return image;
    }

    /**
     * PNG is lossless, so the quality argument 0 does not change the stored bytes.
     */
    public void setImage(Bitmap imageBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        this.image = stream.toByteArray();
    }

    public int getChildID() {
        return childID;
    }

    public void setChildID(int childID) {
        this.childID = childID;
    }

}
