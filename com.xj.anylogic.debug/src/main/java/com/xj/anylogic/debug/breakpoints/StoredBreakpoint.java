/*
 * Holds one breakpoint set on a line within a named property of a model element. It is keyed by
 * primary element, element, property name and relative line, and carries mutable enable,
 * condition, hit-count and suspend settings plus an editor annotation. Equality, hashing and
 * ordering use only the key fields. getAbsoluteLine turns the relative line into a line of the
 * primary element's generated Java document, and getAdapter exposes the object to adapter lookups.
 */
package com.xj.anylogic.debug.breakpoints;

import com.xj.anylogic.actions.model.IPosition;
import com.xj.anylogic.codegen.markup.JavaResource;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.debug.core.IJavaBreakpoint;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;

public class StoredBreakpoint implements IPosition,Comparable<StoredBreakpoint>,IAdaptable
{
	/**
	 * Each policy maps to its runtime code in IJavaBreakpoint: SUSPEND_THREAD or SUSPEND_VM.
	 */
	public static enum SuspendPolicy
	{
		THREAD
		{
			@Override
			public int getRuntimeValue()
			{
				return IJavaBreakpoint.SUSPEND_THREAD;
			}
		},
		VM
		{
			@Override
			public int getRuntimeValue()
			{
				return IJavaBreakpoint.SUSPEND_VM;
			}
		};
		public abstract int getRuntimeValue();
		/**
		 * Unknown runtime values are logged and mapped to THREAD, the same default deserialize
		 * uses for a missing SuspendPolicy.
		 */
		public static SuspendPolicy getFromRuntimeValue(int suspendPolicyRuntimeValue)
		{
			switch (suspendPolicyRuntimeValue)
			{
			case IJavaBreakpoint.SUSPEND_VM:
				return SuspendPolicy.VM;
			case IJavaBreakpoint.SUSPEND_THREAD:
				return SuspendPolicy.THREAD;
			default:
				System.err.println("SuspendPolicy.getFromRuntimeValue(): illegal value: "+suspendPolicyRuntimeValue);
				return SuspendPolicy.THREAD;
			}
		}
	}

	private final AbstractModelElement primaryElement;
	private final AbstractModelElement element;
	private final String propertyName;
	/**
	 * Relative line inside the property's text; getAbsoluteLine adds it to the property's start
	 * line. It is part of the key yet can change through setLine.
	 */
	private int line;
	private boolean enabled;
	private boolean conditionEnabled;
	/**
	 * When false the condition suspends on value change instead of on true, as toString and the
	 * SuspendOnValueChange attribute show.
	 */
	private boolean conditionSuspendOnTrue;
	private String condition;
	/**
	 * Zero means no hit count; only positive values are written out.
	 */
	private int hitCount;
	private SuspendPolicy suspendPolicy;
	/**
	 * Editor annotation for this breakpoint; it is part of neither the key nor the serialized
	 * form.
	 */
	private Annotation annotation;

	StoredBreakpoint(//
			final AbstractModelElement primaryElement, //
			final AbstractModelElement element, //
			final String propertyName, //
			final int line, //
			final boolean enabled, //
			final boolean conditionEnabled, //
			final boolean conditionSuspendOnTrue, //
			final String condition, //
			final int hitCount, //
			final SuspendPolicy suspendPolicy //
	)
	{
		super();
		this.primaryElement = primaryElement;
		this.element = element;
		this.propertyName = propertyName;
		this.line = line;
		this.enabled = enabled;
		this.conditionEnabled = conditionEnabled;
		this.conditionSuspendOnTrue = conditionSuspendOnTrue;
		this.condition = condition;
		this.hitCount = hitCount;
		this.suspendPolicy = suspendPolicy;
	}

	public String getCondition()
	{
		return condition;
	}

	public boolean isConditionEnabled()
	{
		return conditionEnabled;
	}

	public boolean isConditionSuspendOnTrue()
	{
		return conditionSuspendOnTrue;
	}

