/*
 * Opens the breakpoint dialog for a single selected breakpoint and, after OK, reports that
 * breakpoint as changed to the breakpoint manager.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;
import com.xj.anylogic.debug.ui.BreakpointDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class EditBreakpointAction extends SingleSelectionAction<StoredBreakpoint> {

	public EditBreakpointAction() {
		super(StoredBreakpoint.class);
	}

	@Override
	protected void run(StoredBreakpoint item) {
		// OK has applied the dialog's values through the setters; the manager saves and reinstalls.
		if (new BreakpointDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), item).open() == Window.OK) {
			DebugManager.getInstance().getBreakpointManager().breakpointsChanged(new StoredBreakpoint[] { item });
		}
	}

	@Override
	protected boolean isItemSupported(StoredBreakpoint item) {
		// Only breakpoints whose primary element has a generated Java resource (argument 0) are
		// supported.
		return item.getPrimaryElement().getJavaResource(0).isFileGenerated();
	}

}
