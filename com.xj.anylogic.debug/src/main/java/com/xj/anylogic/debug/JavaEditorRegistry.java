/*
 * Tracks which Java editor shows each generated source file and uses that map to draw
 * instruction-pointer annotations for suspended Java stack frames and to reveal the line being
 * executed. Editors register under their path with the first two segments dropped, so the key
 * matches a stack frame's source path. Registering an editor at once annotates threads already
 * suspended in the first debug target. Drawing is handed to InstructionPointerManager, with one
 * annotation type for a thread's top frame and another for deeper frames. When no editor is
 * registered for a frame, revealIPInJob maps the frame's line through the generated resource's
 * markers to a model element and opens an editor for it in a UI job.
 */
package com.xj.anylogic.debug;

import com.xj.anylogic.actions.model.IJavaEditorRegistry;
import com.xj.anylogic.actions.showin.ShowInJavaEditorAction;
import com.xj.anylogic.codegen.markup.ISourceMarker;
import com.xj.anylogic.codegen.markup.JavaResource;
import com.xj.anylogic.debug.instructionpointer.InstructionPointerManager;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.views.fulljava.JavaEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * Provides functionality related to showing the current position of execution in Java editor panes.
 * Delegates low-level details to {@link InstructionPointerManager}. 
 *
 */
public class JavaEditorRegistry implements IJavaEditorRegistry {

	/**
	 * Annotation type ID for a thread's top stack frame; SECONDARY_IP marks every other
	 * non-synthetic frame of that thread.
	 */
	private static final String CURRENT_IP = "com.xj.anylogic.debug.currentIP";
	private static final String SECONDARY_IP = "com.xj.anylogic.debug.secondaryIP";
	
	/**
	 * Keyed by source path in the form IJavaStackFrame.getSourcePath() returns; registering a
	 * second editor for the same path replaces the first.
	 */
	private final Map<IPath, JavaEditor> editorsByPath = new HashMap<IPath, JavaEditor>();
	private final DebugManager debugManager;
	
	JavaEditorRegistry(DebugManager debugManager) {
		// Only one registry is allowed per DebugManager; a manager that already reports a registry
		// makes construction fail.
		if (debugManager.getJavaEditorRegistry() != null)
			throw new UnsupportedOperationException("given debugManager already has " + getClass().getSimpleName());
		this.debugManager = debugManager;
	}

	public void registerJavaEditor(JavaEditor editor, IPath sourcePath) {
		// Drops the first two segments, for example Project/src.generated/pkg/Main.java becomes
		// pkg/Main.java, the form a frame's source path takes when findElement appends it after
		// the project path and src.generated.
		IPath path = sourcePath.removeFirstSegments(2);
		editorsByPath.put(path, editor);
		try {
			// Annotates frames that were already suspended when the editor opened; a failure is
			// only logged, and the editor stays registered.
			addAnnotationsToSuspendedThreads(editor);
		} catch (DebugException e) {
			System.err.println("JavaEditorRegistry.registerJavaEditor(): error occured when adding annotations");
			e.printStackTrace();
		}
	}

	public void unregisterJavaEditor(JavaEditor editor) {
		// Removes one mapping whose value is this editor, so the caller does not need the path
		// key.
		editorsByPath.values().remove(editor);
	}

	private void addAnnotationsToSuspendedThreads(JavaEditor editor) throws DebugException {
		IDebugTarget[] debugTargets = DebugPlugin.getDefault().getLaunchManager().getDebugTargets();
		// Only the first debug target is inspected; with no targets there is nothing to annotate.
		if (debugTargets.length == 0)
			return;
		for (IThread thread: debugTargets[0].getThreads()) {
			// Only suspended threads are annotated, on every registered editor whose path matches
			// one of their frames.
			if (thread.isSuspended())
				addAnnotations(thread);
		}
	}
	
	public void addAnnotations(IThread thread) throws DebugException {
		for (IStackFrame frame: thread.getStackFrames()) {
			// Non-Java and synthetic frames are skipped, so only ordinary Java frames get a
			// pointer.
			if (frame instanceof IJavaStackFrame) {
				IJavaStackFrame javaFrame = (IJavaStackFrame)frame;
				if (!javaFrame.isSynthetic()) {
					addAnnotation(javaFrame);
				}
			}
		}
	}

	public void addAnnotation(IJavaStackFrame stackFrame) throws DebugException {
		// A frame that has resumed in the meantime gets no annotation.
		if (!stackFrame.isSuspended())
			return;
		// Frames with no source path, or with no registered editor for it, are skipped without any
		// message.
		JavaEditor editor = stackFrame.getSourcePath() == null ? null : editorsByPath.get(new Path(stackFrame.getSourcePath()));
		if (editor != null) {
			// The frame is compared by identity with the thread's top frame to choose between the
			// current and the secondary pointer type.
			InstructionPointerManager.getDefault().addAnnotation(editor, stackFrame,
					stackFrame == stackFrame.getThread().getTopStackFrame() ? CURRENT_IP : SECONDARY_IP);
		}
	}

	public void removeAnnotations(IJavaThread thread) {
		InstructionPointerManager.getDefault().removeAnnotations(thread);
	}
	
