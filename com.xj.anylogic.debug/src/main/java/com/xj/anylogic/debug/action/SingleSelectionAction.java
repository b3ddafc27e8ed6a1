/*
 * Enables an action only when the structured selection holds exactly one element that passes
 * isObjectSupported, and remembers that element for run.
 */
package com.xj.anylogic.debug.action;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

abstract class SingleSelectionAction<T> extends ItemSelectionAction<T>
{
	private T selectedItem;

	protected SingleSelectionAction(Class<T> itemClass)
	{
		super(itemClass);
	}

	@Override
	public void run()
	{
		if (selectedItem == null)
		{
			System.err.println(getClass().getSimpleName() + ".run(): currentSelection == null"); //$NON-NLS-1$
			setEnabled(false);
			return;
		}
		run(selectedItem);
	}

	protected abstract void run(T selectedItem);
	
	@Override
	protected boolean processSelection(ISelection selection)
	{
		IStructuredSelection structuredSelection = selection instanceof IStructuredSelection ? (IStructuredSelection)selection : null;
		// Two or more elements, an empty selection or a non-structured one all leave selectedItem
		// null and the action disabled.
		selectedItem = structuredSelection != null && structuredSelection.size() == 1 && isObjectSupported(structuredSelection.getFirstElement()) ? (T) structuredSelection.getFirstElement() : null;
		return selectedItem != null;
	}

}
