/*
 * Stand-in for Google Cloud Messaging (push): register hands out a new registration id made on
 * this device, unregister forgets it, getMessageType reads the message's message_type extra.
 * Nothing reaches a push service. The called members only.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;
	private String registrationId;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		return registrationId;
	}

	public synchronized void unregister() throws IOException {
		registrationId = null;
	}

	/**
	 * Empty here, whereas the real close releases the client's resources.
	 */
	public void close() {
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
