package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;

public class EditBreakpointAction extends c<StoredBreakpoint> {

	public EditBreakpointAction() {
		super(StoredBreakpoint.class);
	}

	@Override
	protected void run(StoredBreakpoint item) {
		// TODO implement
	}

	@Override
	protected boolean isItemSupported(StoredBreakpoint item) {
		// Supported only when the primary element's Java resource 0 is generated.
		return item.getPrimaryElement().getJavaResource(0).isFileGenerated();
	}

}