	/**
	 * Finds the editor that should be revealed for the stack frame
	 * and reveals it in the context of workbench-updating job.
	 * 
	 * @param stackFrame stack frame to be revealed in an editor
	 */
	public void revealIPInJob(final IJavaStackFrame stackFrame) {
		if (stackFrame == null) {
			return;
		}
		
		try {
			// The editor and the model element are resolved on the caller's thread; only opening
			// the editor and scrolling run in the UI job.
			final JavaEditor candidateEditor = stackFrame.getSourcePath() == null ? null
					: editorsByPath.get(new Path(stackFrame.getSourcePath()));
			final AbstractModelElement candidateElement;
			if (candidateEditor == null) {
				// With no registered editor, the frame's line is mapped through the generated
				// code's markers to the model element that produced it, so an editor can be opened
				// for that element.
				ISourceMarker marker = findMarker(stackFrame);
				if (marker != null) {
					candidateElement = marker.getElement(); 
				} else {
					candidateElement = null;
					System.err.println("JavaEditorRegistry.revealLineInJob(): couldnot find marker for line "
							+ stackFrame.getLineNumber() + " (1-based) in the " + stackFrame.getSourcePath());
				}
			} else {
				candidateElement = null;
			}
				
			WorkbenchJob job = new WorkbenchJob("Show instruction pointer") {
				public IStatus runInUIThread(IProgressMonitor requestor) {
					JavaEditor potentialEditor = candidateEditor;
					if (potentialEditor == null) {
						if (candidateElement != null) {
							// Opens an editor for the element in the active page; if this yields
							// null, the job finishes without revealing anything.
							potentialEditor = ShowInJavaEditorAction.openJavaEditor(PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getActivePage(), candidateElement, null);
						}
					}
					if (potentialEditor != null) {
						revealLineInEditor(stackFrame, potentialEditor);
					}
					return Status.OK_STATUS;
				}
			};
			// Runs as a system job, so it does not appear in the progress UI.
			job.setSystem(true);
			job.schedule();
		} catch (DebugException e) {
			// A failure reading the frame's source path or line skips the reveal entirely.
			e.printStackTrace();
		}
		
	}

	private void revealLineInEditor(IJavaStackFrame stackFrame, JavaEditor editor) {
		try {
			editor.revealLine(stackFrame.getLineNumber() - 1, false, true);
		} catch (Exception e) {
			// in case of some exception, it is obvious that we cannot display debug information.
			e.printStackTrace();
		}
	}
	
	private ISourceMarker findMarker(IJavaStackFrame stackFrame) throws DebugException {
		AbstractModelElement element = findElement(stackFrame);
		if (element == null)
			return null;
		return findMarker(stackFrame, element);
	}

	private ISourceMarker findMarker(IJavaStackFrame stackFrame,
			AbstractModelElement element) throws DebugException {
		if (element == null)
			return null;
		// Markers are searched only when the element's Java resource (argument 1) is a generated
		// file; otherwise null is returned.
		JavaResource javaResource = element.getJavaResource(1);
		ISourceMarker marker = null;
		if (javaResource.isFileGenerated()) {
			try {
				// Turns the frame's 1-based line into a character offset in the master document
				// and looks up the marker at that offset; a line past the end of the document logs
				// a BadLocationException and yields null.
				marker = javaResource.getMarkers().find(
					javaResource.getMasterDocument().getLineOffset(stackFrame.getLineNumber() - 1), 0);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		return marker;
	}
	
	private AbstractModelElement findElement(IJavaStackFrame stackFrame) throws DebugException {
		// TODO: extract model element which generated this stackFrame
		// TODO: add support for Global.Agent.functions
		AbstractModelElement resultElement = null;
		AnylogicWorkspace workspace = AnylogicWorkspace.getWorkspace();
		// Each model's src.generated folder is searched for the frame's source path; the first
		// model with a matching Java resource wins, and null is returned if none has one.
		for (Model model: workspace.getModels()) {
			IProject modelProject = model.getEclipseProjectForBuild();
			JavaResource javaResource = (stackFrame.getSourcePath() != null) ? model.findJavaResource(
					modelProject.getFullPath().append("src.generated").append(stackFrame.getSourcePath())) : null;
			if (javaResource != null) {
				resultElement = javaResource.getPrimaryElement();
				break;
			}
		}
		return resultElement;
	}

	public boolean isLookupEnabled(IStackFrame frame) {
		if (!(frame instanceof IJavaStackFrame)) {
			return false;
		}
		try {
			IJavaStackFrame jFrame = (IJavaStackFrame) frame;
			String sourcePath = jFrame.getSourcePath();
			// Lookup is possible when an editor is registered for the path, or when the frame's
			// line maps to a marker whose model element revealIPInJob could open.
			if ((sourcePath != null) && editorsByPath.containsKey(new Path(sourcePath))) {
				return true;
			}
			ISourceMarker marker = findMarker(jFrame);
			return marker == null ? false : marker.getElement() != null;
		} catch (DebugException e) {
			// Errors reading the frame disable lookup instead of propagating.
			return false;
		}
	}

}
