/*
 * Builds the demo activity through setup(), then ends the SDK so the records it queued get sent
 * before the test finishes.
 */
package com.reyun.reyunchannel;

import com.reyun.sdk.ReYunChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the demo activity, as the README shows: its records go to -Dreyun.url. */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
	@Test
	public void run() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ReYunChannel.exitSdk();
	}
}
