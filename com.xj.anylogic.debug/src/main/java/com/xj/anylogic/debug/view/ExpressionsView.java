/*
 * Hosts a watch-expressions view: a tree of the platform expression manager's expressions above a
 * read-only text pane that shows details of the single selected item. It listens for expressions
 * being added, changed or removed, for selection changes, and for DebugManager current-frame
 * changes, and each expression or frame event schedules a WorkbenchJob that refreshes the tree and
 * the detail text on the UI thread. Actions are configured in init, before any control exists, and
 * are wired to the selection, context menu and toolbar in createPartControl. The most recently
 * reported frame is cached and passed into each detail-text computation.
 */
package com.xj.anylogic.debug.view;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.debug.AnyLogicDebugPlugin;
import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.ICurrentFrameListener;
import com.xj.anylogic.debug.action.AddWatchExpressionAction;
import com.xj.anylogic.debug.action.EditWatchExpressionAction;
import com.xj.anylogic.debug.action.ReevaluateWatchExpressionAction;
import com.xj.anylogic.debug.action.RemoveWatchExpressionAction;
import com.xj.anylogic.ui.yb;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.IExpressionsListener;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.WorkbenchJob;

public class ExpressionsView extends ViewPart implements ICurrentFrameListener, IExpressionsListener, ISelectionChangedListener {
	
	public final static String ID = "com.xj.anylogic.debug.view.ExpressionsView";
	
	private TreeViewer treeViewer = null;
	private SourceViewer sourceViewer = null;
	/**
	 * Created lazily by getDocument and reused, so the source viewer and updateValue write to the
	 * same document.
	 */
	private IDocument document = null;

	private final AddWatchExpressionAction addAction = new AddWatchExpressionAction();
	private final EditWatchExpressionAction editAction = new EditWatchExpressionAction();
	private final RemoveWatchExpressionAction removeAction = new RemoveWatchExpressionAction();
	private final ReevaluateWatchExpressionAction reevaluateAction = new ReevaluateWatchExpressionAction(this);

