/*
 * Ties a checkable toggle in the Debug view to the view's system-thread filter. The check state
 * starts from the workspace custom property, and is true when nothing is stored. Each run hands
 * the action's current check state to the view.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.view.DebugView;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * The Debug view's toggle that hides system threads; it starts as the workspace settings say.
 */
public class FilterSystemThreadsAction implements IViewActionDelegate, IActionDelegate2 {

	private DebugView view;

	public void init(IViewPart view) {
		// The delegate must be contributed to a DebugView, because any other view part fails this
		// cast.
		this.view = (DebugView) view;
	}

	public void init(IAction action) {
		action.setChecked((Boolean) AnylogicWorkspace.getWorkspace().getSettings()
				.getCustomProperty("com.xj.anylogic.debug.settings.filterSystemThreads", Boolean.TRUE));
	}

	public void run(IAction action) {
		view.setFilterSystemThreads(action.isChecked());
	}

	public void runWithEvent(IAction action, Event event) {
		run(action);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}
}
