/*
 * Holds one map point as received: coordinates as doubles, distance and status as ints, and a
 * PointType read from its JSON code. Status stays a raw int with no enum, so reading its meaning
 * is left to the caller.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * An ATM or a branch on the map; distance is in metres, status 0, 1 or 2 is its open/closed
 * state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapPoint implements Serializable {

    private String uid;
    private String name;
    private String address;
    private String description;
    /**
     * These are primitive doubles, so a point whose JSON lacks coordinates reads as 0.0, 0.0
     * rather than null.
     */
    private double latitude;
    private double longitude;
    /**
     * An int, so any fraction is lost. It defaults to 0 when absent, which cannot be told apart
     * from a real distance of 0.
     */
    private int distance;
    private int status;
    /**
     * Null when the JSON has no type or a code other than 1 or 2.
     */
    private PointType type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PointType getType() {
        return type;
    }

    public void setType(PointType type) {
        this.type = type;
    }

    /**
     * Carried in JSON as 1 (ATM) or 2 (branch); other codes give null.
     */
    public enum PointType implements Serializable {
        ATM(1), BRANCH(2);

        private final int code;

        PointType(int code) {
            this.code = code;
        }

        @JsonCreator
        public static PointType fromInt(int code) {
            for (PointType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }

        @JsonValue
        public int toInt() {
            return code;
        }
    }
}
