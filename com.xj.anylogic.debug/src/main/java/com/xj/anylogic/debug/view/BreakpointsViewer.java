package com.xj.anylogic.debug.view;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The Breakpoints view's tree of stored breakpoints.
 */
public class BreakpointsViewer extends TreeViewer {

	public BreakpointsViewer(Composite parent, int style) {
		super(parent, style);
	}
}
