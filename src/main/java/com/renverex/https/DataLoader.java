/*
 * Sends one blocking form POST per call and returns the raw HttpResponse; checking the status,
 * reading the body and handling failures are left to the caller.
 */
package com.renverex.https;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.List;

public class DataLoader {

    /**
     * POSTs the pairs url-encoded to the url and returns the server's response.
     */
    public HttpResponse secureLoadData(String url, List<NameValuePair> nameValuePairs) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Accept", "application/json");
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        // A new client is created on every call, so no connection state is shared between
        // requests.
        return new DefaultHttpClient().execute(httpPost);
    }
}
