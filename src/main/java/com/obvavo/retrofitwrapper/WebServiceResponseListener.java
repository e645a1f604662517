package com.obvavo.retrofitwrapper;

/**
 * Receives a request's answer: first onWebRequestPreResponse (may parse and setResponsePojo),
 * then onWebRequestResponse, both on the main thread.
 */
public interface WebServiceResponseListener {

    void onWebRequestPreResponse(WebRequest webRequest);

    void onWebRequestResponse(WebRequest webRequest);
}
