/*
 * A LinkedHashMap whose toString joins its entries, in insertion order, into a URL query string.
 */
package com.minonix.iportal.service.xmpp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL parameters in insertion order; toString gives the encoded query string "a=1&b=2".
 */
public class ParameterMap extends LinkedHashMap<String, String> {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are form-encoded as UTF-8, and a null value gives "key=". For
                // example, a "x y" with b null gives "a=x+y&b=".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
