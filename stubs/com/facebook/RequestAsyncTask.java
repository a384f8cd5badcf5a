// Stand-in for the Facebook Android SDK 3 (sign-in service): runs a request, answering on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public RequestAsyncTask execute() {
		// Runs the request on the main looper, unlike the SDK's task, which runs it on a
		// background thread and only reports back on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				request.run();
			}
		});
		return this;
	}
}
