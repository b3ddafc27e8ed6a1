/*
 * Supplies the breakpoints list with icons and text. A stored breakpoint's icon and label are
 * built from its condition, enabled state, hit count and suspend policy, the `DebugManager` node
 * gets a fixed icon and text, and anything else goes to the parent provider.
 */
package com.xj.anylogic.debug.view;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;
import com.xj.anylogic.ui.yb;
import com.xj.anylogic.util.PropertyNameFormatter;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.swt.graphics.Image;

public class BreakpointsViewLabelProvider extends ViewLabelProvider {

	public Image getImage(Object element) {
		if (element instanceof StoredBreakpoint) {
			StoredBreakpoint breakpoint = (StoredBreakpoint) element;
			// Suffixes are appended in a fixed order: Conditional, Disabled, Skipped. For example,
			// a disabled conditional breakpoint while the platform manager is enabled gives
			// `icons/obj16/breakpointConditionalDisabled_obj.gif`.
			String imageName = "icons/obj16/breakpoint";
			if (breakpoint.isConditionEnabled() && breakpoint.getCondition() != null) {
				imageName += "Conditional";
			}
			if (!breakpoint.isEnabled()) {
				imageName += "Disabled";
			}
			// Skipped reflects the Eclipse debug platform's global breakpoint manager, not this
			// breakpoint's own state.
			if (!DebugPlugin.getDefault().getBreakpointManager().isEnabled()) {
				imageName += "Skipped";
			}
			return getImage(imageName + "_obj.gif");
		}
		else if (element instanceof DebugManager) {
			return getImage("icons/eview16/Breakpoints_view.gif");
		}
		else  {
			return super.getImage(element);
		}
	}
	
	public String getText(final Object element) {
		if (element instanceof StoredBreakpoint) {
			StoredBreakpoint breakpoint = (StoredBreakpoint) element;
			String lineInfo = " [" + yb.G + " " + breakpoint.getLine() + "]";
			// The text is the element name, its type name, the formatted property name and the
			// line number. Optional bracketed tags follow, each added only when its condition
			// holds. The condition tag uses the same test as the Conditional icon: the condition
			// is enabled and not null.
			return breakpoint.getElement().getName() + " : " + 
					breakpoint.getElement().getObjectTypeName() + " - " +
					PropertyNameFormatter.format(breakpoint.getPropertyName()) + 
					lineInfo +
                    (breakpoint.getHitCount() > 0 ? " [" + yb.w + " " + breakpoint.getHitCount() + "]" : "") +
                    (breakpoint.getSuspendPolicy() == StoredBreakpoint.SuspendPolicy.VM ? " [" + yb.V + "]" : "") +
                    (breakpoint.isConditionEnabled() && breakpoint.getCondition() != null ? " [" + yb.c + "]" : "") +		
                    (!breakpoint.isEnabled() ? " (" + yb.j + ")" : "") +
                    (!breakpoint.getPrimaryElement().getJavaResource(1).isFileGenerated() ? " [" + yb.N + "]" : "");
		}
		else if (element instanceof DebugManager) {
			return yb.b;
		}
		else  {
			return super.getText(element);
		}
	}
}
