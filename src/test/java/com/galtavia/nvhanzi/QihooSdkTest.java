/*
 * Exercises GameAndroid's SDK flows: login, account switch, quit, pay and role reporting. Each
 * flow opens an SDK page, whose intent the test reads for its function code. The reply queued with
 * Matrix.setNextAnswer decides the outcome, which is checked through toasts, GameAndroid's static
 * token fields and the native calls ShadowJNIUtil records. The token and both validity flags are
 * static, so setUp resets them to keep one test from leaking into the next.
 */
package com.galtavia.nvhanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The 360 SDK's login, account switch, quit, pay and role report. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIUtil.class)
public class QihooSdkTest {
	/**
	 * A successful login reply: errno 0 and an access token inside data.
	 */
	private static final String TOKEN_ANSWER = "{\"errno\":0,\"data\":{\"access_token\":\"tok-1\"}}";
	private GameAndroid game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(GameAndroid.class).setup().get();
		GameAndroid.mAccessToken = null;
		GameAndroid.isAccessTokenValid = true;
		GameAndroid.isQTValid = true;
		// With a null answer the next SDK reply takes the cancel path, which the cancel test
		// relies on.
		Matrix.setNextAnswer(null);
		ShadowJNIUtil.calls.clear();
	}

	private Intent sdkPage() {
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void loginKeepsTokenAndHandsItToNativeCode() {
		Matrix.setNextAnswer(TOKEN_ANSWER);
		game.doQihooLogin();
		// Login uses function code 257; account switch uses 258, quit 2050 and pay 1025.
		assertEquals(257, sdkPage().getIntExtra("function_code", 0));
		assertEquals("tok-1", GameAndroid.mAccessToken);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowJNIUtil.calls.contains("token tok-1"));
	}

	@Test
	public void loginCancelKeepsTokenAndFailureClearsIt() {
		// With no answer queued the login is cancelled and the earlier token stays. A reply whose
		// data lacks access_token counts as a failure: it clears the token and calls no native
		// code.
		GameAndroid.mAccessToken = "old";
		game.doQihooLogin();
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		assertEquals("old", GameAndroid.mAccessToken);

		Matrix.setNextAnswer("{\"errno\":0,\"data\":{}}");
		game.doQihooLogin();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertNull(GameAndroid.mAccessToken);
		assertTrue(ShadowJNIUtil.calls.isEmpty());
	}

	@Test
	public void sdkEvent258SwitchesAccount() {
		Matrix.setNextAnswer("{\"errno\":0,\"data\":{\"access_token\":\"tok-2\"}}");
		// The SDK callback with code 258 is the account-switch event; it opens the switch page and
		// passes any token in the reply to native code, as login does.
		game.mSDKCallback.execute(game, 258, "{}");
		assertEquals(258, sdkPage().getIntExtra("function_code", 0));
		assertEquals("切换账户成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowJNIUtil.calls.contains("token tok-2"));
	}

	@Test
	public void quitOpensTheQuitPage() {
		game.doQihooQuit();
		assertEquals(2050, sdkPage().getIntExtra("function_code", 0));
	}

	@Test
	public void payCarriesTokenAndReportsEachResult() {
		Matrix.setNextAnswer(TOKEN_ANSWER);
		game.doQihooLogin();
		// Consumes the login page, so the next read returns the pay page.
		sdkPage();

		Matrix.setNextAnswer("{\"error_code\":0}");
		// error_code 0 is success: the pay intent carries the token from login, and native code is
		// told to remove its mask and is given the product and order ids.
		game.doQihooPay(true);
		Intent pay = sdkPage();
		assertEquals(1025, pay.getIntExtra("function_code", 0));
		assertEquals("tok-1", pay.getStringExtra("access_token"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowJNIUtil.calls.contains("removeMask"));
		assertTrue(ShadowJNIUtil.calls.toString().contains("order "));

		// Each pair is a reply code and the toast it must bring: -1, 1 and -2 each map to their
		// own message.
		String[][] results = { { "-1", "支付取消" }, { "1", "支付失败" }, { "-2", "正在进行" } };
		for (String[] result : results) {
			Matrix.setNextAnswer("{\"error_code\":" + result[0] + "}");
			game.doQihooPay(false);
			assertEquals(result[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void expiredLoginOrTokenStopsPay() {
		// Reply 4009911 marks the login as expired and clears isQTValid; after that, doQihooPay
		// opens no page at all.
		Matrix.setNextAnswer("{\"error_code\":4009911}");
		game.doQihooPay(true);
		sdkPage();
		assertEquals(" 登录已失效", ShadowToast.getTextOfLatestToast());
		assertFalse(GameAndroid.isQTValid);
		game.doQihooPay(true);
		assertNull(sdkPage());

		GameAndroid.isQTValid = true;
		// Reply 4010201 does the same for the token, through isAccessTokenValid.
		Matrix.setNextAnswer("{\"error_code\":4010201}");
		game.doQihooPay(true);
		sdkPage();
		assertEquals(" token 已失效", ShadowToast.getTextOfLatestToast());
		assertFalse(GameAndroid.isAccessTokenValid);
		game.doQihooPay(true);
		assertNull(sdkPage());
	}

	/**
	 * Every argument is fixed except server id, faction job and faction name; the helper clears
	 * the log and returns the first Matrix-tagged message, which is the report the call writes.
	 */
	private String reportRole(int serverId, int factionJob, String factionName) {
		ShadowLog.clear();
		game.doSdkGetUserInfoByCP(1, serverId, 30, 2, 1000, 7, factionJob, "S1", "r1", "Hero", factionName);
		return ShadowLog.getLogsForTag("Matrix").get(0).msg;
	}

	@Test
	public void roleReportPicksEventTypeAndFactionRole() {
		// The second argument picks the event: 2 gives createRole, 1 enterServer, 3 exitServer and
		// 9 levelUp. Faction jobs 1, 2, 3 and 0 each give their own URL-encoded role name, and an
		// empty faction name is sent as a fixed encoded value.
		String report = reportRole(2, 1, "");
		assertTrue(report.contains("type=createRole"));
		assertTrue(report.contains("zoneid=2"));
		assertTrue(report.contains("rolename=Hero"));
		assertTrue(report.contains("partyname=%E6%97%A0"));
		assertTrue(report.contains("partyrolename=%E6%97%8F%E9%95%BF"));

		report = reportRole(1, 2, "Clan");
		assertTrue(report.contains("type=enterServer"));
		assertTrue(report.contains("partyname=Clan"));
		assertTrue(report.contains("partyrolename=%E9%95%BF%E8%80%81"));

		report = reportRole(3, 3, "Clan");
		assertTrue(report.contains("type=exitServer"));
		assertTrue(report.contains("partyrolename=%E6%88%90%E5%91%98"));

		report = reportRole(9, 0, "Clan");
		assertTrue(report.contains("type=levelUp"));
		assertTrue(report.contains("partyrolename=%E6%97%A0"));
	}
}
