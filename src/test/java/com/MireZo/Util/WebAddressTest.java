package com.MireZo.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebAddressTest {

	private EditText field(String text) {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.setText(text);
		return field;
	}

	@Test
	public void aTitleIsTrimmed() {
		EditText field = field("  新 闻 ");
		// Inner spaces stay in a name and no error is set, so the null bad-address text is never
		// used.
		assertEquals("新 闻", WebAddress.testUrl(field, false, "empty", null));
		assertNull(field.getError());
	}

	@Test
	public void anAddressLosesItsSpacesAndGetsHttpWhereItHasNoScheme() {
		assertEquals("http://www.example.com/a", WebAddress.testUrl(field(" www.exa mple.com/a "), true, "empty", "bad"));
		assertEquals("https://example.com", WebAddress.testUrl(field("https://example.com"), true, "empty", "bad"));
	}

	@Test
	public void theFieldTellsWhenTheTextIsEmptyOrNotAnAddress() {
		EditText empty = field("   ");
		assertEquals("", WebAddress.testUrl(empty, true, "empty", "bad"));
		assertEquals("empty", empty.getError().toString());
		// "a..b" fails Patterns.WEB_URL, so the bad-address message is set.
		EditText bad = field("a..b");
		WebAddress.testUrl(bad, true, "empty", "bad");
		assertEquals("bad", bad.getError().toString());
	}
}
