/*
 * Request for a custom scenario step, carrying a flash value, confirmation strategy, pid, card,
 * account and a payload held as a JSON string. The flash can be copied from an earlier
 * CustomScenarioResponse. setPayloadObject and getPaylodObject convert between the payload string
 * and Java objects with the shared JsonMapper, logging failures and not rethrowing them.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;

import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.response.CustomScenarioResponse;

public class CustomScenarioRequest {

    /**
     * Log tag used by both payload conversion methods.
     */
    private final String TAG = "CustomScenarioRequest";
    private String flash;
    private String confirmationStrategy;
    private String pid;
    private String payload;
    private String card;
    private String account;

    public CustomScenarioRequest() {
    }

    public CustomScenarioRequest(String flash) {
        this.flash = flash;
    }

    public CustomScenarioRequest(CustomScenarioResponse response) {
        // A null response leaves flash null instead of throwing.
        if (response != null) {
            this.flash = response.getFlash();
        }
    }

    public String getConfirmationStrategy() {
        return confirmationStrategy;
    }

    public void setConfirmationStrategy(String confirmationStrategy) {
        this.confirmationStrategy = confirmationStrategy;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPayloadObject(Object payloadObject) {
        try {
            // If serialization fails, the earlier payload stays unchanged and only a log entry
            // records the error.
            this.payload = JsonMapper.getMapper().writeValueAsString(payloadObject);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Cannot parse payload object to string", e);
        }
    }

    public <T> T getPaylodObject(Class<T> t) {
        try {
            // Any exception while reading is caught and logged, and null is returned. Callers must
            // treat a null result as a payload that could not be read as T.
            return JsonMapper.getMapper().readValue(this.payload, t);
        } catch (Exception e) {
            Log.e(TAG, "Cannot parse payload JSON", e);
        }
        return null;
    }
}
