/*
 * Robolectric shadow for JNIUtil. Each native method it covers is replaced by one that appends a
 * short text to the shared calls list, so tests that name this shadow in @Config can assert which
 * native calls happened and with what values. The list is static and nothing here clears it, so
 * each test clears it itself.
 */
package com.galtavia.nvhanzi;

import com.galtavia.nvhanzi.utils.JNIUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands for the game's native library: records what the Java side hands to it. */
@Implements(JNIUtil.class)
public class ShadowJNIUtil {
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void getQihooTokenken(String token) {
		calls.add("token " + token);
	}

	@Implementation
	protected static void removeMask() {
		calls.add("removeMask");
	}

	@Implementation
	protected static void SendorderID(String productId, String orderId) {
		// The ids are joined with spaces, so a test can match the "order " prefix without knowing
		// them.
		calls.add("order " + productId + " " + orderId);
	}

	@Implementation
	protected static void removeVideoMask() {
		calls.add("removeVideoMask");
	}

	@Implementation
	protected static void resetVersionInCCUserDefaultNative(String version) {
		calls.add("version " + version);
	}
}
