/*
 * Orders the breakpoints list. Any non-breakpoint element comes first. Breakpoints are grouped by
 * primary element (compared by package-qualified name), then by element, then by property name,
 * then by line.
 */
package com.xj.anylogic.debug.view;

import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class BreakpointsViewSorter extends ViewerSorter {
	public int compare(Viewer pviewer, Object pfirst, Object psecond) {
		if (!(pfirst instanceof StoredBreakpoint)) {
			// Two non-breakpoints compare equal, and a non-breakpoint sorts before a breakpoint.
			return psecond instanceof StoredBreakpoint ? (-1) : 0;			
		}
		if (!(psecond instanceof StoredBreakpoint)) {
			return 1;
		}
		StoredBreakpoint first = (StoredBreakpoint) pfirst;
		StoredBreakpoint second = (StoredBreakpoint) psecond;
		// Primary elements are compared by identity. Only when they differ are their
		// `package.Name` strings compared.
		if (first.getPrimaryElement() != second.getPrimaryElement()) {
			return (first.getPrimaryElement().getModel().getJavaPackageName() + 
					"." + first.getPrimaryElement().getName())
				.compareTo(second.getPrimaryElement().getModel().getJavaPackageName() + 
						"." + second.getPrimaryElement().getName());			
		}
		else if (first.getElement() != second.getElement()) {
			return first.getElement().compareTo(second.getElement());			
		}
		else {
			int c = first.getPropertyName().compareTo(second.getPropertyName());
			if (c != 0) {
				return c;
			}
			return first.getLine() - second.getLine();
		}
	}
	
}
