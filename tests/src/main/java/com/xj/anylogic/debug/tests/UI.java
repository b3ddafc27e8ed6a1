package com.xj.anylogic.debug.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewPart;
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

	/** The action of the view's toolbar with the id "com.xj.anylogic.debug.action." + name. */
	static IAction action(IViewPart view, String name) {
		return ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager()
				.find("com.xj.anylogic.debug.action." + name)).getAction();
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Opens a dialog with open, lets fill set its widgets on the UI thread, then presses its OK button. */
	static void answerDialog(Runnable open, Consumer<Shell> fill) throws Exception {
		PlatformUI.getWorkbench().getDisplay().asyncExec(open);
		Runs.waitFor(() -> dialogShell() != null);
		sync(() -> {
			Shell shell = dialogShell();
			fill.accept(shell);
			shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			return null;
		});
		settle();
	}

	private static Shell dialogShell() throws Exception {
		return sync(() -> {
			for (Shell shell : PlatformUI.getWorkbench().getDisplay().getShells()) {
				if (shell.isVisible() && shell.getData() instanceof Dialog) {
					return shell;
				}
			}
			return null;
		});
	}

	/** The controls of the type under the composite, in order, filtered by SWT style bits. */
	static <T extends Control> List<T> find(Composite composite, Class<T> type, int style) {
		List<T> result = new ArrayList<T>();
		for (Control control : composite.getChildren()) {
			if (type.isInstance(control) && (control.getStyle() & style) == style) {
				result.add(type.cast(control));
			}
			if (control instanceof Composite) {
				result.addAll(find((Composite) control, type, style));
			}
		}
		return result;
	}

	/** Lets scheduled UI jobs and pending asyncExecs run. */
	static void settle() throws Exception {
		for (int i = 0; i < 4; i++) {
			Thread.sleep(250);
			sync(() -> null);
		}
	}
}
