/*
 * Chooses icons and text for the launches, Java threads and stack frames in the debug tree. Each
 * method tests the element type in turn, builds an icon path or label from the element's debug
 * state, and falls back to the ViewLabelProvider superclass when no case applies. Frame icons also
 * depend on DebugManager: whether source lookup is enabled for the frame, and whether it is the
 * current frame.
 */
package com.xj.anylogic.debug.view;

import com.xj.anylogic.debug.DebugManager;
import com.xj.anylogic.ui.yb;

import java.util.Iterator;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.swt.graphics.Image;

public class DebugViewLabelProvider extends ViewLabelProvider {

	public Image getImage(Object element) {
		String name = null;
		if (element instanceof ILaunch) {
			// Launches default to the plain target icon; a terminated or disconnected target wins
			// over a suspended one.
			IDebugTarget target = ((ILaunch) element).getDebugTarget();
			name = "icons/obj16/debugt_obj.gif";
			if (target != null) {
				if (target.isTerminated() || target.isDisconnected()) {
					name = "icons/obj16/debugtt_obj.gif";
				} else if (target.isSuspended()) {
					name = "icons/obj16/debugs_obj.gif";
				}
			}
		} else if (element instanceof IJavaThread) {
			IJavaThread thread = (IJavaThread) element;
			// Thread icon paths join a base and a state suffix, so a suspended system thread gives
			// icons/obj16/sthreads_obj.gif. If isSystemThread throws, the ordinary thread base is
			// kept.
			String base = "icons/obj16/thread";
			try {
				if (thread.isSystemThread())
					base = "icons/obj16/sthread";
			} catch (DebugException e) {
				e.printStackTrace();
			}
			if (thread.isSuspended()) {
				name = base + "s_obj.gif";
			} else if (thread.isTerminated()) {
				name = base + "t_obj.gif";
			} else {
				name = base + "_obj.gif";
			}
		} else if (element instanceof IStackFrame) {
			IStackFrame frame = (IStackFrame) element;
			String base = "icons/obj16/";
			// The na and cur markers stack in that order, so a suspended current frame without
			// lookup gives icons/obj16/nacurstckframe_obj.gif.
			if (!DebugManager.getInstance().getJavaEditorRegistry().isLookupEnabled(frame))
				base = base + "na";
			// Compared by identity, so only the exact object DebugManager holds as current gets
			// the cur marker.
			if (frame == DebugManager.getInstance().getCurrentFrame()) 
				base = base + "cur";
			if (frame.isSuspended()) {
				name = base + "stckframe_obj.gif";
			} else {
				name = base + "stckframe_running_obj.gif";
			}
		}
		if (name != null) {
			return this.getImage(name);
		}
		return super.getImage(element);
	}

	public String getText(Object element) {
		if (element instanceof ILaunch) {
			ILaunch launch = (ILaunch)element;
			try {
				// Any exception, including one from a null target or process in the call chain,
				// returns yb.s instead of propagating.
				return yb.t + launch.getDebugTarget().getProcess().getLabel();
			} catch (Exception e) {
				return yb.s;
			}
		} else if (element instanceof IJavaThread) {
			IJavaThread thread = (IJavaThread) element;
			String name = yb.ab;
			boolean systemThread = false;
			try {
				systemThread = thread.isSystemThread();
				name = thread.getName();
			} catch (DebugException e) {
				e.printStackTrace();
			}
			// State is checked in the order suspended, terminated, stepping, and otherwise yb.K; a
			// thread whose name could not be read keeps yb.ab as its name.
			return (systemThread ? yb.X : yb.Z) + " [" + name + "] (" + (thread.isSuspended() ? yb.S : thread.isTerminated() ? yb.Y : thread.isStepping() ? yb.Q : yb.K) + ")";
		} else if (element instanceof IJavaStackFrame) {
			IJavaStackFrame frame = (IJavaStackFrame) element;
			// Only suspended Java frames get the detailed signature; running frames and failed
			// lookups drop through to the generic frame formatting below.
			if (frame.isSuspended()) {
				try {
					String declaringType = frame.getDeclaringTypeName();
					int lastDot = declaringType.lastIndexOf('.');
					if (lastDot >= 0)
						declaringType = declaringType.substring(lastDot + 1);
					String receivingType = frame.getReceivingTypeName();
					lastDot = receivingType.lastIndexOf('.');
					if (lastDot >=0)
						receivingType = receivingType.substring(lastDot + 1);
					StringBuilder args = new StringBuilder();
					for (Iterator<String> it = frame.getArgumentTypeNames().iterator(); it.hasNext();) {
						String arg = it.next();
						lastDot = arg.lastIndexOf('.');
						args.append(lastDot >= 0 ? arg.substring(lastDot + 1) : arg);
						if (it.hasNext())
							args.append(", ");
					}
					return declaringType + (!receivingType.equals(declaringType) ? "(" + receivingType + ")" : "") + "." + frame.getMethodName() + "("
							+ args + ") " + yb.z + " " + frame.getLineNumber();
				} catch (DebugException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached by non-Java frames and by Java frames that are running or whose detailed lookup
		// threw.
		if (element instanceof IStackFrame) {
			IStackFrame frame = (IStackFrame) element;
			try {
				return String.format(yb.B, frame.getName(), frame.getLineNumber());
			} catch (DebugException e) {
				e.printStackTrace();
			}
		}
		return super.getText(element);
	}
}
