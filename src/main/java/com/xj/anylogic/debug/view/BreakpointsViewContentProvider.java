package com.xj.anylogic.debug.view;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A flat list: no element has children, and the top-level elements are the same array that
 * getChildren returns.
 */
public class BreakpointsViewContentProvider implements ITreeContentProvider {
	/**
	 * One shared empty array, returned for every call.
	 */
	private final StoredBreakpoint noChildren[] = new StoredBreakpoint[0];
	
	public Object[] getChildren(Object parentElement) {		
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
