package com.xj.anylogic.debug.tests;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Runs test code on the UI thread and waits for the workbench's jobs. */
final class UI {

	static <T> T sync(Callable<T> code) throws Exception {
		AtomicReference<T> value = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				value.set(code.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return value.get();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Lets scheduled UI jobs and pending asyncExecs run. */
	static void settle() throws Exception {
		for (int i = 0; i < 4; i++) {
			Thread.sleep(150);
			sync(() -> null);
		}
	}
}