	/**
	 * Null until currentFrameChanged is first called; handed to the detail-text helper on every
	 * update.
	 */
	private IJavaStackFrame currentFrame = null;
	private Composite composite;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite)
	 */
	@Override
	public void init(IViewSite site) throws PartInitException {
		// Actions are set up here, before createPartControl, so they are ready when added to the
		// menu and toolbar.
		super.init(site);
		
		initActions();
	}
	
	private void initActions() {
		
		ImageManager imageManager = AnyLogicDebugPlugin.getDefault().getImageManager();

		addAction.setId("com.xj.anylogic.debug.action.AddWatchExpressionAction");
		addAction.setText(yb.a);
		addAction.setImageDescriptor(imageManager.findImage("icons/etool16/AddExpression_co.gif"));
		// Add stays enabled; edit, remove and re-evaluate start disabled and are registered as
		// tree selection listeners in createPartControl.
		addAction.setEnabled(true);

		editAction.setId("com.xj.anylogic.debug.action.EditWatchExpressionAction");
		editAction.setText(yb.l);
		editAction.setImageDescriptor(imageManager.findImage("icons/etool16/EditExpression_co.gif"));
		editAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/EditExpression_co.gif"));
		editAction.setEnabled(false);

		removeAction.setId("com.xj.anylogic.debug.action.RemoveWatchExpressionAction");
		removeAction.setText(yb.I);
		removeAction.setImageDescriptor(imageManager.findImage("icons/etool16/Remove_co.gif"));
		removeAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/Remove_co.gif"));
		removeAction.setEnabled(false);
		
		reevaluateAction.setId("com.xj.anylogic.debug.action.ReevaluateWatchExpressionAction");
		reevaluateAction.setText(yb.F);
		reevaluateAction.setImageDescriptor(imageManager.findImage("icons/etool16/ReevaluateExpression_co.gif"));
		reevaluateAction.setDisabledImageDescriptor(imageManager.findImage("icons/dtool16/ReevaluateExpression_co.gif"));
		reevaluateAction.setEnabled(false);
	}
	
	/** (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {

		// A one-column grid with no margins or spacing lets the sash fill the whole view.
		composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.numColumns = 1;
		composite.setLayout(layout);
		SashForm sashForm = new SashForm(composite, SWT.NONE);
		sashForm.setOrientation(SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		treeViewer = new TreeViewer(sashForm, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		treeViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// Double-click runs edit only while the edit action is enabled.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (editAction.isEnabled())
					editAction.run();
			}
		});

		treeViewer.setContentProvider(new ExpressionsViewContentProvider());
		treeViewer.setLabelProvider(new DecoratingLabelProvider(new ExpressionsViewLabelProvider(), PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		IExpressionManager manager = DebugPlugin.getDefault().getExpressionManager();
		// The expression manager itself is the input, so the content provider's IExpressionManager
		// case supplies the root expressions.
		treeViewer.setInput(manager);
		treeViewer.addSelectionChangedListener(editAction);
		treeViewer.addSelectionChangedListener(removeAction);
		treeViewer.addSelectionChangedListener(reevaluateAction);
		// The view listens as well, so every selection change rewrites the detail pane.
		treeViewer.addSelectionChangedListener(this);
		
		MenuManager mgr = new MenuManager();
		mgr.add(editAction);
		mgr.add(reevaluateAction);
		mgr.add(new Separator());
		mgr.add(addAction);
		mgr.add(removeAction);
		Menu menu = mgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
		
		// The detail pane shares the lazily created document that updateValue writes into, uses
		// the debug detail font and cannot be edited.
		sourceViewer = new SourceViewer(sashForm, null, SWT.H_SCROLL | SWT.V_SCROLL);
		sourceViewer.setDocument(getDocument());
		sourceViewer.getTextWidget().setFont(JFaceResources.getFont("org.eclipse.debug.ui.DetailPaneFont"));
		sourceViewer.setEditable(false);
		sourceViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Gives the tree 10 parts and the detail pane 2 parts of the height, about 83% to 17%.
		sashForm.setWeights(new int[] { 10, 2 });

		// Listeners are attached only after both viewers exist, because each callback refreshes
		// the tree and the document.
		DebugPlugin.getDefault().getExpressionManager().addExpressionListener(this);
		addToolBarActions();
		DebugManager.getInstance().addCurrentFrameListener(this);
		// Picks up the frame that was already current when the view opened; this also schedules
		// the first refresh.
		currentFrameChanged(DebugManager.getInstance().getCurrentFrame());

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.xj.anylogic.core.ExpressionsView");
	}

	private IDocument getDocument() {
		if (document == null) {
			document = new Document();
		}
		return document;
	}
	
	private void addToolBarActions() {
		IToolBarManager manager = getViewSite().getActionBars().getToolBarManager();
		manager.add(editAction);
		manager.add(reevaluateAction);
		manager.add(new Separator());
		manager.add(addAction);
		manager.add(removeAction);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		
		// Unhooks from the expression manager and DebugManager so no further refresh jobs are
		// scheduled for this view.
		DebugManager.getInstance().removeCurrentFrameListener(this);
		DebugPlugin.getDefault().getExpressionManager().removeExpressionListener(this);
		treeViewer.removeSelectionChangedListener(editAction);
		treeViewer.removeSelectionChangedListener(removeAction);
		treeViewer.removeSelectionChangedListener(reevaluateAction);
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Skips the focus request if the tree control is already disposed.
		if (!treeViewer.getControl().isDisposed())
			treeViewer.getControl().setFocus();
	}

	/**
	 * Returns an element only for a structured selection of exactly one item; no selection, a
	 * multiple selection, or a missing or disposed tree all give null.
	 */
	private Object getSingleSelection() {
		if (treeViewer == null || treeViewer.getControl().isDisposed())
			return null;
		ISelection selection = treeViewer.getSelection();
		if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() == 1)
			return ((IStructuredSelection) selection).getFirstElement();
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IExpressionsListener#expressionsAdded(org.eclipse.debug.core.model.IExpression[])
	 */
	public void expressionsAdded(IExpression[] expressions) {
		// Selects the last added expression after the refresh; an empty array refreshes without
		// selecting anything.
		refreshExpressions(expressions, (expressions.length > 0) ? expressions[expressions.length - 1] : null);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IExpressionsListener#expressionsChanged(org.eclipse.debug.core.model.IExpression[])
	 */
	public void expressionsChanged(IExpression[] expressions) {
		refreshExpressions(expressions, null);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IExpressionsListener#expressionsRemoved(org.eclipse.debug.core.model.IExpression[])
	 */
	public void expressionsRemoved(IExpression[] expressions) {
		// Passes no expressions, so the job skips the pending-evaluation wait and refreshes
		// straight away.
		refreshExpressions(null, null);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		updateValue();
	}
	
	/**
	 * Updates the value of detail pane.
	 */
	public void updateValue() {
		
		Object selected = getSingleSelection();
		if (selected instanceof IWatchExpression) {
			// For a watch expression, the detail text comes from its current value rather than the
			// expression object.
			selected = ((IWatchExpression)selected).getValue();
		}
		
		// Delegates to the VariablesView detail-text helper with the cached frame and replaces the
		// whole document content with the result.
		getDocument().set(VariablesView.getDetailText(selected, currentFrame));
	}

	/* (non-Javadoc)
	 * @see com.xj.anylogic.debug.ICurrentFrameListener#currentFrameChanged(org.eclipse.jdt.debug.core.IJavaStackFrame)
	 */
	public void currentFrameChanged(IJavaStackFrame frame) {
		this.currentFrame = frame;
		// Refreshes with all current expressions, so the job waits on any that are still pending
		// before redrawing.
		refreshExpressions(DebugPlugin.getDefault().getExpressionManager().getExpressions(), null);
	}

	private void refreshExpressions(final IExpression[] expressions, final IExpression selected) {
		
		// Each call schedules a new job; the expressions and the selection target are captured as
		// finals for the job to use later on the UI thread.
		WorkbenchJob job = new WorkbenchJob(yb.ad) {
			
			// True if any watch expression in the array is still pending; other kinds of
			// expression never count.
			private boolean hasPendingExpressions(IExpression[] expressions) {
				for (IExpression e : expressions) {
					if (e instanceof IWatchExpression) {
						if (((IWatchExpression)e).isPending()) {
							return true;
						}
					}
				}
				return false;
			}
			
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// wait up to 3 seconds for pending evaluations to finish
				if (expressions != null) {
					try {
						// Polls every 100 ms for at most 30 rounds and then refreshes either way;
						// an interrupt ends the wait early. The sleep runs on the UI thread.
						for (int i = 0; hasPendingExpressions(expressions) && i < 30; i++) {
							Thread.sleep(100);
						}
					} catch (InterruptedException e) {}
				}
				// The view may have closed between scheduling and running, so the tree is touched
				// only while its control is alive.
				if (!treeViewer.getControl().isDisposed()) {
					treeViewer.refresh();
					if (selected != null)
						treeViewer.setSelection(new StructuredSelection(selected));
				}
				// Runs even if the tree is disposed; getSingleSelection then returns null.
				updateValue();
				return Status.OK_STATUS;
			}
			
		};
		// A system job at decorate priority is kept out of progress UI and is scheduled behind
		// more urgent jobs.
		job.setSystem(true);
		job.setPriority(Job.DECORATE);
		job.schedule();
	}
}
