package com.pritalio.http;

/**
 * The SDK's name for a request parameter; it is the httpcore one.
 */
public interface NameValuePair extends org.apache.http.NameValuePair {
}
