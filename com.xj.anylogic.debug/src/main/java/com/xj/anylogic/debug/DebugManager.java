package com.xj.anylogic.debug;

import com.xj.anylogic.debug.breakpoints.BreakpointManager;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.IExpressionsListener;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;

/**
 * Follows the platform's debug events of Java threads: a suspended thread's top frame becomes the
 * current frame and its frames get instruction pointers; a thread that runs on loses them. Owns the
 * Java editor registry and the breakpoint manager, and gives watch expressions the current frame.
 */
public class DebugManager implements IDebugEventSetListener, IExpressionsListener {

	private static DebugManager instance;

	private final JavaEditorRegistry javaEditorRegistry;
	private final BreakpointManager breakpointManager;
	private final ListenerList<ICurrentFrameListener> currentFrameListeners = new ListenerList<ICurrentFrameListener>();
	private final ListenerList<IThreadsListener> threadsListeners = new ListenerList<IThreadsListener>();
	private volatile IJavaStackFrame currentFrame;

	private DebugManager() {
		javaEditorRegistry = new JavaEditorRegistry(this);
		breakpointManager = new BreakpointManager();
		DebugPlugin.getDefault().addDebugEventListener(this);
		DebugPlugin.getDefault().getExpressionManager().addExpressionListener(this);
	}

	public static synchronized DebugManager getInstance() {
		if (instance == null) {
			instance = new DebugManager();
		}
		return instance;
	}

	public JavaEditorRegistry getJavaEditorRegistry() {
		return javaEditorRegistry;
	}

	public BreakpointManager getBreakpointManager() {
		return breakpointManager;
	}

	public IJavaStackFrame getCurrentFrame() {
		return currentFrame;
	}

	/**
	 * Makes the frame current (null for none): watch expressions are evaluated in it, the listeners hear
	 * of it and its line is revealed in the Java editor.
	 */
	public void setCurrentFrame(IJavaStackFrame frame) {
		currentFrame = frame;
		for (IExpression expression : DebugPlugin.getDefault().getExpressionManager().getExpressions()) {
			if (expression instanceof IWatchExpression) {
				((IWatchExpression) expression).setExpressionContext(frame);
			}
		}
		for (ICurrentFrameListener listener : currentFrameListeners) {
			listener.currentFrameChanged(frame);
		}
		javaEditorRegistry.revealIPInJob(frame);
	}

	public void addCurrentFrameListener(ICurrentFrameListener listener) {
		currentFrameListeners.add(listener);
	}

	public void removeCurrentFrameListener(ICurrentFrameListener listener) {
		currentFrameListeners.remove(listener);
	}

	public void addThreadsListener(IThreadsListener listener) {
		threadsListeners.add(listener);
	}

	public void removeThreadsListener(IThreadsListener listener) {
		threadsListeners.remove(listener);
	}

	public void resume() {
		IJavaStackFrame frame = currentFrame;
		try {
			if (frame != null && frame.canResume()) {
				frame.resume();
			}
		} catch (DebugException e) {
			e.printStackTrace();
		}
	}

	public void stepInto() {
		IJavaStackFrame frame = currentFrame;
		try {
			if (frame != null && frame.canStepInto()) {
				frame.stepInto();
			}
		} catch (DebugException e) {
			e.printStackTrace();
		}
	}

	public void stepOver() {
		IJavaStackFrame frame = currentFrame;
		try {
			if (frame != null && frame.canStepOver()) {
				frame.stepOver();
			}
		} catch (DebugException e) {
			e.printStackTrace();
		}
	}

	public void stepReturn() {
		IJavaStackFrame frame = currentFrame;
		try {
			if (frame != null && frame.canStepReturn()) {
				frame.stepReturn();
			}
		} catch (DebugException e) {
			e.printStackTrace();
		}
	}

	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent event : events) {
			// Evaluations suspend and resume the thread too; they leave the current frame as it is.
			if (!(event.getSource() instanceof IJavaThread) || event.isEvaluation()) {
				continue;
			}
			IJavaThread thread = (IJavaThread) event.getSource();
			try {
				if (event.getKind() == DebugEvent.SUSPEND) {
					suspended(thread, event.getDetail());
				} else if (event.getKind() == DebugEvent.RESUME || event.getKind() == DebugEvent.TERMINATE
						|| event.getKind() == DebugEvent.CREATE) {
					released(thread);
				}
			} catch (DebugException e) {
				e.printStackTrace();
			}
		}
	}

	private void suspended(IJavaThread thread, int detail) throws DebugException {
		IJavaStackFrame top = null;
		for (IStackFrame frame : thread.getStackFrames()) {
			if (top == null && frame instanceof IJavaStackFrame && !((IJavaStackFrame) frame).isSynthetic()) {
				top = (IJavaStackFrame) frame;
			}
		}
		javaEditorRegistry.addAnnotations(thread);
		for (IThreadsListener listener : threadsListeners) {
			listener.threadSuspended();
		}
		// A thread that is only suspended along with the VM does not take the current frame from a
		// thread that is suspended already.
		IJavaStackFrame frame = currentFrame;
		if (top != null && (detail != DebugEvent.CLIENT_REQUEST || frame == null || !frame.isSuspended())) {
			setCurrentFrame(top);
		}
	}

	private void released(IJavaThread thread) {
		javaEditorRegistry.removeAnnotations(thread);
		IJavaStackFrame frame = currentFrame;
		if (frame != null && frame.getThread() == thread) {
			setCurrentFrame(null);
		}
		for (IThreadsListener listener : threadsListeners) {
			listener.threadReleased();
		}
	}

	/**
	 * New watch expressions are evaluated in the current frame.
	 */
	public void expressionsAdded(IExpression[] expressions) {
		IJavaStackFrame frame = currentFrame;
		for (IExpression expression : expressions) {
			if (frame != null && expression instanceof IWatchExpression) {
				((IWatchExpression) expression).setExpressionContext(frame);
			}
		}
	}

	public void expressionsRemoved(IExpression[] expressions) {
	}

	public void expressionsChanged(IExpression[] expressions) {
	}
}
