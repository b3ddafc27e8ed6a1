/*
 * Lets one Action subclass serve as a workbench window, view and action delegate. Every run entry
 * point goes to the abstract run(), and the enablement of the workbench proxy action is kept in
 * step with this action's own.
 */
package com.xj.anylogic.debug.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class AbstractActionDelegate extends Action implements
		IActionDelegate2, IViewActionDelegate, IWorkbenchWindowActionDelegate {

	private IAction action;

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		init();
	}

	public void init(IAction action) {
		this.action = action;
		// Copies the current enablement to the proxy right away, before the subclass's init() can
		// change it again through setEnabled.
		this.action.setEnabled(this.isEnabled());
		init();
	}

	public void init() {
	}

	public void init(IViewPart view) {
	}

	public void run(IAction action) {
		run();
	}

	public abstract void run();

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void runWithEvent(IAction action, Event event) {
		this.run();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Until init(IAction) has stored the proxy, only this action's own state changes.
		if (action != null) {
			action.setEnabled(enabled);
		}
	}
	
	
}
