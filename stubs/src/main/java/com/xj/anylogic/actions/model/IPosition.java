/*
 * Stand-in for the modelling tool: a place in a model's code properties.
 */
package com.xj.anylogic.actions.model;

public interface IPosition {

	/** The 1-based line in the generated Java file, or -1 when that code is not generated. */
	int getAbsoluteLine(int generationIndex);
}
