/*
 * Checks the StringUtils form checks and the TimeUtil screen formats against fixed examples, so a
 * change to either one fails an assertion here.
 */
package mobile.framework.utils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

/** The StringUtils checks the forms use and the TimeUtil formats the screens show. */
public class FormRulesTest {

	@Test
	public void formChecks() {
		assertTrue(StringUtils.isEmpty(null));
		assertTrue(StringUtils.isEmpty("   "));
		assertFalse(StringUtils.isEmpty(" a "));
		assertTrue(StringUtils.isEmailValid("viewer@findfairs.example"));
		assertFalse(StringUtils.isEmailValid("viewer@"));
		assertFalse(StringUtils.isEmailValid("viewer.findfairs.example"));
		assertTrue(StringUtils.isNumeric("13800000004"));
		assertFalse(StringUtils.isNumeric("138-0000"));
		assertFalse(StringUtils.isNumeric(""));
		// A number typed with spaces passes isMobileNO only after removeAllSpace has taken the
		// spaces out; as typed, it is refused.
		assertTrue(StringUtils.isMobileNO(StringUtils.removeAllSpace("138 0000 0002")));
		assertFalse(StringUtils.isMobileNO("138 0000 0002"));
		// stringFilter drops the space and the # and keeps the letters and digits in their order.
		assertEquals("abc123", StringUtils.stringFilter("abc 12#3"));
	}

	@Test
	public void dateFormats() {
		Calendar day = Calendar.getInstance();
		// clear() removes the seconds and milliseconds that getInstance took from the current
		// moment, so only the fields set next fix the time and every expected string below is
		// exact.
		day.clear();
		day.set(2026, Calendar.MARCH, 5, 9, 7);
		long time = day.getTimeInMillis();
		// Joining the dotted full date and the dotted month-day with "-" checks both formats in
		// one assertion.
		assertEquals("2026.03.05-03.05", TimeUtil.getDateDotStr(time) + "-" + TimeUtil.getMonthDayDotStr(time));
		assertEquals("20260305", TimeUtil.getCompactDateStr(time));
		assertEquals("2026.03.05 09:07", TimeUtil.getDateTimeDotStr(time));
		// The FromString variants take the milliseconds as decimal text, so they must give the
		// same strings as the long-based formats.
		assertEquals("2026.03.05", TimeUtil.getDateDotStrFromString(String.valueOf(time)));
		assertEquals("2026.03.05 09:07", TimeUtil.getDateTimeDotStrFromString(String.valueOf(time)));
		assertEquals("2026-03-05", TimeUtil.getDateStr(time));
		// Dashed text is not a number of milliseconds, so parsing it throws NumberFormatException
		// and fail is never reached.
		try {
			TimeUtil.getMonthDayDotStrFromString("2026-03-05");
			fail("a date that is not milliseconds is refused; the list rows catch it and show no date");
		} catch (NumberFormatException expected) {
		}
	}
}
