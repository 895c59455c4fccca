/*
 * Contract for a request performer taking data, uri and contentType.
 */
package com.dortevik.csl;

public interface WebApiInterface {
    String doRequest(String data, String uri, String contentType);
}
