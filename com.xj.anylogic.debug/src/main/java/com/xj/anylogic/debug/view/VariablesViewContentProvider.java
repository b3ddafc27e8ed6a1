/*
 * Feeds a tree viewer with the child variables of a debug value, or of a variable's value, keeping
 * only those that VariableFilter accepts. Roots and children come from the same lookup, and
 * parents are not tracked. A debug error is printed and gives the rows found so far, possibly
 * none.
 */
package com.xj.anylogic.debug.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * A value's variables, or those of a variable's value, as VariableFilter lets them through.
 */
public class VariablesViewContentProvider implements ITreeContentProvider {

	private final VariableFilter filter = new VariableFilter();

	public Object[] getChildren(Object parentElement) {
		List<IVariable> result = new ArrayList<IVariable>();
		try {
			// Any element that is neither a variable nor a value counts as having no children.
			IValue value = parentElement instanceof IVariable ? ((IVariable) parentElement).getValue()
					: parentElement instanceof IValue ? (IValue) parentElement : null;
			if (value != null && value.hasVariables()) {
				for (IVariable variable : value.getVariables()) {
					if (filter.accept(variable)) {
						result.add(variable);
					}
				}
			}
		} catch (DebugException e) {
			e.printStackTrace();
		}
		return result.toArray();
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		// The full filtered child list is built just to answer this, so each check fetches the
		// value's variables again.
		return getChildren(element).length > 0;
	}

	/**
	 * The viewer's input is treated like any node, so the top rows are the input's own filtered
	 * variables.
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}
}
