/*
 * Supplies a shared ObjectMapper that tolerates unknown JSON properties and can deep-copy a DTO
 * through a JSON round trip.
 */
package ru.garvefen.mobilebanksdk.dto;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * The app's one Jackson mapper for the DTOs; properties the DTOs do not know are ignored.
 */
public class JsonMapper extends ObjectMapper {
    private static final JsonMapper instance = new JsonMapper();

    public JsonMapper() {
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * getInstance, getMapper and getObjectMapper all return this same object. The public
     * constructor still allows separate mappers, each with the same setting.
     */
    public static JsonMapper getInstance() {
        return instance;
    }

    public static JsonMapper getMapper() {
        return instance;
    }

    public static JsonMapper getObjectMapper() {
        return instance;
    }

    /**
     * A copy of the value made by writing it to JSON and reading it back.
     */
    @SuppressWarnings("unchecked")
    public <T> T map(T value) {
        try {
            // The value is read back as its runtime class, so a Card2 stays a Card2. Members
            // marked @JsonIgnore, such as isStateActive, are not written. A null value fails with
            // NullPointerException at getClass().
            return (T) readValue(writeValueAsBytes(value), value.getClass());
        } catch (IOException e) {
            // Jackson's processing exceptions extend IOException, so any write or read failure
            // surfaces here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
