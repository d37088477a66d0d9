/*
 * Names the HTTP parameter keys used by the floating-window requests.
 */
package com.pritalio.fw.bean;

public class FWHttpParamsKey {

	public static final String gameCode = "gameCode";
	public static final String serverCode = "serverCode";
	public static final String version = "version";
	public static final String sign = "sign";
	
}
