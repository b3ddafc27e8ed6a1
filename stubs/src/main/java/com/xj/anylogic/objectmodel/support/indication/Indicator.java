/*
 * Stand-in for the modelling tool: points at a stretch of text in an element's property.
 */
package com.xj.anylogic.objectmodel.support.indication;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class Indicator {

	private final AbstractModelElement element;
	private final String propertyName;
	private final int offset;
	private final int length;

	/** x and y place the indicator on a graphical editor; offset and length are in the property's text. */
	public Indicator(AbstractModelElement element, String propertyName, int x, int y, int offset, int length) {
		this.element = element;
		this.propertyName = propertyName;
		this.offset = offset;
		this.length = length;
	}

	public boolean hasPropertyLocation() {
		return propertyName != null && element.getCode(propertyName) != null;
	}

	public AbstractModelElement getElement() {
		return element;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
