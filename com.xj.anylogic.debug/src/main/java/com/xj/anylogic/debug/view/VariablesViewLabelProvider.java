/*
 * Labels variables as "name = value string" with the generic variable icon of this plug-in. Other
 * elements are left to the base LabelProvider.
 */
package com.xj.anylogic.debug.view;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.swt.graphics.Image;

/**
 * Variables as "name = value".
 */
public class VariablesViewLabelProvider extends ViewLabelProvider {

	public Image getImage(Object element) {
		if (element instanceof IVariable) {
			return getImage("icons/obj16/genericvariable_obj.gif");
		}
		return super.getImage(element);
	}

	public String getText(Object element) {
		if (element instanceof IVariable) {
			IVariable variable = (IVariable) element;
			try {
				return variable.getName() + " = " + variable.getValue().getValueString();
			} catch (DebugException e) {
				// On a debug error, the variable falls through to the base label, which is its
				// toString().
				e.printStackTrace();
			}
		}
		return super.getText(element);
	}
}
