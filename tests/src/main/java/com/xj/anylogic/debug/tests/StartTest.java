/*
 * Checks the workbench right after startup: the host perspective is active, each debug view's
 * toolbar holds the expected actions in the expected order, the main toolbar has the Debug action
 * and the model tree view is open. All checks run on the UI thread through UI.sync.
 */
package com.xj.anylogic.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.xj.anylogic.debug.view.BreakpointsView;
import com.xj.anylogic.debug.view.DebugView;
import com.xj.anylogic.debug.view.ExpressionsView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.PluginActionContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;

public class StartTest {

	/**
	 * Keeps only action items, skipping other items such as separators, and strips the shared id
	 * prefix, so "com.xj.anylogic.debug.action.ResumeAction" becomes "ResumeAction"; ids without
	 * the prefix stay whole.
	 */
	static List<String> toolBarIds(IViewPart view) {
		List<String> ids = new ArrayList<String>();
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem || item instanceof PluginActionContributionItem) {
				ids.add(item.getId().replace("com.xj.anylogic.debug.action.", ""));
			}
		}
		return ids;
	}

	@Test
	public void windowOpensOnTheHostPerspectiveWithTheViewsAndTheirActions() throws Exception {
		UI.sync(() -> {
			assertEquals("com.xj.anylogic.perspective", UI.page().getPerspective().getId());
			// Comparing the list's string form checks both which actions are present and their
			// order, so adding or reordering a toolbar action fails this test.
			assertEquals("[ResumeAction, StepIntoAction, StepOverAction, StepReturnAction, SuspendAction]",
					toolBarIds(UI.page().findView(DebugView.ID)).toString());
			assertEquals("[ShowBreakpointAction, ShowBreakpointInProperties, EditBreakpointAction, RemoveBreakpointAction]",
					toolBarIds(UI.page().findView(BreakpointsView.ID)).toString());
			assertEquals("[EditWatchExpressionAction, ReevaluateWatchExpressionAction, AddWatchExpressionAction, RemoveWatchExpressionAction]",
					toolBarIds(UI.page().findView(ExpressionsView.ID)).toString());
			ToolBarContributionItem main = (ToolBarContributionItem) ((WorkbenchWindow) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow()).getCoolBarManager2().find("main");
			// This is the lookup path Runs.debugAction uses, so a pass here means that lookup can
			// find the action.
			assertNotNull(main.getToolBarManager().find("com.xj.anylogic.debug.action.DebugExperimentAction"));
			assertNotNull(UI.page().findView("com.xj.anylogic.views.modeltree.ModelTreeView"));
			return null;
		});
	}
}
