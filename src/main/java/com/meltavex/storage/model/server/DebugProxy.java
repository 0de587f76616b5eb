/*
 * Sends a debug string to the server in a blocking call, cutting it to at most 250 characters
 * first.
 */
package com.meltavex.storage.model.server;

import com.meltavex.storage.model.rest.IDebugService;

import java.io.IOException;

public class DebugProxy extends OpusProxy {
	private IDebugService mDebugService = mSARest.create(IDebugService.class);

	public void postDebugInfo(String debugInfo) throws IOException {
		// Longer text is truncated, not rejected. For example, a 300-character string is sent as
		// its first 250 characters.
		if (debugInfo.length() > 250) {
			debugInfo = debugInfo.substring(0, 250);
		}
        mDebugService.postDebugInfo(debugInfo).execute();
	}
}
