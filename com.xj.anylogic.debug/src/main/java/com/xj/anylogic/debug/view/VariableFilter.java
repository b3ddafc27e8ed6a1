/*
 * Decides which debug variables to show: variables without Java modifiers always pass, while
 * synthetic ones and static final ones are hidden.
 */
package com.xj.anylogic.debug.view;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jdt.debug.core.IJavaModifiers;

public class VariableFilter {

	public boolean accept(IVariable variable) {
		try {
			if (!(variable instanceof IJavaModifiers))
				return true;
			IJavaModifiers modifiers = (IJavaModifiers)variable;
			if (modifiers.isSynthetic())
				return false;
			if (modifiers.isFinal() && modifiers.isStatic()) // static final constants are hidden
				return false;
			return true;
		} catch (DebugException e) {
			e.printStackTrace();
		}
		// Reached only when a modifier query throws, so such variables are hidden.
		return false;
	}
}
