package ru.garvefen.mobilebanksdk.http;

/**
 * Interface for listening processes execution of a web service request
 */
public interface RequestListener {

    /**
     * Perform an action when the certificate is refused
     *
     * @param request request
     */
    void onRefused(String request);

    /**
     * Perform an action when the certificate is accepted
     *
     * @param request request
     */
    void onAccepted(String request);
}
