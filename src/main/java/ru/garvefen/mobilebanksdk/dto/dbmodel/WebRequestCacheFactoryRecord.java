package ru.garvefen.mobilebanksdk.dto.dbmodel;

import com.orm.SugarRecord;

import java.util.List;

/**
 * Cached response body, stored as a string and keyed by class name, tag and time.
 */
public class WebRequestCacheFactoryRecord extends SugarRecord {

    public String clazz;
    public String tag;
    public long time;
    public String data;

    public WebRequestCacheFactoryRecord(){}

    public WebRequestCacheFactoryRecord(String clazz, String tag, long time,  String data){
        this.clazz = clazz;
        this.tag = tag;
        this.time = time;
        this.data = data;
    }

    public static List<WebRequestCacheFactoryRecord> get(String clazz, String tag, long time) {
        // String.valueOf turns a null tag into the text "null", which then matches only a
        // stored tag of "null".
        return find(WebRequestCacheFactoryRecord.class,
                "clazz = ? AND tag = ? AND time = ?",
                clazz, String.valueOf(tag), String.valueOf(time));
    }
}
