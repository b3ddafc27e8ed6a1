/*
 * Stand-in for the modelling tool: keeps the indicator that the editors should highlight.
 */
package com.xj.anylogic.objectmodel.support.indication;

public class IndicatorManager {

	private static Indicator activeIndicator;

	public static void setActiveIndicator(Indicator indicator) {
		activeIndicator = indicator;
	}

	public static Indicator getActiveIndicator() {
		return activeIndicator;
	}
}
