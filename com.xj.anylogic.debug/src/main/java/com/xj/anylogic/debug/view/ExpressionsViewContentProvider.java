/*
 * Extends the variables tree content so that the platform expression manager can be the root: its
 * expressions become top-level items, and each expression expands into the children of its value.
 * Everything else, including the values and variables under an expression, is handled by
 * VariablesViewContentProvider.
 */
package com.xj.anylogic.debug.view;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.jface.viewers.Viewer;

public class ExpressionsViewContentProvider extends VariablesViewContentProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// A manager with no expressions falls through to the superclass with the manager itself,
		// which decides what an empty root shows.
		if (parentElement instanceof IExpressionManager) {
			IExpressionManager manager = (IExpressionManager) parentElement;
			if (manager.hasExpressions()) {
				return manager.getExpressions();
			}
		} else if (parentElement instanceof IExpression) {
			// An expression has no children of its own; its value goes to the superclass, so
			// whatever the superclass returns for a null value applies to an expression that has
			// no value.
			return super.getChildren(((IExpression)parentElement).getValue());
		}
		return super.getChildren(parentElement);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		if (element instanceof IExpression) {
			// Every expression sits directly under the one platform expression manager, which is
			// the input the view sets.
			return DebugPlugin.getDefault().getExpressionManager();
		}
		return super.getParent(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IExpressionManager) {
			return ((IExpressionManager) element).hasExpressions();
		} else if (element instanceof IExpression) {
			return super.hasChildren(((IExpression)element).getValue());
		}
		return super.hasChildren(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

}
