package ru.garvefen.mobilebanksdk.http;

/**
 * Interface for listening processes execution of a web service request
 */
public interface RequestListener {

    /**
     * Perform an action on the start of a request
     *
     * @param request request
     */
    void onStarted(String request);

    /**
     * Perform an action on finishing of a request
     *
     * @param request request
     */
    void onFinished(String request);
}
