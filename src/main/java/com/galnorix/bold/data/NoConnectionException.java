/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.galnorix.bold.data;

/**
 * Thrown by XmlReader when the device has no data network.
 */
public class NoConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoConnectionException(String message) {
		super(message);
	}
}
