/*
 * Checks that formatSearchResult builds a two-line Spanned. The first line is the name, with its
 * backslashes removed and set in bold; the second is the date with Danish weekday and month names.
 * Robolectric runs it because Spanned and StyleSpan are Android classes.
 */
package com.galnorix.bold.logic;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StyleSpan;

import com.galnorix.bold.data.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

	@Test
	public void searchResultIsBoldNameWithoutBackslashesOverDanishDate() throws Exception {
		SearchResult r = new SearchResult();
		r.setName("Real Madrid fører\\'s - FC Barcelona");
		r.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2013-06-01 18:30"));
		Spanned text = TextHelper.formatSearchResult(r);
		// The backslash before the apostrophe is gone, and a newline separates the name from the
		// date.
		assertEquals("Real Madrid fører's - FC Barcelona\nlørdag 01 juni 2013 18:30", text.toString());
		StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
		// The first style span must cover exactly the cleaned name and stop before the newline.
		assertEquals("Real Madrid fører's - FC Barcelona", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
	}
}
