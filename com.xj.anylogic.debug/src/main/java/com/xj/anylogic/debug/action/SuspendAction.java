package com.xj.anylogic.debug.action;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.ISuspendResume;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action that suspends execution of the target VM.
 *
 */
public class SuspendAction extends SingleSelectionAction<ISuspendResume> implements IActionDelegate2, IViewActionDelegate,
	IWorkbenchWindowActionDelegate
{

	private IAction action;
	
	public SuspendAction() {
		super(ISuspendResume.class);
	}
	
	public void dispose() {
		// SuspendAction follows the selection, not the current frame, so there is no listener to remove.
	}

	public void init(IWorkbenchWindow window) {
	}

	public void init(IViewPart view) {
	}
	
	public void init(IAction action) {
		this.action = action;
		// The proxy action takes this action's current enabled state as soon as it is known.
		this.action.setEnabled(isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enablement is mirrored to the proxy only after init(IAction) has stored it.
		if (action != null) {
			action.setEnabled(enabled);
		}
	}

	public void run(IAction action) {
		run();
	}
	
	public void runWithEvent(IAction action, Event event) {
		run();
	}

	@Override
	protected boolean isItemSupported(ISuspendResume item) {
		// Only items that can currently suspend are supported.
		return item.canSuspend();
	}

	@Override
	protected void run(ISuspendResume item) {
		// canSuspend is checked again at run time, since the state may change after selection;
		// suspend failures are only printed.
		if (item.canSuspend()) {
			try {
				item.suspend();
			} catch (DebugException e) {
				e.printStackTrace();
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Workbench selection changes are passed to processSelection, which decides the enablement.
		setEnabled(processSelection(selection));	
	}
	
}
