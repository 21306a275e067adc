/*
 * Holds form fields in insertion order and encodes them as a UTF-8 URL-encoded entity for POST
 * bodies.
 */
package com.loopj.android.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * The parameters of a request, sent as a UTF-8 form. put replaces a key's value and drops a null
 * value; add appends one more value under the key.
 */
public class RequestParams {

    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    public void put(String key, String value) {
        if (key == null || value == null) return;
        // Replaces the first pair with this key in place, so the pair keeps its position: put a=1,
        // add a=2, put a=3 gives a=3&a=2.
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i).getName().equals(key)) {
                params.set(i, new BasicNameValuePair(key, value));
                return;
            }
        }
        params.add(new BasicNameValuePair(key, value));
    }

    public void add(String key, String value) {
        if (key != null && value != null) params.add(new BasicNameValuePair(key, value));
    }

    /**
     * A null key finds nothing, since no stored name is null.
     */
    public boolean has(String key) {
        for (NameValuePair pair : params) {
            if (pair.getName().equals(key)) return true;
        }
        return false;
    }

    public HttpEntity getEntity() {
        return new UrlEncodedFormEntity(params, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (NameValuePair pair : params) {
            if (result.length() > 0) result.append("&");
            // Joins the raw names and values without URL encoding, so a value holding & or = reads
            // ambiguously here but not in getEntity.
            result.append(pair.getName()).append("=").append(pair.getValue());
        }
        return result.toString();
    }
}
