/*
 * Shows the stored breakpoints in a list viewer and offers four actions on them: show, show in
 * properties, edit and remove. `init` sets up the actions before `createPartControl` builds the
 * viewer. `createPartControl` then registers the actions as selection listeners and puts them in
 * both the context menu and the toolbar. The view listens to the breakpoint manager and to
 * workspace property changes. Each event schedules a job on the UI thread that refreshes the list
 * and sets a selection. `dispose` removes the listeners that `createPartControl` registered.
 */
package com.xj.anylogic.debug.view;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.debug.AnyLogicDebugPlugin;
import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.action.EditBreakpointAction;
import com.xj.anylogic.debug.action.RemoveBreakpointAction;
import com.xj.anylogic.debug.action.ShowBreakPointInProperties;
import com.xj.anylogic.debug.action.ShowBreakpointAction;
import com.xj.anylogic.debug.breakpoints.IBreakpointListener;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.ui.yb;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.WorkbenchJob;

public class BreakpointsView extends ViewPart implements IBreakpointListener,
		PropertyChangeListener {
	public static final String ID = "com.xj.anylogic.debug.view.BreakpointsView";
	
	/**
	 * The actions are created with the view and configured in `initActions`. Each one starts
	 * disabled and, once registered, receives every selection change of the viewer.
	 */
	private final EditBreakpointAction editAction = new EditBreakpointAction();
	private final RemoveBreakpointAction removeAction = new RemoveBreakpointAction();
	
	
	private final ShowBreakpointAction showAction = new ShowBreakpointAction();
	private final ShowBreakPointInProperties showPropertiesAction = new ShowBreakPointInProperties();
	/**
	 * Null until `createPartControl` runs; `getCurrentSelection` checks for this.
	 */
	private BreakpointsViewer viewer = null;

	/**
	 * Holds the inner composite built in `createPartControl`, not the composite the workbench
	 * passes in.
	 */
	private Composite parent;

	@Override
	public void init(final IViewSite site) throws PartInitException {
		super.init(site);
		// The workbench calls `init` before `createPartControl`, so every action already has its
		// id, text and images when it is added to the menu and toolbar.
		initActions();
	}

	private void initActions() {
		// Each action gets an enabled image from `etool16` and a disabled image of the same name
		// from `dtool16`.
		ImageManager imageManager = AnyLogicDebugPlugin.getDefault().getImageManager();
		editAction.setId("com.xj.anylogic.debug.action.EditBreakpointAction");
		editAction.setText(yb.k);
		editAction.setImageDescriptor(imageManager.findImage("icons/etool16/BreakpointEdit_co.gif"));
		editAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/BreakpointEdit_co.gif"));
		// No row is selected when the view opens, so all four actions begin disabled.
		editAction.setEnabled(false);
		
		removeAction.setId("com.xj.anylogic.debug.action.RemoveBreakpointAction");
		removeAction.setText(yb.H);
		removeAction.setImageDescriptor(imageManager.findImage("icons/etool16/Remove_co.gif"));
		removeAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/Remove_co.gif"));
		removeAction.setEnabled(false);
		
		showAction.setId("com.xj.anylogic.debug.action.ShowBreakpointAction");
		showAction.setText(yb.M);
		showAction.setImageDescriptor(imageManager.findImage("icons/etool16/Goto_co.gif"));
		showAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/Goto_co.gif"));
		showAction.setEnabled(false);
		
		showPropertiesAction.setId("com.xj.anylogic.debug.action.ShowBreakpointInProperties");
		showPropertiesAction.setText(yb.L);
		// Both show actions use the same Goto images; only their text tells them apart.
		showPropertiesAction.setImageDescriptor(imageManager.findImage("icons/etool16/Goto_co.gif"));
		showPropertiesAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/Goto_co.gif"));
		showPropertiesAction.setEnabled(false);
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(final Composite parent) {
		// A zero-margin, one-column grid makes the viewer fill the whole view, and the help
		// context is attached to this composite.
		this.parent = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.numColumns = 1;
		this.parent.setLayout(layout);
		
		// `SWT.MULTI` allows several rows to be selected, but `getCurrentSelection` still returns
		// only the first one.
		viewer = new BreakpointsViewer(this.parent, SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(final DoubleClickEvent event) {
				// A double click does something only when the show-in-properties action has
				// enabled itself for the current selection; otherwise it is ignored.
				if (showPropertiesAction.isEnabled()) {
					showPropertiesAction.run();
				}
			}
		});
		viewer.setContentProvider(new BreakpointsViewContentProvider());
		viewer.setLabelProvider(new DecoratingLabelProvider(new BreakpointsViewLabelProvider(), PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));

		viewer.setSorter(new BreakpointsViewSorter());
		// The breakpoint manager is the input. The content provider turns it into a flat list of
		// its breakpoints, and the sorter orders them.
		viewer.setInput(DebugManager.getInstance().getBreakpointManager());
		
		viewer.addSelectionChangedListener(editAction);
		viewer.addSelectionChangedListener(removeAction);
		viewer.addSelectionChangedListener(showAction);
		viewer.addSelectionChangedListener(showPropertiesAction);
		
		MenuManager menuMgr = new MenuManager();
		menuMgr.add(showAction);
		menuMgr.add(showPropertiesAction);
		menuMgr.add(new Separator());
		menuMgr.add(editAction);
		menuMgr.add(removeAction);
		viewer.getControl().setMenu(menuMgr.createContextMenu(viewer.getControl()));
		
		// These listeners are added last, after the viewer has its providers and input, because
		// every callback ends in `refreshView`, which uses the viewer.
		AnylogicWorkspace.getWorkspace().addPropertyChangeListener(this);
		DebugManager.getInstance().getBreakpointManager().addBreakpointListener(this);
		
		addToolBarActions();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.parent, "com.xj.anylogic.core.BreakpointsView");
	}
	
	private void addToolBarActions() {		
		IToolBarManager toolBarMgr = getViewSite().getActionBars().getToolBarManager();
		toolBarMgr.add(showAction);
		toolBarMgr.add(showPropertiesAction);
		toolBarMgr.add(new Separator());
		toolBarMgr.add(editAction);
		toolBarMgr.add(removeAction);
	}

	@Override
	public void dispose() {
		// Removes exactly the listeners registered in `createPartControl`, so the workspace and
		// breakpoint manager no longer hold or call this view.
		AnylogicWorkspace.getWorkspace().removePropertyChangeListener(this);
		DebugManager.getInstance().getBreakpointManager().removeBreakpointListener(this);
		viewer.removeSelectionChangedListener(editAction);
		viewer.removeSelectionChangedListener(removeAction);
		viewer.removeSelectionChangedListener(showAction);
		viewer.removeSelectionChangedListener(showPropertiesAction);
		super.dispose();
	}
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		if (!viewer.getControl().isDisposed()) {
			viewer.getControl().setFocus();
		}
	}
	
	/**
	 * Returns the first selected element. It returns null when the viewer was never created, when
	 * its control is disposed, when the selection is not structured, or when nothing is selected.
	 */
	public Object getCurrentSelection() {
		if (viewer == null) {
			return null;
		}
		if (viewer.getControl().isDisposed()) {
			return null;
		}

		ISelection viewSelection = viewer.getSelection();
		if (viewSelection instanceof IStructuredSelection) {
			return ((IStructuredSelection) viewSelection).getFirstElement();
		}
		return null;
	}
	
	
	private void refreshView(final StoredBreakpoint breakpoint) {
		// Listener callbacks can arrive off the UI thread, so the refresh runs later in a
		// `WorkbenchJob`. It is marked as a system job so it stays out of the progress UI.
		WorkbenchJob uiJob = new WorkbenchJob(yb.ac) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The job may run after the view has closed, so a disposed control is skipped.
				if (!viewer.getControl().isDisposed()) {
					viewer.refresh();
					ISelection selection;
					// A given breakpoint becomes the selection. With null, the current selection
					// is read and applied again after the refresh.
					if (breakpoint != null) {
						selection = new StructuredSelection(breakpoint);
					} else {
						selection = viewer.getSelection();
					}
					viewer.setSelection(selection);
				}
				return Status.OK_STATUS;
			}
		};
		uiJob.setSystem(true);
		uiJob.schedule();
	}
	
	public void breakpointsAdded(StoredBreakpoint[] breakpoints) {
		if (breakpoints.length > 0) {
			// Selects the last breakpoint in the array; for example, adding three breakpoints
			// selects the third. An empty array schedules nothing.
			refreshView(breakpoints[breakpoints.length - 1]);
		}
	}

	public void breakpointsChanged(StoredBreakpoint[] breakpoints) {
		if (breakpoints != null && breakpoints.length > 0) {
			// Selects the first changed breakpoint. A null or empty array still refreshes and
			// keeps the current selection.
			refreshView(breakpoints[0]);
		} else {
			refreshView(null);
		}
	}

	public void breakpointsRemoved(StoredBreakpoint[] breakpoints) {
		if (breakpoints.length > 0) {
			// Removal never selects a breakpoint; a non-empty array refreshes and keeps the
			// current selection.
			refreshView(null);
		}
	}

	public void breakpointsBatchBoundStateChanged() {
		refreshView(null);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only this property name causes a refresh. Breakpoint labels read their primary element's
		// Java resource, so they can change when a resource is disposed.
		if (evt.getPropertyName().equals("Java Resource Disposed")) {
			refreshView(null);
		}
	}
}
