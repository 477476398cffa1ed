/*
 * Response for a custom scenario that carries a transaction reference, a flash text, a
 * confirmation request and a payload held as a JSON string. setPayloadFromObject serializes any
 * object into that string through the shared JsonMapper, and getResponseInstance parses it back
 * into a CommonPayloadResponse subtype chosen by the caller. Both conversions log a failure and
 * leave the caller without an exception.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import android.support.annotation.Nullable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomScenarioResponse extends MainResponse {

    private String transRef;

    /**
     * Defaults to an empty string rather than null.
     */
    private String flash = "";
    /**
     * Stored as JSON text; empty means no payload, which getResponseInstance turns into a null
     * result.
     */
    private String payload = "";
    private ConfirmationRequest confirmReq;

    public ConfirmationRequest getConfirmRequestDescriptor() {
        return this.confirmReq;
    }

    public void setConfirmReq(ConfirmationRequest confirmReq) {
        this.confirmReq = confirmReq;
    }

    public String getTransRef() {
        return this.transRef;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    public String getFlash() {
        return this.flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public String getPayload() {
        return this.payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * JsonIgnore keeps Jackson from treating this helper as a property setter. On a serialization
     * failure the error is logged and the previous payload string is kept; the method returns this
     * so calls can be chained.
     */
    @JsonIgnore
    public CustomScenarioResponse setPayloadFromObject(Object payload) {
        try {
            this.payload = JsonMapper.getMapper().writeValueAsString(payload);
        } catch (JsonProcessingException e) {
            Log.e("CustomScenarioResponse ", "Cannot parse payload object to string", e);
        }
        return this;
    }

    /**
     * Returns null when the payload is null or empty, or when parsing into cls throws; for example
     * a payload of {"result":0} read as CommonPayloadResponse gives an object whose isSuccess is
     * true.
     */
    @Nullable
    @JsonIgnore
    public <T extends CommonPayloadResponse> T getResponseInstance(Class<T> cls) {
        if (payload == null || payload.isEmpty()) {
            return null;
        }
        try {
            return JsonMapper.getMapper().readValue(this.payload, cls);
        } catch (IOException e) {
            Log.e("CustomScenarioResponse", "Cannot convert string payload to  object", e);
        }
        return null;
    }
}
