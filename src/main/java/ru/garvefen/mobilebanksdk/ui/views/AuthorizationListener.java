package ru.garvefen.mobilebanksdk.ui.views;

/**
 * Secure3DView calls onAuthorizationStarted before posting the form, and onAuthorizationResult
 * with empty strings for any field that was not found.
 */
public interface AuthorizationListener {

    /**
     * This method is indicating that authorization is going on
     *
     * @param secure3DView This view shows authorization progress
     */
    void onAuthorizationStarted(Secure3DView secure3DView);

    /**
     * This method is indicating result of authorization process
     *
     * @param MD MD data from 3DS server response
     * @param PaRes PaRes data from 3DS server response
     */
    void onAuthorizationResult(String MD, String PaRes);
}
