/*
 * Builds a launch, thread and stack-frame tree for a debug view, where the roots are the children
 * of whatever input the viewer is given. getElements and getChildren share one path, and
 * hasChildren repeats the thread filter so that expand arrows match what getChildren returns. The
 * system-thread filter is read from workspace settings when the provider is created, and
 * setFilterSystemThreads writes it back each time it changes.
 */
package com.xj.anylogic.debug.view;

import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DebugViewContentProvider implements ITreeContentProvider {

	/**
	 * Shared result for any element with no children or whose lookup failed, so callers get an
	 * empty array rather than null.
	 */
	private final Object[] emptyArray = new Object[0];
	/**
	 * Defaults to true when the custom property is unset; the cast expects the stored value to be
	 * a Boolean.
	 */
	private boolean filterSystemThreads = (Boolean) AnylogicWorkspace.getWorkspace().getSettings().getCustomProperty("com.xj.anylogic.debug.settings.filterSystemThreads", Boolean.TRUE);
	
	/**
	 * Changes the in-memory flag and stores it under the same key read at construction; the tree
	 * shows the change only the next time the viewer asks for children.
	 */
	public void setFilterSystemThreads(boolean filterSystemThreads) {
		
		this.filterSystemThreads = filterSystemThreads;
		AnylogicWorkspace.getWorkspace().getSettings().setCustomProperty("com.xj.anylogic.debug.settings.filterSystemThreads", filterSystemThreads);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.
	 * Object)
	 */
	public Object[] getChildren(Object parentElement) {
		try {
			if (parentElement instanceof ILaunch) {
				IDebugTarget target = ((ILaunch) parentElement).getDebugTarget();
				// A launch with no target, or a target without threads, falls through to the empty
				// array.
				if (target != null && target.hasThreads()) {
					
					IThread[] threads = target.getThreads();
					List<IThread> result = new ArrayList<IThread>(threads.length);
					// Non-Java threads are dropped; Java threads are kept unless filtering is on
					// and the thread reports itself as a system thread. Example: with user thread
					// A and system thread B, filtering on gives [A] and filtering off gives [A,
					// B].
					for (IThread t : threads)
						if (t instanceof IJavaThread) {
							IJavaThread jt = (IJavaThread)t;
							if (!filterSystemThreads || !jt.isSystemThread())
								result.add(jt);
						}
					
					return result.toArray(new IThread[result.size()]);
				}
			} else if (parentElement instanceof IThread) {
				IThread thread = (IThread) parentElement;
				if (thread.hasStackFrames()) {
					
					IStackFrame[] frames = thread.getStackFrames();
					List<IJavaStackFrame> result = new ArrayList<IJavaStackFrame>(frames.length);
					// Non-Java and synthetic frames are left out, so the result can be shorter
					// than getStackFrames, or empty even though hasStackFrames was true.
					for (IStackFrame f : frames) 
						if (f instanceof IJavaStackFrame) {
							IJavaStackFrame jf = (IJavaStackFrame)f;
							if (!jf.isSynthetic())
								result.add(jf);
						}
					
					return result.toArray(new IJavaStackFrame[result.size()]);
				}
			}
		} catch (DebugException e) {
			e.printStackTrace();
		}
		return emptyArray;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object
	 * )
	 */
	public Object getParent(Object element) {
		// Walks up the frame, thread, launch chain that getChildren walks down; any other element,
		// including a launch, gets no parent.
		if (element instanceof IStackFrame)
			return ((IStackFrame) element).getThread();
		if (element instanceof IThread)
			return ((IThread) element).getLaunch();
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.
	 * Object)
	 */
	public boolean hasChildren(Object element) {
		try {
			if (element instanceof ILaunch) {
				IDebugTarget target = ((ILaunch) element).getDebugTarget();
				if (target != null) {
					if (target.hasThreads()) {
						// Stops at the first thread that getChildren would keep, so a launch shows
						// an expander only if at least one thread passes the filter.
						for (IThread t : target.getThreads()) {
							if (t instanceof IJavaThread) {
								IJavaThread jt = (IJavaThread)t;
								if (!filterSystemThreads || !jt.isSystemThread())
									return true;
							}
						}
					}
					return false;
				}
				return false;
			} else if (!(element instanceof IThread)) {
				return false;
			}
			// Threads report children from hasStackFrames alone, without the synthetic-frame
			// filter used in getChildren.
			return ((IThread) element).hasStackFrames();
		} catch (DebugException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.
	 * lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The input is handled like any parent, so if the input is a launch, its threads become
		// the roots.
		return getChildren(inputElement);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface
	 * .viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
