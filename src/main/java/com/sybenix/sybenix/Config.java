/*
 * Holds the admin panel's base address, which every screen reads when it builds a request, and the
 * access key that each request carries; tests reassign the address while running.
 */
package com.sybenix.sybenix;

public class Config {

	// The shop's admin panel. Here it is the stand-in from stubs/ on this machine; a test may point
	// this at its own server, so it is not final.
	public static String ADMIN_PANEL_URL = "http://localhost:8765";

	// Sent with every call to the admin panel; the panel refuses any other key.
	public static final String AccessKey = "12345";
}
