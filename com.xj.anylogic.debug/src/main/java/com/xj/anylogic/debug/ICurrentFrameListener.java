package com.xj.anylogic.debug;

import org.eclipse.jdt.debug.core.IJavaStackFrame;

/**
 * Hears when DebugManager's current frame changes; the frame is null when there is none. Called on
 * whatever thread changed it.
 */
public interface ICurrentFrameListener {
	public void currentFrameChanged(IJavaStackFrame frame);
}
