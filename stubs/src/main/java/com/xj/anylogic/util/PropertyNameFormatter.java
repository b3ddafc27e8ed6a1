/*
 * Stand-in for the modelling tool: shows a code property's name as words, "onStartup" as "On startup".
 */
package com.xj.anylogic.util;

public class PropertyNameFormatter {

	public static String format(String propertyName) {
		StringBuilder result = new StringBuilder();
		for (char ch : propertyName.toCharArray()) {
			if (result.length() == 0) {
				result.append(Character.toUpperCase(ch));
			} else if (Character.isUpperCase(ch)) {
				result.append(' ').append(Character.toLowerCase(ch));
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}
}
