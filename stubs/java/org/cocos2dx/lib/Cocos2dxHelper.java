package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the engine's helper: the engine is not part of this project. One thread stands
 * for its GL thread and runs the runnables in order.
 */
public class Cocos2dxHelper {
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

	public static void runOnGLThread(Runnable runnable) {
		// Needs no GL view; Cocos2d-x queues onto its GL view.
		glThread.execute(runnable);
	}
}
