/*
 * Checks the pieces the web service jobs rely on, with no server: the authentication header
 * format, the SHA hashes, the reading of user and success replies, and cloud-tag action JSON sent
 * and read back. Each test calls the helpers directly. Only the action test needs the application
 * context, to create a quick action.
 */
package com.talvavio.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvavio.library.common.User;
import com.talvavio.library.compatibility.Encrypter;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.nfc.action.ActionUrlView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the web service jobs rest on: the request signature and the reading of replies. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceRulesTest {

	/**
	 * The header is "account_id:", the account id, a colon, and the hex HMAC-SHA256 keyed with the
	 * account key over the path followed by the body. Splitting the data between path and body
	 * only gives the right digest when the two are joined in that order.
	 */
	@Test
	public void signatureIsTheAccountIdAndTheHmacSha256OfPathAndBody() {
		// RFC 4231 test case 2, its data split into path and body
		assertEquals("account_id:7:5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				HeaderManager.buildFlomioAuthenticationHeader("what do ya want ", "for nothing?", "7", "Jefe"));
	}

	@Test
	public void hashesCoverTheKeyAndTheMessage() {
		// FIPS 180-2's "abc", split into key and message
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Encrypter.hashSha256("a", "bc"));
		// The hashes must equal those of "abc", so the key "a" and the message "bc" are joined key
		// first before hashing.
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
				Encrypter.hashSha512("a", "bc"));
	}

	@Test
	public void userReplyGivesAUserOnlyWhenSuccessfulAndComplete() {
		String profile = "\"api_credentials\":{\"account_id\":42,\"account_key\":\"k\"},"
				+ "\"user_profile\":{\"first_name\":\"Ann\",\"last_name\":\"Doe\",\"email\":\"ann@example.org\"}}";
		// A success flag with both the credentials and the profile section yields a user whose id,
		// key, username and last name all come from the reply.
		User user = JsonManager.getUserFromJson("{\"success\":true," + profile);
		assertEquals(Long.valueOf(42), user.id);
		assertEquals("k", user.key);
		assertEquals("ann@example.org", user.username);
		assertEquals("Doe", user.lastName);
		// The reply gives null when the flag is false, when the sections are missing, or when the
		// text is empty, so no partial user is returned.
		assertNull(JsonManager.getUserFromJson("{\"success\":false," + profile));
		assertNull(JsonManager.getUserFromJson("{\"success\":true}"));
		assertNull(JsonManager.getUserFromJson(""));

		assertTrue(JsonManager.getResult("{\"success\":true}"));
		assertFalse(JsonManager.getResult("{\"success\":false}"));
		// A missing flag or empty text reads as false rather than throwing.
		assertFalse(JsonManager.getResult("{}"));
		assertFalse(JsonManager.getResult(""));
	}

	@Test
	public void actionsSentForACloudTagReadBackAsTheSameActions() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActionUrlView action = (ActionUrlView) TalvaVioManager.createQuickAction(context, TalvaVioManager.ACTION_WRITE_URL);
		action.url = "http://example.org/page";
		action.setTimeToExecuteAction(3000);
		// The body is a JSON object with an "actions" array holding this one URL action and its
		// delay.
		String body = JsonManager.buildCreateCloudTagParameters("041A2B", 42L, Collections.<NfcQuickAction>singletonList(action));

		// The stored tag comes back as the sent "object" under a success flag; an action this app does not know is passed over
		body = body.replace("\"actions\":[", "\"actions\":[{\"action_id\":99,\"fields\":{\"x\":\"y\"}},");
		// substring(1) drops the body's opening brace so its fields follow the inserted success
		// flag. The action with id 99, spliced in ahead of the real one, is one this app does not
		// know.
		List<NfcQuickAction> actions = JsonManager.getActionListFromJson(context, "{\"success\":true," + body.substring(1));
		ActionUrlView read = (ActionUrlView) actions.get(0);
		// The size of 1 shows the unknown action was skipped, not replaced with a placeholder.
		assertEquals(1, actions.size());
		assertEquals("http://example.org/page", read.url);
		assertEquals(3000, read.getTimeToExecuteAction());
		// An unsuccessful reply gives an empty list, not null.
		assertTrue(JsonManager.getActionListFromJson(context, "{\"success\":false}").isEmpty());
	}
}
