package com.xj.anylogic.debug.view;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jdt.debug.core.IJavaArray;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;

/**
 * Detail texts of variables and values.
 */
public class VariablesView {

	/**
	 * The detail text of a value or of a variable's value: an object's toString() evaluated in the frame's
	 * thread while it is suspended, else the value string; "" for anything else.
	 */
	public static String getDetailText(Object element, IJavaStackFrame frame) {
		try {
			IValue value = element instanceof IVariable ? ((IVariable) element).getValue()
					: element instanceof IValue ? (IValue) element : null;
			if (value instanceof IJavaObject && !(value instanceof IJavaArray) && !((IJavaObject) value).isNull()
					&& frame != null && frame.isSuspended()) {
				return ((IJavaObject) value).sendMessage("toString", "()Ljava/lang/String;", null, //$NON-NLS-1$ //$NON-NLS-2$
						(IJavaThread) frame.getThread(), false).getValueString();
			}
			if (value != null) {
				return value.getValueString();
			}
		} catch (DebugException e) {
			return e.getMessage();
		}
		return "";
	}
}
