/*
 * SAX handler base with lenient converters for attribute text: absent numbers become 0, and absent
 * or unreadable DATEFORMAT dates become null, so one bad date gives a null field rather than an
 * exception.
 */
package com.galnorix.bold.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the feed handlers: result holds the parsed objects once the root element was read.
 */
public class BaseXmlHandler extends DefaultHandler {
	/** Format of the feed's date attributes, e.g. "2013-05-21 18:30:00". */
	public static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

	protected boolean started = false;
	public LinkedList<Object> result;

	/**
	 * An absent or empty number is read as 0.
	 */
	protected int parseInt(String value) {
		if (value == null || value.length() == 0) {
			return 0;
		}
		// Surrounding spaces are trimmed; other non-numeric text makes Integer.parseInt throw
		// NumberFormatException to the caller.
		return Integer.parseInt(value.trim());
	}

	/**
	 * An absent or unreadable date gives null.
	 */
	protected Date parseDate(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATEFORMAT, Constants.getLocale()).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}
}
