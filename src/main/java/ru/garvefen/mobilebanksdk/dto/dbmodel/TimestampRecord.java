/*
 * SugarRecord row storing a timestamp string for an integer type and an owner. The no-argument
 * constructor is for the ORM, and the other fills all three values.
 */
package ru.garvefen.mobilebanksdk.dto.dbmodel;

import com.orm.SugarRecord;

public class TimestampRecord extends SugarRecord {

    String timestamp = "";
    Integer type;
    String owner;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public TimestampRecord() {}
    public TimestampRecord(String timestamp, Integer type, String owner){
        this.timestamp = timestamp;
        this.type = type;
        this.owner = owner;
    }

}
