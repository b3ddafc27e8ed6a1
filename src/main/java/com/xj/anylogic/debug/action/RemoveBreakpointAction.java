package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;

public class RemoveBreakpointAction extends b<StoredBreakpoint> {

	public RemoveBreakpointAction() {
		// Restricts the action to StoredBreakpoint items.
		super(StoredBreakpoint.class);
	}

	@Override
	protected void run(StoredBreakpoint[] items) {
		// TODO: implement this.
	}

}
