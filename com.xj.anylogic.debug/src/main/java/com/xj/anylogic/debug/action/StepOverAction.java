package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.DebugManager;

import org.eclipse.jdt.debug.core.IJavaStackFrame;

/**
 * Action that does single step over the target VM.
 *
 */
public class StepOverAction extends CurrentFrameEnabledAction {

	@Override
	public void run() {
		DebugManager.getInstance().stepOver();
	}

	public void currentFrameChanged(IJavaStackFrame jFrame) {
		// Disabled when there is no current frame or that frame cannot step over.
		setEnabled(jFrame != null && jFrame.canStepOver());
	}

}
