/*
 * Gives the tests a debug run stopped at a frame. debugToSuspend fetches the Debug action from the
 * main toolbar and runs it on the UI thread through UI.sync. waitForSuspend then polls
 * DebugManager until it reports a current frame. waitFor is the polling loop shared by the suspend
 * and terminate paths, and terminate ends the first launch.
 */
package com.xj.anylogic.debug.tests;

import static org.junit.Assert.assertTrue;

import com.xj.anylogic.debug.DebugManager;

import java.util.concurrent.Callable;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/** Drives debug runs of the example model as the user does, from the window's Debug action. */
final class Runs {

	static IAction debugAction() throws Exception {
		// Throws ClassCastException or NullPointerException, rethrown by UI.sync, when the main
		// toolbar or the Debug item is absent.
		return UI.sync(() -> ((ActionContributionItem) ((ToolBarContributionItem) ((WorkbenchWindow) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()).getCoolBarManager2().find("main")).getToolBarManager()
				.find("com.xj.anylogic.debug.action.DebugExperimentAction")).getAction());
	}

	/** Presses Debug and waits until the run stops with a current frame. */
	static IJavaStackFrame debugToSuspend() throws Exception {
		IAction debug = debugAction();
		UI.sync(() -> {
			debug.run();
			return null;
		});
		return waitForSuspend();
	}

	static IJavaStackFrame waitForSuspend() throws Exception {
		waitFor(() -> DebugManager.getInstance().getCurrentFrame() != null);
		// Settling after the frame appears lets pending UI jobs and asyncExecs run before the
		// frame is read again.
		UI.settle();
		return DebugManager.getInstance().getCurrentFrame();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 300 times at 100 ms, about 30 seconds; the final call after the loop lets a
		// condition that turns true on the last try pass, and otherwise fails with "timed out".
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue("timed out", condition.call());
	}

	static ILaunch launch() {
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		return launches.length == 0 ? null : launches[0];
	}

	static void terminate() throws Exception {
		ILaunch launch = launch();
		if (launch != null) {
			launch.terminate();
			waitFor(() -> launch.isTerminated());
		}
		UI.settle();
	}
}
