/*
 * Login response carrying an access token and named result codes that callers compare against
 * getResult().
 */
package ru.garvefen.mobilebanksdk.dto.response;

public class LoginResponse extends MainResponse {

    /**
     * Equals the 0 that CommonResponse.isSuccess treats as success.
     */
    public static final int SUCCESS = 0;
    public static final int INVALID_PASSWORD = 103;
    public static final int ACCOUNT_LOCKED = 104;
    public static final int DEVICE_ID_REQUIRED = 105;
    public static final int ILLEGAL_DEVICE = 106;
    public static final int DEVICE_CONFIRMATION_REQUIRED = 107;
    public static final int INVALID_CONFIRMATION_CODE = 109;
    public static final int EXPIRED_CONFIRMATION_CODE = 110;
    public static final int TOO_MANY_CONFIRMATION_ATTEMPTS = 111;

    /**
     * Null until set, and after a failed login it may still be null.
     */
    private String accessToken;


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
