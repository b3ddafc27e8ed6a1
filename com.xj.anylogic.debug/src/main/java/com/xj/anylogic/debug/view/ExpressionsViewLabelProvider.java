/*
 * Gives watch-expression rows an icon and a label that reflect whether the expression is disabled,
 * has a value, or has none, and leaves every other element to VariablesViewLabelProvider.
 */
package com.xj.anylogic.debug.view;

import com.xj.anylogic.ui.yb;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.swt.graphics.Image;

public class ExpressionsViewLabelProvider extends VariablesViewLabelProvider {

	public Image getImage(Object element) {
		
		String name = null;
		if (element instanceof IExpression) {
			IExpression expression = (IExpression) element;
			// Disabled takes precedence: a disabled watch expression gets the disabled icon even
			// if it still holds a value.
			if (expression instanceof IWatchExpression && !((IWatchExpression)expression).isEnabled()) {
				name = "icons/obj16/expression_disabled_obj.gif";
			} else {
				if (expression.getValue() != null) {
					name = "icons/obj16/expression_obj.gif";
				} else {
					name = "icons/obj16/expression_not_evaluable_obj.gif";
				}
			}
		}
		if (name != null) {
			return this.getImage(name);
		}
		return super.getImage(element);
	}

	public String getText(Object element) {
		
		if (element instanceof IExpression) {
			IExpression expression = (IExpression)element;
			String value = " " + yb.C;
			try {
				if (expression instanceof IWatchExpression && !((IWatchExpression)expression).isEnabled()) {
					value = " (" + yb.j + ")";
				} else if (expression.getValue() != null) {
					// If getValueString throws, the yb.C suffix set above is kept.
					value = " = " + expression.getValue().getValueString();
				}
			} catch (DebugException e) {
				e.printStackTrace();
			}
			// The expression text is always quoted and followed by the state suffix; for example,
			// text x+1 with value string 3 shows "x+1" = 3.
			return "\"" + expression.getExpressionText() + "\"" + value;
		}
		return super.getText(element);
	}
}
