/*
 * Enables an action only when every element of a non-empty structured selection passes
 * isObjectSupported. Those elements are kept in a typed array, which run later hands to the
 * subclass.
 */
package com.xj.anylogic.debug.action;

import java.lang.reflect.Array;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

abstract class MultiSelectionAction<T> extends ItemSelectionAction<T>
{
	private T[] selectedItems;

	protected MultiSelectionAction(Class<T> itemClass)
	{
		super(itemClass);
	}

	@Override
	public void run()
	{
		if (selectedItems == null)
		{
			System.err.println(getClass().getSimpleName() + ".run(): multiSelection == null"); //$NON-NLS-1$
			setEnabled(false);
			return;
		}
		run(selectedItems);
	}

	protected abstract void run(T[] selectedItems);

	@Override
	protected boolean processSelection(ISelection selection)
	{
		IStructuredSelection structuredSelection = selection instanceof IStructuredSelection ? (IStructuredSelection)selection : null;
		T[] multiSelection = null;
		if (structuredSelection != null && !structuredSelection.isEmpty())
		{
			// Array.newInstance gives the array the runtime component type itemClass rather than
			// Object, so the cast to T[] holds when subclasses use it as a T[].
			multiSelection = (T[])Array.newInstance(itemClass, structuredSelection.size());
			int i = 0;
			for (Object o : structuredSelection)
			{
				if (!isObjectSupported(o))
				{
					// One unsupported element rejects the whole selection: with three items where
					// the second fails, the result is null and the action is disabled.
					multiSelection = null;
					break;
				}
				multiSelection[i++] = (T)o;
			}
		}

		selectedItems = multiSelection;
		return selectedItems != null;
	}
}
