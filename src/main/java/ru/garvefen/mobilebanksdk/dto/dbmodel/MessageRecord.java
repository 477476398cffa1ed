/*
 * Stores a received message through the SugarRecord ORM: timestamp, title, text and sender are
 * copied from a Message2 and tagged with an owner. A message built from Message2 starts unread,
 * while the no-argument constructor used for loading defaults to read. getDateString turns the
 * compact timestamp into a localized long date with a short time.
 */
package ru.garvefen.mobilebanksdk.dto.dbmodel;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.garvefen.mobilebanksdk.dto.common.Message2;

public class MessageRecord extends SugarRecord implements Serializable {

    /**
     * Fourteen digits: four for the year, then two each for month, day, 24-hour hour, minute and
     * second.
     */
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";

    String timestamp = "";
    String title = "";
    String text = "";
    String sender = "";
    boolean isRead = true;
    /**
     * Marked transient so the on-screen selection state is left out of Java serialization.
     */
    transient boolean selected = false;
    String owner;

    public MessageRecord(){}

    public MessageRecord(Message2 m, String owner) {
        this.timestamp = m.getTimestamp();
        this.title = m.getTitle();
        this.text = m.getText();
        this.sender = m.getSender();
        this.owner = owner;
        this.isRead = false;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so it must not be null.
     */
    public void setSelected(Boolean isSelected){
        this.selected = isSelected;
    }

    public String getDateString(){

        Date ts = null;

        try {
            // Parsed in the default time zone; a malformed timestamp throws ParseException, which
            // is caught below.
            ts = new SimpleDateFormat(DATE_FORMAT).parse(timestamp);

            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);

            return format.format(ts);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only when parsing failed, so callers get null for a malformed timestamp.
        return null;
    }

    public Boolean getIsRead(){
        return this.isRead;
    }

    /**
     * Unboxed like setSelected, so it needs a non-null argument.
     */
    public void setIsRead(Boolean isRead){
        this.isRead = isRead;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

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

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