	public AbstractModelElement getElement()
	{
		return element;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public int getHitCount()
	{
		return hitCount;
	}

	public int getLine()
	{
		return line;
	}

	public AbstractModelElement getPrimaryElement()
	{
		return primaryElement;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public SuspendPolicy getSuspendPolicy()
	{
		return suspendPolicy;
	}

	// BEGIN SETTERS

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public void setConditionEnabled(boolean conditionEnabled)
	{
		this.conditionEnabled = conditionEnabled;
	}

	public void setConditionSuspendOnTrue(boolean conditionSuspendOnTrue)
	{
		this.conditionSuspendOnTrue = conditionSuspendOnTrue;
	}

	public void setHitCount(int hitCount)
	{
		this.hitCount = hitCount;
	}

	public void setSuspendPolicy(SuspendPolicy suspendPolicy)
	{
		this.suspendPolicy = suspendPolicy;
	}

	// END SETTERS

	@Override
	public int hashCode()
	{
		// Uses the same four key fields as equals and leaves out the flags, condition, hit count,
		// policy and annotation, so editing those keeps a breakpoint's place in a hash set.
		// setLine changes the hash, so remove the breakpoint from such a set before calling it and
		// add it back after.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((element == null) ? 0 : element.hashCode());
		result = prime * result + line;
		result = prime * result + ((primaryElement == null) ? 0 : primaryElement.hashCode());
		result = prime * result + ((propertyName == null) ? 0 : propertyName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		StoredBreakpoint other = (StoredBreakpoint)obj;
		if (element == null)
		{
			if (other.element != null)
			{
				return false;
			}
		} else if (!element.equals(other.element))
		{
			return false;
		}
		if (line != other.line)
		{
			return false;
		}
		if (primaryElement == null)
		{
			if (other.primaryElement != null)
			{
				return false;
			}
		} else if (!primaryElement.equals(other.primaryElement))
		{
			return false;
		}
		if (propertyName == null)
		{
			if (other.propertyName != null)
			{
				return false;
			}
		} else if (!propertyName.equals(other.propertyName))
		{
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(StoredBreakpoint other)
	{
		// Orders by primary element id, then element id, then property name, then line, comparing
		// ids and line as doubles; unlike equals, this needs non-null elements and property name.
		int primaryElementDiff = Double.compare(primaryElement.getId(), other.primaryElement.getId());
		if (primaryElementDiff != 0)
		{
			return primaryElementDiff;
		}
		int elementDiff = Double.compare(element.getId(), other.element.getId());
		if (elementDiff != 0)
		{
			return elementDiff;
		}
		int propertyNameDiff = propertyName.compareTo(other.propertyName);
		if (propertyNameDiff != 0)
		{
			return propertyNameDiff;
		}
		return Double.compare(line, other.line);
	}

	@Override
	public String toString()
	{
		return "(" + primaryElement + "," + element + "," + propertyName + "," + line + ":" + (enabled ? "Enabled" : "Disabled") + ",cond=" + condition + "/"
				+ (conditionEnabled ? "Enabled" : "Disabled") + "/" + (conditionSuspendOnTrue ? "SuspendOnTrue" : "SuspendOnValueChange") + ",hitCount=" + hitCount + ",SUSPEND_" + suspendPolicy + ")";
	}

	public Annotation getAnnotation()
	{
		return annotation;
	}

	public void setAnnotation(Annotation annotation)
	{
		this.annotation = annotation;
	}

	public void setLine(int line)
	{
		this.line = line;
	}

	@Override
	public int getAbsoluteLine(int generationIndex)
	{
		JavaResource javaResource = primaryElement.getJavaResource(generationIndex);
		// Returns -1 in any of these cases: the generation index has no resource, its file is not
		// generated, the property has no position, or the offset lies outside the document.
		if (javaResource == null || !javaResource.isFileGenerated())
		{
			return -1;
		}
		Position position = javaResource.getPosition(element, propertyName);
		if (position == null)
		{
			return -1;
		}
		try
		{
			return javaResource.getMasterDocument().getLineOfOffset(position.getOffset() + 1) + getLine();
		} catch (BadLocationException e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public Object getAdapter(Class adapter)
	{
		// Only the exact StoredBreakpoint class gets this back; any other adapter type, including
		// the interfaces it implements, gets null.
		if (adapter.equals(StoredBreakpoint.class))
		{
			return this;
		} else
		{
			return null;
		}
	}
}
