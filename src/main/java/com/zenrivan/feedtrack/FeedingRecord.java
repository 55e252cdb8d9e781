/*
 * Holds one feeding entry (a stored key, a duration in seconds, a kind, a child id, a volume, and
 * start, end and comment strings) and passes it between Android components as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * hands that constructor to the framework. setEndTimePoint() stamps the current time as text, and
 * getDurationStr turns seconds into a minutes:seconds label.
 */
package com.zenrivan.feedtrack;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedingRecord implements Parcelable {

    /**
     * The Parcelable contract needs this public static field named CREATOR. The framework uses it
     * to rebuild records and arrays of records.
     */
    public static final Parcelable.Creator<FeedingRecord> CREATOR = new Parcelable.Creator<FeedingRecord>() {
        public FeedingRecord createFromParcel(Parcel in) {
            return new FeedingRecord(in);
        }

        public FeedingRecord[] newArray(int size) {
            return new FeedingRecord[size];
        }
    };

    /**
     * Database key of the record. The shorter constructors set it to -1, and the list adapter
     * deletes rows by it.
     */
    private int keyId;
    private int duration;             //duration of the feeding in seconds
    private int kind;                 //type of the feeding (left breast, right breast, bottle)
    private int child;                //id of child the feeding belongs to
    private int volume;               //volume of some food or drink given to the child
    private String startTimePoint; //start timepoint of this particular feeding
    private String endTimePoint;   //end timepoint of this particular feeding
    private String comment;            //user comment

    public int getKeyId() { return keyId; }

    public void setKeyId(int keyId) { this.keyId =  keyId; }

    public FeedingRecord(int keyId, int duration, int kind, int child, int volume,
                         String startTimePoint, String endTimePoint, String comment){
        this.keyId = keyId;
        this.duration = duration;
        this.kind = kind;
        this.child = child;
        this.volume = volume;
        this.startTimePoint = startTimePoint;
        this.endTimePoint = endTimePoint;
        this.comment = comment;
    }

    public FeedingRecord(int duration, int kind, int child, int volume,
                         String startTimePoint, String endTimePoint, String comment) {
        this(-1,duration,kind,child,volume,startTimePoint,endTimePoint,comment);
    }

    /**
     * Every number is zero, keyId is -1 and each string is empty rather than null, so until a
     * setter changes them no getter returns null.
     */
    public FeedingRecord(){
        this(-1,0,0,0,0,"","","");
    }

    /**
     * Must read the same types in the same order as writeToParcel. If writeToParcel wrote duration
     * first, for example, keyId would get the duration and every later field would shift.
     */
    private FeedingRecord(Parcel in) {
        keyId = in.readInt();
        duration = in.readInt();
        kind = in.readInt();
        child = in.readInt();
        volume = in.readInt();
        startTimePoint = in.readString();
        endTimePoint = in.readString();
        comment = in.readString();
    }

    /**
     * 0 means the record holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(keyId);
        parcel.writeInt(duration);
        parcel.writeInt(kind);
        parcel.writeInt(child);
        parcel.writeInt(volume);
        parcel.writeString(startTimePoint);
        parcel.writeString(endTimePoint);
        parcel.writeString(comment);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getStartTimePoint() {
        return startTimePoint;
    }

    public void setStartTimePoint(String startTimePoint) {
        this.startTimePoint = startTimePoint;
    }

    public String getEndTimePoint() {
        return endTimePoint;
    }

    public void setEndTimePoint(String endTimePoint) {
        this.endTimePoint = endTimePoint;
    }

    /**
     * Overwrites the end with the current time as medium date and time text. The English locale
     * keeps the text the same whatever language the device uses.
     */
    public void setEndTimePoint() {
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH);
        setEndTimePoint(formatter.format(new Date()));
    }

    /**
     * Integer division gives whole minutes and the remainder gives seconds. Minutes are not
     * wrapped into hours, so 125 gives "02:05" and 3725 gives "62:05".
     */
    public static String getDurationStr(int duration){
        int minutes = duration / 60;
        int seconds = duration % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    public String getDurationStr(){
        return getDurationStr(duration);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;

    }
}
