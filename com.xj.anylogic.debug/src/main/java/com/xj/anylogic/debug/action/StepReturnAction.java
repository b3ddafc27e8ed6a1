package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.DebugManager;

import org.eclipse.jdt.debug.core.IJavaStackFrame;

/**
 * Action that completes currently running method as a single step.
 *
 */
public class StepReturnAction extends CurrentFrameEnabledAction {

	@Override
	public void run() {
		DebugManager.getInstance().stepReturn();
	}
	
	public void currentFrameChanged(IJavaStackFrame jFrame) {
		// Disabled when there is no current frame or that frame cannot step return.
		setEnabled(jFrame != null && jFrame.canStepReturn());
	}

}
