/*
 * Feeds literal JSON strings to the static getObjectFromJson factories of LoginResponse and
 * ResultResponse and checks HasError, the parsed Mobile field and the error code string; no server
 * is involved.
 */
package com.brinelio.findfairs.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the server's result.code is read: code > 0 is success, code <= 0 an error, a body that is not JSON an error. */
@RunWith(RobolectricTestRunner.class)
public class ResultCodeTest {

	@Test
	public void loginReadsTheResultCode() {
		LoginResponse ok = LoginResponse.getObjectFromJson("{\"result\":{\"code\":\"1\",\"msg\":\"ok\",\"mobile\":\"13800000000\"}}");
		assertFalse(ok.HasError());
		assertEquals("13800000000", ok.Mobile);
		assertTrue(LoginResponse.getObjectFromJson("{\"result\":{\"code\":\"0\",\"msg\":\"no\"}}").HasError());
		assertTrue(LoginResponse.getObjectFromJson("{\"result\":{\"code\":\"-1\",\"msg\":\"no\"}}").HasError());
		// A transport error text passed in place of a body must still give an object, since
		// HasError is called on it; that object reports an error.
		assertTrue(LoginResponse.getObjectFromJson("socket_error").HasError());
	}

	@Test
	public void envelopeReadsCodeAndMessage() {
		ResultResponse error = ResultResponse.getObjectFromJson("{\"result\":{\"code\":\"-2\",\"msg\":\"taken\"}}");
		assertTrue(error.HasError());
		// getErrCode gives the code as the server's string, "-2", not as a number.
		assertEquals("-2", error.getErrCode());
		assertFalse(ResultResponse.getObjectFromJson("{\"result\":{\"code\":\"3\",\"msg\":\"\"}}").HasError());
		assertTrue(ResultResponse.getObjectFromJson("<html>not json</html>").HasError());
		// A code that is not a number, with no msg at all, is also an error, so an unreadable code
		// never reads as success.
		assertTrue(ResultResponse.getObjectFromJson("{\"result\":{\"code\":\"x\"}}").HasError());
	}
}
