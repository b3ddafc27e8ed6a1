/*
 * Stand-in for the modelling tool: finds its model tree in the active page.
 */
package com.xj.anylogic.views.modeltree.commands;

import com.xj.anylogic.views.modeltree.ModelTreeView;

import org.eclipse.ui.PlatformUI;

public class CommandUtil {

	public static ModelTreeView getTreeView() {
		return (ModelTreeView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ModelTreeView.ID);
	}
}
