/*
 * Checks the XML rules for stored breakpoints: what is read from an entry and what is skipped,
 * what is written and what is left out, when two breakpoints count as equal, how they sort, and
 * how suspend policies map to JDT codes. read wraps the entries in the settings root element and
 * passes them to the serializer. The ids 100, 103 and 104 must resolve to elements of the example
 * model, Bank, addInterest and tick, for the entries to survive.
 */
package com.xj.anylogic.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.debug.breakpoints.BreakpointsSerializer;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint;
import com.xj.anylogic.debug.breakpoints.StoredBreakpoint.SuspendPolicy;
import com.xj.anylogic.debug.view.BreakpointsViewSorter;

import java.io.StringReader;
import java.util.List;

import org.eclipse.jdt.debug.core.IJavaBreakpoint;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/** The rules the stored breakpoints rest on: their XML, identity, order and suspend policy codes. */
public class RulesTest {

	/**
	 * The serializer writes this root element back out, as the round trip in the second test
	 * shows.
	 */
	static final String ROOT = "com.xj.anylogic.debug.settings.Breakpoints";

	@SuppressWarnings("unchecked")
	static List<StoredBreakpoint> read(String breakpoints) throws Exception {
		// deserialize returns Object, so the cast is unchecked.
		return (List<StoredBreakpoint>) new BreakpointsSerializer().deserialize(new SAXBuilder()
				.build(new StringReader("<" + ROOT + ">" + breakpoints + "</" + ROOT + ">")).getRootElement());
	}

	@Test
	public void readingSkipsBrokenEntriesAndTakesDefaultsForWhatIsMissing() throws Exception {
		// Of the five entries, only the second and fifth are kept: the first has no Line, and the
		// third and fourth use id 999, which no element of the model has. Attributes that are
		// missing take their defaults: enabled, no condition, suspend on true, hit count 0,
		// SUSPEND_THREAD.
		List<StoredBreakpoint> read = read("<Breakpoint PrimaryElementId=\"100\" ElementId=\"100\" PropertyName=\"onStartup\"/>"
				+ "<Breakpoint PrimaryElementId=\"100\" ElementId=\"100\" PropertyName=\"onStartup\" Line=\"3\"/>"
				+ "<Breakpoint PrimaryElementId=\"999\" ElementId=\"100\" PropertyName=\"onStartup\" Line=\"3\"/>"
				+ "<Breakpoint PrimaryElementId=\"100\" ElementId=\"999\" PropertyName=\"onStartup\" Line=\"3\"/>"
				+ "<Breakpoint PrimaryElementId=\"100\" ElementId=\"103\" PropertyName=\"body\" Line=\"1\"><Disabled/>"
				+ "<Condition Disabled=\"true\" SuspendOnValueChange=\"true\">rate</Condition></Breakpoint>");
		assertEquals("[(Bank,Bank,onStartup,3:Enabled,cond=null/Disabled/SuspendOnTrue,hitCount=0,SUSPEND_THREAD), "
				+ "(Bank,addInterest,body,1:Disabled,cond=rate/Disabled/SuspendOnValueChange,hitCount=0,SUSPEND_THREAD)]", read.toString());
	}

	@Test
	public void writingOmitsWhatEqualsTheDefaultsAndReadsBackTheSame() throws Exception {
		// The condition text contains ]]>, which cannot sit inside one CDATA section. It is
		// therefore split around an escaped &gt;, and the writer must produce exactly this split.
		String xml = "<Breakpoint PrimaryElementId=\"100\" ElementId=\"100\" PropertyName=\"onStartup\" Line=\"3\"></Breakpoint>"
				+ "<Breakpoint PrimaryElementId=\"100\" ElementId=\"103\" PropertyName=\"body\" Line=\"1\" HitCount=\"4\" SuspendPolicy=\"VM\">"
				+ "<Disabled/><Condition Disabled=\"true\" SuspendOnValueChange=\"true\"><![CDATA[a[i[0]]>]]&gt;<![CDATA[ b && a < b]]></Condition></Breakpoint>";
		BreakpointsSerializer serializer = new BreakpointsSerializer();
		assertEquals("<" + ROOT + ">" + xml + "</" + ROOT + ">", serializer.serialize(read(xml)));
		// Both an empty list and a value that is not a list give the empty string, which means
		// nothing to store.
		assertEquals("", serializer.serialize(read("")));
		assertEquals("", serializer.serialize("not a list"));
	}

	@Test
	public void identityIsTheLocationAndOrderFollowsIdsPropertyAndLine() throws Exception {
		List<StoredBreakpoint> read = read("<Breakpoint PrimaryElementId=\"100\" ElementId=\"103\" PropertyName=\"body\" Line=\"2\"/>"
				+ "<Breakpoint PrimaryElementId=\"100\" ElementId=\"103\" PropertyName=\"body\" Line=\"2\" HitCount=\"3\"><Disabled/></Breakpoint>"
				+ "<Breakpoint PrimaryElementId=\"100\" ElementId=\"103\" PropertyName=\"body\" Line=\"10\"/>"
				+ "<Breakpoint PrimaryElementId=\"100\" ElementId=\"104\" PropertyName=\"action\" Line=\"1\"/>");
		assertEquals(read.get(0), read.get(1));
		assertEquals(read.get(0).hashCode(), read.get(1).hashCode());
		assertNotEquals(read.get(0), read.get(2));
		assertTrue(read.get(0).compareTo(read.get(2)) < 0 && read.get(2).compareTo(read.get(3)) < 0);
		BreakpointsViewSorter sorter = new BreakpointsViewSorter();
		assertTrue(sorter.compare(null, read.get(2), read.get(0)) > 0 && sorter.compare(null, read.get(3), read.get(2)) > 0);
		// The view's sorter agrees with compareTo and puts anything that is not a breakpoint
		// before the breakpoints.
		assertTrue(sorter.compare(null, "root", read.get(0)) < 0);
	}

	@Test
	public void suspendPoliciesUseJdtCodes() {
		assertEquals(IJavaBreakpoint.SUSPEND_THREAD, SuspendPolicy.THREAD.getRuntimeValue());
		assertEquals(IJavaBreakpoint.SUSPEND_VM, SuspendPolicy.VM.getRuntimeValue());
		assertEquals(SuspendPolicy.VM, SuspendPolicy.getFromRuntimeValue(IJavaBreakpoint.SUSPEND_VM));
		// The unknown code 7 falls back to THREAD.
		assertEquals(SuspendPolicy.THREAD, SuspendPolicy.getFromRuntimeValue(7));
	}
}
