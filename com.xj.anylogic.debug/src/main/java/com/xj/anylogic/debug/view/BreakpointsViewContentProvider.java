package com.xj.anylogic.debug.view;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.breakpoints.BreakpointManager;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A flat list: the top-level elements are the breakpoint manager's breakpoints, and no breakpoint
 * has children.
 */
public class BreakpointsViewContentProvider implements ITreeContentProvider {
	/**
	 * One shared empty array, returned for anything but the breakpoint manager.
	 */
	private final StoredBreakpoint noChildren[] = new StoredBreakpoint[0];
	
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof BreakpointManager) {
			return ((BreakpointManager) parentElement).getBreakpoints();
		}
		return noChildren;
	}

	public Object getParent(Object element) {
		// Breakpoints report the DebugManager singleton as their parent. Anything else has no
		// parent.
		if (element instanceof StoredBreakpoint) {
			return DebugManager.getInstance();
		}
		else {
			return null;
		}
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}
}
