/*
 * Resumes the target through DebugManager and is enabled only while the current frame can resume.
 */
package com.xj.anylogic.debug.action;

import com.xj.anylogic.debug.DebugManager;

import org.eclipse.jdt.debug.core.IJavaStackFrame;

/**
 * Action that resumes execution of the target VM.
 *
 */
public class ResumeAction extends CurrentFrameEnabledAction {

	@Override
	public void run() {
		DebugManager.getInstance().resume();
	}

	public void currentFrameChanged(IJavaStackFrame jFrame) {
		// A null frame also disables the action.
		setEnabled(jFrame != null && jFrame.canResume());
	}

}
