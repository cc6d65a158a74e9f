package com.common.newstatistic.utils;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * Sends one packed report to the statistics server and returns the server's answer. A report the
 * server did not accept ends in {@link ServiceUnavailableException}.
 */
public interface RemoteService {

    String sendRequest(String url, String param, boolean userRegisterEvent, SSLSocketFactory sslSocketFactory,
                       String bizName) throws IOException, JSONException, ServiceUnavailableException;

    /**
     * The server did not take the report; the sender keeps it for a later attempt.
     */
    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
