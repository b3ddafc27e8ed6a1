/*
 * Builds the breakpoints XML as text, in the fixed layout that BreakpointsSerializer.deserialize
 * parses. create passes the line separator to the new instance through the static nl, which the NL
 * field initializer reads during construction. The TEXT_ constants, built from NL, are the fixed
 * fragments that generate appends around each breakpoint's values.
 */
package com.xj.anylogic.debug.breakpoints;

import java.util.List;

public class BreakpointsXMLGenerator
{
	protected static String nl;

	/**
	 * Synchronized so that concurrent calls cannot see each other's nl between setting it and
	 * constructing. nl is reset to null afterwards, so an instance built outside create falls back
	 * to the system line separator.
	 */
	public static synchronized BreakpointsXMLGenerator create(String lineSeparator)
	{
		nl = lineSeparator;
		BreakpointsXMLGenerator result = new BreakpointsXMLGenerator();
		nl = null;
		return result;
	}

	/**
	 * Instance initializers run in declaration order, so NL must stay above the TEXT_ fields that
	 * prepend it; an empty separator, as create("") gives, puts everything on one line.
	 */
	public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl; //$NON-NLS-1$
	protected final String TEXT_1 = "<"; //$NON-NLS-1$
	protected final String TEXT_2 = ">"; //$NON-NLS-1$
	protected final String TEXT_3 = NL + "<Breakpoint PrimaryElementId=\""; //$NON-NLS-1$
	protected final String TEXT_4 = "\" ElementId=\""; //$NON-NLS-1$
	protected final String TEXT_5 = "\" PropertyName=\""; //$NON-NLS-1$
	protected final String TEXT_6 = "\" Line=\""; //$NON-NLS-1$
	protected final String TEXT_7 = "\""; //$NON-NLS-1$
	protected final String TEXT_8 = " HitCount=\""; //$NON-NLS-1$
	protected final String TEXT_9 = "\""; //$NON-NLS-1$
	protected final String TEXT_10 = " SuspendPolicy=\""; //$NON-NLS-1$
	protected final String TEXT_11 = "\""; //$NON-NLS-1$
	protected final String TEXT_12 = ">"; //$NON-NLS-1$
	protected final String TEXT_13 = NL + "<Disabled/>"; //$NON-NLS-1$
	protected final String TEXT_14 = NL + "<Condition"; //$NON-NLS-1$
	protected final String TEXT_15 = " Disabled=\"true\""; //$NON-NLS-1$
	protected final String TEXT_16 = " SuspendOnValueChange=\"true\""; //$NON-NLS-1$
	/**
	 * The condition goes inside CDATA, so characters such as < and & in it are written as they
	 * are. A "]]>" in it is written as text between two CDATA sections.
	 */
	protected final String TEXT_17 = "><![CDATA["; //$NON-NLS-1$
	protected final String TEXT_18 = "]]></Condition>"; //$NON-NLS-1$
	protected final String TEXT_19 = NL + "</Breakpoint>"; //$NON-NLS-1$
	protected final String TEXT_20 = NL + "</"; //$NON-NLS-1$
	protected final String TEXT_21 = ">"; //$NON-NLS-1$

	String generate(List<StoredBreakpoint> data)
	{
		StringBuffer stringBuffer = new StringBuffer();
		// A null or empty list yields an empty string, with no root element at all.
		if (data != null && !data.isEmpty())
		{
			stringBuffer.append(TEXT_1);
			stringBuffer.append("com.xj.anylogic.debug.settings.Breakpoints"); //$NON-NLS-1$
			stringBuffer.append(TEXT_2);

			for (StoredBreakpoint storedBP : data)
			{
				stringBuffer.append(TEXT_3);
				stringBuffer.append(storedBP.getPrimaryElement().getId());
				stringBuffer.append(TEXT_4);
				stringBuffer.append(storedBP.getElement().getId());
				stringBuffer.append(TEXT_5);
				stringBuffer.append(storedBP.getPropertyName());
				stringBuffer.append(TEXT_6);
				stringBuffer.append(storedBP.getLine());
				stringBuffer.append(TEXT_7);
				// HitCount is written only when positive, and SuspendPolicy only when it is not
				// THREAD, matching the defaults deserialize assumes when they are absent.
				if (storedBP.getHitCount() > 0){
					stringBuffer.append(TEXT_8);
					stringBuffer.append(storedBP.getHitCount());
					stringBuffer.append(TEXT_9);
				}
				if (storedBP.getSuspendPolicy() != StoredBreakpoint.SuspendPolicy.THREAD){
					stringBuffer.append(TEXT_10);
					stringBuffer.append(storedBP.getSuspendPolicy());
					stringBuffer.append(TEXT_11);
				}
				stringBuffer.append(TEXT_12);

				if (!storedBP.isEnabled())
				{
					stringBuffer.append(TEXT_13);
				}
				if (storedBP.getCondition() != null)
				{
					stringBuffer.append(TEXT_14);
					if (!storedBP.isConditionEnabled())
					{
						stringBuffer.append(TEXT_15);
					}
					if (!storedBP.isConditionSuspendOnTrue())
					{
						stringBuffer.append(TEXT_16);
					}
					stringBuffer.append(TEXT_17);
					// Example: condition a]]>b is written as <![CDATA[a]]>]]&gt;<![CDATA[b]]>,
					// which an XML parser reads back as a]]>b.
					stringBuffer.append(storedBP.getCondition().replace("]]>", "]]>]]&gt;<![CDATA[")); //$NON-NLS-1$ //$NON-NLS-2$
					stringBuffer.append(TEXT_18);
				}
				stringBuffer.append(TEXT_19);
			}

			stringBuffer.append(TEXT_20);
			stringBuffer.append("com.xj.anylogic.debug.settings.Breakpoints"); //$NON-NLS-1$
			stringBuffer.append(TEXT_21);
		}
		return stringBuffer.toString();
	}
}
