/*
 * Stand-in for the modelling tool: the model tree, models and their elements; its selection feeds the
 * Properties view.
 */
package com.xj.anylogic.views.modeltree;

import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class ModelTreeView extends ViewPart {

	public static final String ID = "com.xj.anylogic.views.modeltree.ModelTreeView"; //$NON-NLS-1$

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return ((AnylogicWorkspace) input).getModels().toArray();
			}

			public Object[] getChildren(Object parentElement) {
				return ((IContainer<?>) parentElement).getChildren().toArray();
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return !((IContainer<?>) element).getChildren().isEmpty();
			}
		});
		viewer.setLabelProvider(new LabelProvider());
		viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		viewer.setInput(AnylogicWorkspace.getWorkspace());
		getSite().setSelectionProvider(viewer);
	}

	/** Selects in the tree and makes the tree the active part, so the Properties view follows. */
	public void setSelection(ISelection selection) {
		getSite().getPage().activate(this);
		viewer.setSelection(selection, true);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
