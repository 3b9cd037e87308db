/*
 * Checks NotifyList's per-id entries and their string form. Each entry is written as the id, then
 * three flags (the result, details and news subscriptions) and a semicolon. Entries keep insertion
 * order, and an entry is removed once all three of its flags are off.
 */
package com.galnorix.bold.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NotifyListTest {

	@Test
	public void setNotifierKeepsOneEntryPerIdUntilAllItsFlagsAreOff() {
		NotifyList list = new NotifyList();
		list.setNotifier(201, SubscriptionType.team_details, true);
		// team_details sets only the second flag.
		assertEquals("201,false,true,false;", list.convertToString());
		list.setNotifier(201, SubscriptionType.team_result, true);
		list.setNotifier(201, SubscriptionType.news, true);
		list.setNotifier(1101, SubscriptionType.match_result, true);
		assertEquals("201,true,true,true;1101,true,false,false;", list.convertToString());

		list.setNotifier(201, SubscriptionType.team_details, false);
		list.setNotifier(201, SubscriptionType.team_result, false);
		// The news flag is still on, so entry 201 remains.
		assertTrue(list.hasId(201));
		list.setNotifier(201, SubscriptionType.news, false);
		assertFalse(list.hasId(201));
		assertEquals("1101,true,false,false;", list.convertToString());
	}

	@Test
	public void theStringFormReadsBackWhatItWrites() {
		NotifyList list = new NotifyList();
		list.setNotifier(1101, SubscriptionType.match_details, true);
		list.setNotifier(1101, SubscriptionType.match_result, true);
		list.setNotifier(1001, SubscriptionType.match_details, true);

		NotifyList read = new NotifyList();
		read.buildFromString(list.convertToString() + "1101,false,false,true;0,true,true,true;");
		assertEquals("1101,true,true,false;1001,false,true,false;", read.convertToString()); // a repeated or non-positive id is skipped
		// An empty string adds nothing and keeps the existing entries, so buildFromString appends
		// rather than replacing.
		read.buildFromString("");
		assertEquals(2, read.size());
	}
}
