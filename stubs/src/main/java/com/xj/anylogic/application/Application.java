/*
 * Stand-in for the modelling tool: its application. Starts the workbench on a perspective with the model
 * tree, the editor area, Properties and the debugger's views, and a toolbar with the Debug action.
 */
package com.xj.anylogic.application;

import com.xj.anylogic.views.modeltree.ModelTreeView;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		return run(new Advisor());
	}

	public static Object run(WorkbenchAdvisor advisor) {
		Display display = PlatformUI.createDisplay();
		try {
			return PlatformUI.createAndRunWorkbench(display, advisor) == PlatformUI.RETURN_RESTART
					? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	public static class Advisor extends WorkbenchAdvisor {

		@Override
		public String getInitialWindowPerspectiveId() {
			return Perspective.ID;
		}

		@Override
		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			return new WorkbenchWindowAdvisor(configurer) {
				@Override
				public void preWindowOpen() {
					configurer.setInitialSize(new Point(1280, 800));
					configurer.setTitle("Model debugger"); //$NON-NLS-1$
					configurer.setShowCoolBar(true);
				}

				@Override
				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
					return new ActionBarAdvisor(actionBarConfigurer) {
						@Override
						protected void fillCoolBar(ICoolBarManager coolBar) {
							IToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
							toolBar.add(createDebugAction(actionBarConfigurer.getWindowConfigurer().getWindow()));
							coolBar.add(new ToolBarContributionItem(toolBar, "main")); //$NON-NLS-1$
						}
					};
				}
			};
		}

		/** The debugger plug-in requires this bundle, so its action class is loaded through its own bundle. */
		private static IAction createDebugAction(IWorkbenchWindow window) {
			try {
				IAction action = (IAction) Platform.getBundle("com.xj.anylogic.debug") //$NON-NLS-1$
						.loadClass("com.xj.anylogic.debug.action.DebugExperimentAction") //$NON-NLS-1$
						.getConstructor(IWorkbenchWindow.class).newInstance(window);
				action.setId("com.xj.anylogic.debug.action.DebugExperimentAction"); //$NON-NLS-1$
				action.setText("Debug"); //$NON-NLS-1$
				return action;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public boolean preShutdown() {
			try {
				ResourcesPlugin.getWorkspace().save(true, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	public static class Perspective implements IPerspectiveFactory {

		public static final String ID = "com.xj.anylogic.perspective"; //$NON-NLS-1$

		public void createInitialLayout(IPageLayout layout) {
			String editorArea = layout.getEditorArea();
			layout.addView(ModelTreeView.ID, IPageLayout.LEFT, 0.22f, editorArea);
			layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, 0.55f, ModelTreeView.ID);
			layout.addView("com.xj.anylogic.debug.view.DebugView", IPageLayout.BOTTOM, 0.55f, editorArea); //$NON-NLS-1$
			layout.addView("com.xj.anylogic.debug.view.ExpressionsView", IPageLayout.RIGHT, 0.34f, //$NON-NLS-1$
					"com.xj.anylogic.debug.view.DebugView"); //$NON-NLS-1$
			layout.addView("com.xj.anylogic.debug.view.BreakpointsView", IPageLayout.RIGHT, 0.5f, //$NON-NLS-1$
					"com.xj.anylogic.debug.view.ExpressionsView"); //$NON-NLS-1$
		}
	}
}
