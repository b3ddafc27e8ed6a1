package com.xj.anylogic.debug.tests;

import com.xj.anylogic.application.Application;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the workbench as the program does, runs the test classes off the UI thread, prints
 * "N passed, N failed" and exits non-zero on a failure.
 */
public class TestApplication implements IApplication {

	static final Class<?>[] TESTS = { StartTest.class, RulesTest.class, DebugTest.class, ExpressionsTest.class, BreakpointsTest.class };

	private volatile Result result;

	public Object start(IApplicationContext context) throws Exception {
		Application.run(new Application.Advisor() {
			@Override
			public void postStartup() {
				new Thread(() -> {
					try {
						result = JUnitCore.runClasses(TESTS);
					} finally {
						PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
					}
				}, "tests").start(); //$NON-NLS-1$
			}
		});
		if (result == null) {
			System.out.println("0 passed, 1 failed"); //$NON-NLS-1$
			return Integer.valueOf(1);
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		return Integer.valueOf(result.wasSuccessful() ? 0 : 1);
	}

	public void stop() {
	}
}
