// Stand-in for the Facebook Android SDK 3 (sign-in service): the states a session reports.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's SessionState also has CREATED, OPENING and CLOSED.
	 */
	OPENED, CLOSED_LOGIN_FAILED
}
