/*
 * Certificate exception that carries a description and the RequestListener of the request it
 * belongs to, so whoever catches it can reach that listener.
 */
package ru.garvefen.mobilebanksdk.utils.exceptions;

import java.security.cert.CertificateException;

import ru.garvefen.mobilebanksdk.http.RequestListener;

public class CertificateValidationException extends CertificateException {

    private RequestListener response;
    private String message;

    public CertificateValidationException(String descr, RequestListener response) {
        message = descr;
        this.response = response;
    }

    public RequestListener getResponse() {
        return response;
    }

    /**
     * The description is kept in its own field and is not passed to the superclass, so getMessage
     * returns null.
     */
    public String getDescription() {return message;}
}
