/*
 * Keeps the stored breakpoints, persisted as one workspace custom property, and mirrors each
 * enabled one that has a line as a JDT Java line breakpoint. Edits come in through
 * removeBreakpoints and breakpointsChanged. Each saves the whole list, reinstalls or drops the
 * breakpoints it was given, and then notifies listeners. Workspace events about generated Java
 * resources first tear down every installed breakpoint. For newly generated code they then clear
 * leftover line markers and reinstall them all. The list and the installed map are changed only
 * while this object's monitor is held, and listeners are called after it is released.
 */
package com.xj.anylogic.debug.breakpoints;

import com.xj.anylogic.codegen.markup.JavaResource;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.Model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jdt.debug.core.IJavaLineBreakpoint;
import org.eclipse.jdt.debug.core.JDIDebugModel;

/**
 * The stored breakpoints, kept in the workspace settings. Each enabled one whose code is generated is
 * installed into the platform as a Java line breakpoint, and reinstalled when the code is generated
 * again.
 */
public class BreakpointManager implements PropertyChangeListener {

	private static final String SETTING = "com.xj.anylogic.debug.settings.Breakpoints"; //$NON-NLS-1$

	private final List<StoredBreakpoint> breakpoints;
	private final ListenerList<IBreakpointListener> listeners = new ListenerList<IBreakpointListener>();
	/**
	 * Keyed by object identity rather than equals. An entry exists only while its Java breakpoint
	 * is installed.
	 */
	private final Map<StoredBreakpoint, IJavaLineBreakpoint> installed = new IdentityHashMap<StoredBreakpoint, IJavaLineBreakpoint>();

	@SuppressWarnings("unchecked")
	public BreakpointManager() {
		// Edits act on this copied list until save() writes a fresh copy back. A stored value that
		// is not a List fails this cast. Nothing is installed here; that waits for the next
		// generation event or change.
		breakpoints = new ArrayList<StoredBreakpoint>((List<StoredBreakpoint>) AnylogicWorkspace.getWorkspace()
				.getSettings().getCustomProperty(SETTING, Collections.emptyList()));
		AnylogicWorkspace.getWorkspace().addPropertyChangeListener(this);
	}

	public synchronized StoredBreakpoint[] getBreakpoints() {
		// Returns a snapshot array, so callers can iterate it while the list changes.
		return breakpoints.toArray(new StoredBreakpoint[breakpoints.size()]);
	}

	public void addBreakpointListener(IBreakpointListener listener) {
		listeners.add(listener);
	}

	public void removeBreakpointListener(IBreakpointListener listener) {
		listeners.remove(listener);
	}

	public void removeBreakpoints(StoredBreakpoint[] removed) {
		synchronized (this) {
			// removeAll matches entries by equals, while uninstall looks up the map by identity.
			// So only the passed instances lose their Java breakpoints.
			breakpoints.removeAll(Arrays.asList(removed));
			for (StoredBreakpoint breakpoint : removed) {
				uninstall(breakpoint);
			}
			save();
		}
		// Listeners run after the monitor is released, so listener code never runs while this
		// manager is locked.
		for (IBreakpointListener listener : listeners) {
			listener.breakpointsRemoved(removed);
		}
	}

	/**
	 * To be called after the breakpoints' setters: saves them and installs them anew.
	 */
	public void breakpointsChanged(StoredBreakpoint[] changed) {
		synchronized (this) {
			for (StoredBreakpoint breakpoint : changed) {
				// Uninstalling first means that a breakpoint now disabled, or without a line, ends
				// with no Java breakpoint. An enabled one gets a fresh breakpoint that carries its
				// current hit count, policy and condition.
				uninstall(breakpoint);
				install(breakpoint);
			}
			save();
		}
		for (IBreakpointListener listener : listeners) {
			listener.breakpointsChanged(changed);
		}
	}

	/**
	 * Generated code that goes or comes takes the installed breakpoints with it. New code of a model
	 * first loses any Java breakpoint left on it, such as those the platform kept from an earlier session.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Only events for generated or disposed Java resources matter here; any other property
		// change is ignored.
		boolean generated = AnylogicWorkspace.JAVA_RESOURCE_GENERATED.equals(event.getPropertyName());
		if (!generated && !AnylogicWorkspace.JAVA_RESOURCE_DISPOSED.equals(event.getPropertyName())) {
			return;
		}
		synchronized (this) {
			for (StoredBreakpoint breakpoint : breakpoints) {
				uninstall(breakpoint);
			}
			if (generated) {
				// For a generation event, the old value must be the Model whose code was produced.
				// Each of its top-level elements' files for generation index 1 loses every line
				// breakpoint marker, subtypes included, on that file only.
				for (AbstractModelElement element : ((Model) event.getOldValue()).getChildren()) {
					try {
						element.getJavaResource(1).getFile().deleteMarkers(IBreakpoint.LINE_BREAKPOINT_MARKER, true, IResource.DEPTH_ZERO);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
				// These are reinstalled only after the markers are deleted, so the new Java
				// breakpoints are not wiped with the old ones.
				for (StoredBreakpoint breakpoint : breakpoints) {
					install(breakpoint);
				}
			}
		}
		// Listeners hear of the batch change for disposal events too, when everything was
		// uninstalled and nothing was reinstalled.
		for (IBreakpointListener listener : listeners) {
			listener.breakpointsBatchBoundStateChanged();
		}
	}

	private void save() {
		AnylogicWorkspace.getWorkspace().getSettings().setCustomProperty(SETTING, new ArrayList<StoredBreakpoint>(breakpoints));
	}

	private void install(StoredBreakpoint breakpoint) {
		int line = breakpoint.getAbsoluteLine(1);
		// A disabled breakpoint, or a negative line, is skipped and gets no entry in installed.
		if (!breakpoint.isEnabled() || line < 0) {
			return;
		}
		JavaResource resource = breakpoint.getPrimaryElement().getJavaResource(1);
		try {
			// The char range of -1, -1 places the breakpoint by line alone. The true argument
			// registers it with the platform's breakpoint manager, and the hit count is passed as
			// stored.
			IJavaLineBreakpoint javaBreakpoint = JDIDebugModel.createLineBreakpoint(resource.getFile(),
					resource.getQualifiedClassName(), line, -1, -1, breakpoint.getHitCount(), true, null);
			javaBreakpoint.setSuspendPolicy(breakpoint.getSuspendPolicy().getRuntimeValue());
			// Condition settings are pushed only when a condition text exists. With a null
			// condition the Java breakpoint keeps JDT's defaults.
			if (breakpoint.getCondition() != null) {
				javaBreakpoint.setCondition(breakpoint.getCondition());
				javaBreakpoint.setConditionEnabled(breakpoint.isConditionEnabled());
				javaBreakpoint.setConditionSuspendOnTrue(breakpoint.isConditionSuspendOnTrue());
			}
			installed.put(breakpoint, javaBreakpoint);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	private void uninstall(StoredBreakpoint breakpoint) {
		// The entry is removed from the map first, so a repeated uninstall of the same breakpoint
		// finds nothing and does nothing.
		IJavaLineBreakpoint javaBreakpoint = installed.remove(breakpoint);
		if (javaBreakpoint != null) {
			try {
				javaBreakpoint.delete();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

}
