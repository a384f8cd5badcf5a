// Stand-in for the Facebook Android SDK 3 (sign-in service): the methods of a Graph request.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
