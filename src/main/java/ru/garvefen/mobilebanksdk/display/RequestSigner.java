/*
 * Signs form request parameters by adding a "stamp" entry. computeStamp puts a placeholder stamp
 * into the map and serializes all parameters as URL-encoded form text in the request charset. It
 * then signs those bytes through the CryptoProvider, and addStamp replaces the placeholder with
 * the signature. Both methods change the caller's map and lock on the class, so concurrent calls
 * run one at a time.
 */
package ru.garvefen.mobilebanksdk.display;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;

import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;

import ru.garvefen.mobilebanksdk.support.CryptoProvider;

public class RequestSigner {

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public static synchronized void addStamp(MultiValueMap<String, String> requestParams, MediaType charset, CryptoProvider cryptoProvider) throws UnsupportedEncodingException {
        requestParams.put("stamp", Collections.singletonList(computeStamp(requestParams, charset, cryptoProvider)));
    }

    public static synchronized String computeStamp(MultiValueMap<String, String> requestParams, MediaType charset, CryptoProvider cryptoProvider) throws UnsupportedEncodingException {
        Charset utf;
        // The charset comes from the media type when it names one, otherwise UTF-8, and the same
        // charset is used for URL encoding and for the byte conversion.
        if (charset != null && charset.getCharSet() != null) {
            utf = charset.getCharSet();
        } else {
            utf = UTF8_CHARSET;
        }
        // the stamp is computed over the parameters with a zero placeholder in its own place
        requestParams.put("stamp", Collections.singletonList("00000000000000000000"));
        final String dataStr = toEncodedString(requestParams, utf);
        final byte[] data = dataStr.getBytes(utf.name());
        return cryptoProvider.sign(data);
    }

    // builds an application/x-www-form-urlencoded representation of the parameters
    private static String toEncodedString(MultiValueMap<String, String> requestParams, Charset charset) throws UnsupportedEncodingException {
        StringBuilder urlEncodedString = new StringBuilder();
        // Names are walked in the map's key order, so the signed text, and therefore the stamp,
        // follows that order; for example {a: [1, 2], b: [x]} gives "a=1&a=2&b=x".
        Iterator<String> nameIterator = requestParams.keySet().iterator();
        while (nameIterator.hasNext()) {
            String name = nameIterator.next();
            Iterator<String> valueIterator = requestParams.get(name).iterator();
            while (valueIterator.hasNext()) {
                String value = valueIterator.next();
                urlEncodedString.append(URLEncoder.encode(name, charset.name()));
                if (value != null) {
                    urlEncodedString.append('=');
                    urlEncodedString.append(URLEncoder.encode(value, charset.name()));
                    if (valueIterator.hasNext()) {
                        urlEncodedString.append('&');
                    }
                }
            }
            if (nameIterator.hasNext()) {
                urlEncodedString.append('&');
            }
        }
        return urlEncodedString.toString();
    }
}
