/*
 * Shows the first launch as a tree and offers resume, step into, step over and step return on the
 * toolbar. Changes to threads and to the current stack frame, reported by `DebugManager`, lead to
 * `refreshTree`. `refreshTree` schedules a UI-thread job that either replaces the tree input with
 * the first launch or refreshes it, then optionally sets a selection. Double-clicking a stack
 * frame makes it the current frame when editor lookup is enabled for that frame. The viewer is the
 * site's selection provider, so other parts can follow what is selected here.
 */
package com.xj.anylogic.debug.view;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.debug.AnyLogicDebugPlugin;
import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.ICurrentFrameListener;
import com.xj.anylogic.debug.IThreadsListener;
import com.xj.anylogic.debug.action.ResumeAction;
import com.xj.anylogic.debug.action.StepIntoAction;
import com.xj.anylogic.debug.action.StepOverAction;
import com.xj.anylogic.debug.action.StepReturnAction;
import com.xj.anylogic.ui.yb;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.WorkbenchJob;

public class DebugView extends ViewPart implements ICurrentFrameListener,
	IThreadsListener,
	IDoubleClickListener {
	
	public static final String ID = "com.xj.anylogic.debug.view.DebugView";
	
	
	/**
	 * Null until `createPartControl` runs. `setFilterSystemThreads` and `setFocus` use it without
	 * a check, so they depend on the part having been created.
	 */
	private TreeViewer viewer = null;
	/**
	 * Each action is initialised in `initActions` and disposed in `disposeActions`.
	 */
	private ResumeAction resumeAction = new ResumeAction();
    private StepIntoAction stepIntoAction = new StepIntoAction();
	private StepOverAction stepOverAction = new StepOverAction();
	private StepReturnAction stepReturnAction = new StepReturnAction();

	private Composite parent;

	public void setFilterSystemThreads(boolean filter) {
		// `createPartControl` always installs a `DebugViewContentProvider`, so the filter is
		// normally applied, followed by a refresh that leaves the selection unchanged.
		if (viewer.getContentProvider() instanceof DebugViewContentProvider) {
			((DebugViewContentProvider) viewer.getContentProvider()).setFilterSystemThreads(filter);
			refreshTree(null);
		}
	}
	
	public void refresh() {
		refreshTree(null);
	}
		
	private void refreshTree(final ISelection selection) {
		final ILaunch launch;
		// The launch list is read on the calling thread, and only the first launch is shown. With
		// no launches, the input becomes null and the tree empties.
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		if (launches.length > 0) {
			launch = launches[0];
		}
		else {
			launch = null;
		}
		WorkbenchJob uiJob = new WorkbenchJob("Update debug view") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// A different launch replaces the input and rebuilds the tree; the same launch
				// only refreshes the existing items.
				if (launch != viewer.getInput()) {
					viewer.setInput(launch);
				}
				else {
					viewer.refresh();
				}
				if (selection != null) {
					// The second argument reveals the selected item. A null selection leaves the
					// current selection as it is.
					viewer.setSelection(selection, true);
				}
				return Status.OK_STATUS;
			}
		};
		// A system job, so these frequent refreshes stay out of the progress UI.
		uiJob.setSystem(true);
		uiJob.schedule();	 
	}
	
	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		initActions();
	}

	private void initActions() {
		ImageManager imageManager = AnyLogicDebugPlugin.getDefault().getImageManager();
		// Each action's `init` is called before its id, text and images are set.
		resumeAction.init();
		resumeAction.setId("com.xj.anylogic.debug.action.ResumeAction");
		resumeAction.setText(yb.J);
		resumeAction.setImageDescriptor(imageManager.findImage("icons/etool16/Resume_co.gif"));
		resumeAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/Resume_co.gif"));
		
		stepIntoAction.init();
        stepIntoAction.setId("com.xj.anylogic.debug.action.StepIntoAction");
        stepIntoAction.setText(yb.O);
        stepIntoAction.setImageDescriptor(imageManager.findImage("icons/etool16/StepInto_co.gif"));
        stepIntoAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/StepInto_co.gif"));
		stepOverAction.init();
		stepOverAction.setId("com.xj.anylogic.debug.action.StepOverAction");
		stepOverAction.setText(yb.P);
		stepOverAction.setImageDescriptor(imageManager.findImage("icons/etool16/StepOver_co.gif"));
		stepOverAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/StepOver_co.gif"));
		
		stepReturnAction.init();
		stepReturnAction.setId("com.xj.anylogic.debug.action.StepReturnAction");
		stepReturnAction.setText(yb.R);
		stepReturnAction.setImageDescriptor(imageManager.findImage("icons/etool16/StepReturn_co.gif"));
		stepReturnAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/StepReturn_co.gif"));
		
	}

	public void dispose() {
		// Unregisters the two listeners added in `createPartControl`, then disposes the four
		// actions.
		DebugManager.getInstance().removeThreadsListener(this);
		DebugManager.getInstance().removeCurrentFrameListener(this);
		disposeActions();
		super.dispose();
	}
	
	private void disposeActions() {
		resumeAction.dispose();
		stepIntoAction.dispose();
		stepOverAction.dispose();		
		stepReturnAction.dispose();
	}
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(final Composite parent) {
		this.parent = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.numColumns = 1;
		this.parent.setLayout(layout);
		
		// Without `SWT.MULTI`, the tree allows only one selected item.
		viewer = new TreeViewer(this.parent, SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		viewer.addDoubleClickListener(this);
		viewer.setContentProvider(new DebugViewContentProvider());
		viewer.setLabelProvider(new DecoratingLabelProvider(new DebugViewLabelProvider(), PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));

		// New items are expanded up to three levels from the root, so nested nodes under the
		// launch appear without manual expanding.
		viewer.setAutoExpandLevel(3);
		getSite().setSelectionProvider(viewer);
		addToolBarActions();
		
		// The first refresh runs before the listeners are registered, so an existing launch
		// appears as soon as the view opens.
		refreshTree(null);
		
		DebugManager.getInstance().addCurrentFrameListener(this);
		DebugManager.getInstance().addThreadsListener(this);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.parent, "com.xj.anylogic.core.DebugView");
	}
	
	private void addToolBarActions() {		
		IToolBarManager toolBarMgr = getViewSite().getActionBars().getToolBarManager();
		toolBarMgr.add(resumeAction);
		toolBarMgr.add(new Separator());
		toolBarMgr.add(stepIntoAction);
		toolBarMgr.add(stepOverAction);
		toolBarMgr.add(stepReturnAction);
	}
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		if (!viewer.getControl().isDisposed()) {
			viewer.getControl().setFocus();
		}
	}

	public void doubleClick(DoubleClickEvent event) {
		if (event.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection) event.getSelection();
			// Only the first selected element is checked, and only stack frames are acted on; a
			// double click on anything else does nothing.
			if (sel.getFirstElement() instanceof IJavaStackFrame) {
				IJavaStackFrame frame = (IJavaStackFrame) sel.getFirstElement();
				if (DebugManager.getInstance().getJavaEditorRegistry().isLookupEnabled(frame)) {
					DebugManager.getInstance().setCurrentFrame(frame);
				}
			}
		}
	}
	
	public void currentFrameChanged(IJavaStackFrame frame) {
		// A non-null frame is selected and revealed. A null frame passes the empty selection
		// rather than null, so any existing selection is cleared.
		refreshTree(frame != null ? new StructuredSelection(frame) : StructuredSelection.EMPTY);
	}

	/**
	 * Thread changes refresh the tree without touching the selection.
	 */
	public void threadReleased() {
		refreshTree(null);
	}

	public void threadSuspended() {
		refreshTree(null);
	}
}
