/*
 * Reads and writes the breakpoint list stored under the custom property name. deserialize walks
 * each Breakpoint child and resolves its primary element through Utilities. It then finds the
 * breakpoint's element by searching the primary element's container tree, and builds a
 * StoredBreakpoint with defaults for absent optional parts. serialize delegates to
 * BreakpointsXMLGenerator, whose output uses the same element and attribute names and leaves out
 * the optional parts that deserialize fills with defaults.
 */
package com.xj.anylogic.debug.breakpoints;

import com.xj.anylogic.debug.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.preferences.ICustomPropertySerializer;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class BreakpointsSerializer implements ICustomPropertySerializer
{
	@Override
	public String getCustomPropertyName()
	{
		return "com.xj.anylogic.debug.settings.Breakpoints"; //$NON-NLS-1$
	}

	@Override
	public Object deserialize(Element element)
	{
		// The element must be the property's own root, as produced by serialize; any other name
		// throws instead of giving an empty list.
		if (!element.getName().equals(getCustomPropertyName()))
		{
			throw new IllegalArgumentException("Illegal element: " + element); //$NON-NLS-1$
		}
		List<StoredBreakpoint> breakpoints = new ArrayList<StoredBreakpoint>();
		for (Element breakpointElement : (List<Element>)element.getChildren("Breakpoint")) //$NON-NLS-1$
		{
			// Any exception in one entry, such as a missing or non-numeric id or Line, or an
			// unknown SuspendPolicy name, is printed and only that breakpoint is dropped; the loop
			// continues with the next.
			try
			{
				// primary element
				long primaryId = Long.parseLong(breakpointElement.getAttributeValue("PrimaryElementId")); //$NON-NLS-1$
				AbstractModelElement primaryElement = Utilities.findPrimaryElement(primaryId);
				if (primaryElement == null)
				{
					System.err.println("BreakpointsSerializer.deserialize(): couldnot find primaryElement with id=" + primaryId); //$NON-NLS-1$
				}
				// break point element
				long elementId = Long.parseLong(breakpointElement.getAttributeValue("ElementId")); //$NON-NLS-1$
				AbstractModelElement modelElement = findElement(primaryElement, elementId);
				// A missing element is logged and the breakpoint is skipped, since it cannot be shown,
				// installed or written back without its element.
				if (modelElement == null)
				{
					System.err.println("BreakpointsSerializer.deserialize(): couldnot find element with id=" + elementId); //$NON-NLS-1$
					continue;
				}
				//conditional breakpoint
				Element conditionElement = breakpointElement.getChild("Condition");
				String hitCountAttrValue = breakpointElement.getAttributeValue("HitCount");
				String suspendPolicyValue = breakpointElement.getAttributeValue("SuspendPolicy");

				// No Disabled child means enabled. No Condition means condition null, condition
				// disabled and suspend on true. A Condition with Disabled="true" is disabled, and
				// one with SuspendOnValueChange="true" suspends on value change. A missing
				// HitCount gives 0 and a missing SuspendPolicy gives THREAD.
				StoredBreakpoint storedBreakpoint = new StoredBreakpoint(//
						primaryElement, //
						modelElement, //
						breakpointElement.getAttributeValue("PropertyName"), //$NON-NLS-1$
						Integer.parseInt(breakpointElement.getAttributeValue("Line")), //$NON-NLS-1$
						breakpointElement.getChild("Disabled") == null, //$NON-NLS-1$
						conditionElement == null ? false : !("true".equals(conditionElement.getAttributeValue("Disabled"))), //$NON-NLS-1$ //$NON-NLS-2$
						conditionElement == null ? true : !("true".equals(conditionElement.getAttributeValue("SuspendOnValueChange"))), //$NON-NLS-1$ //$NON-NLS-2$
						conditionElement == null ? null : conditionElement.getText(),
						hitCountAttrValue == null ? 0 : Integer.parseInt(hitCountAttrValue),
						suspendPolicyValue == null ? StoredBreakpoint.SuspendPolicy.THREAD : StoredBreakpoint.SuspendPolicy.valueOf(suspendPolicyValue)
				);
				breakpoints.add(storedBreakpoint);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return breakpoints;
	}

	/**
	 * Depth-first search that checks a node before its children, returns the first match and
	 * descends only into IContainer nodes. Example: primary 5 contains 6, which contains 7;
	 * searching for 7 checks 5, then 6, then returns 7.
	 */
	private AbstractModelElement findElement(AbstractModelElement primaryElement, long elementId)
	{
		if (primaryElement.getId() == elementId)
		{
			return primaryElement;
		}
		if (primaryElement instanceof IContainer<?>)
		{
			IContainer<AbstractModelElement> container = (IContainer<AbstractModelElement>)primaryElement;
			for (AbstractModelElement child : container.getChildren())
			{
				AbstractModelElement found = findElement(child, elementId);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public String serialize(Object propertyValue)
	{
		// Anything but a List is logged and written as an empty string, the same output the
		// generator gives for an empty list.
		if (!(propertyValue instanceof List<?>))
		{
			System.err.println("BreakpointsSerializer.serialize(): incorrect propertyValue: " + propertyValue);
			return "";
		}
		List<StoredBreakpoint> breakpoints = (List<StoredBreakpoint>)propertyValue;
		// An empty line separator makes the generator write the whole document on one line.
		BreakpointsXMLGenerator generator = BreakpointsXMLGenerator.create("");
		return generator.generate(breakpoints);
	}
}
