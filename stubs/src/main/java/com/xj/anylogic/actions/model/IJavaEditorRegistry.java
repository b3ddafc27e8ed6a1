/*
 * Stand-in for the modelling tool: what its Java editors tell the debugger when they open and close.
 */
package com.xj.anylogic.actions.model;

import com.xj.anylogic.views.fulljava.JavaEditor;

import org.eclipse.core.runtime.IPath;

public interface IJavaEditorRegistry {

	/** sourcePath is the workspace path of the generated file, e.g. "/Bank/src.generated/bank/Bank.java". */
	void registerJavaEditor(JavaEditor editor, IPath sourcePath);

	void unregisterJavaEditor(JavaEditor editor);
}
