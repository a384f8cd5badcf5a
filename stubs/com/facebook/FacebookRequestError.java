// Stand-in for the Facebook Android SDK 3 (sign-in service): why a request failed.
package com.facebook;

public class FacebookRequestError {
	public enum Category {
		AUTHENTICATION, PERMISSION
	}

	private final Category category;
	private final String errorMessage;

	FacebookRequestError(Category category, String errorMessage) {
		this.category = category;
		this.errorMessage = errorMessage;
	}

	public Category getCategory() {
		return category;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return category + ": " + errorMessage;
	}
}
