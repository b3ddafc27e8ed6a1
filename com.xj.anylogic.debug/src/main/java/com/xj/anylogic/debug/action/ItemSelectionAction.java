/*
 * Base for JFace actions whose enabled state follows a viewer selection. Each selection change
 * goes to the subclass's processSelection, and the boolean it returns becomes the enabled flag.
 * Objects are filtered first by the runtime class given at construction, then by the overridable
 * isItemSupported.
 */
package com.xj.anylogic.debug.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

abstract class ItemSelectionAction<T> extends Action implements ISelectionChangedListener
{
	protected final Class<T> itemClass;

	protected ItemSelectionAction(Class<T> itemClass)
	{
		super();
		if (itemClass == null)
		{
			throw new IllegalArgumentException();
		}
		this.itemClass = itemClass;
	}

	/**
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	@Override
	public final void selectionChanged(SelectionChangedEvent event)
	{
		setEnabled(processSelection(event.getSelection()));
	}

	protected abstract boolean processSelection(ISelection selection);

	protected final boolean isObjectSupported(Object obj)
	{
		// The isInstance check runs first, so isItemSupported only ever receives objects of
		// itemClass; a null object is never an instance and is rejected.
		return itemClass.isInstance(obj) && isItemSupported((T)obj);
	}

	protected boolean isItemSupported(T item)
	{
		return true;
	}
}
