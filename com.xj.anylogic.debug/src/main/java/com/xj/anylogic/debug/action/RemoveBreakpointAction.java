/*
 * Removes the selected stored breakpoints through the debug manager's breakpoint manager when the
 * action runs.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;

public class RemoveBreakpointAction extends MultiSelectionAction<StoredBreakpoint> {

	public RemoveBreakpointAction() {
		// Restricts the action to StoredBreakpoint items.
		super(StoredBreakpoint.class);
	}

	@Override
	protected void run(StoredBreakpoint[] items) {
		// The whole array is passed in one call, not one call per breakpoint.
		DebugManager.getInstance().getBreakpointManager().removeBreakpoints(items);
	}

}
