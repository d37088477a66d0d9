/*
 * Makes the httpcore pair class also implement the SDK's NameValuePair interface, so the SDK's
 * parameter lists accept it.
 */
package com.pritalio.http;

public class BasicNameValuePair extends org.apache.http.message.BasicNameValuePair implements NameValuePair {

	private static final long serialVersionUID = 1L;

	public BasicNameValuePair(String name, String value) {
		super(name, value);
	}
}
