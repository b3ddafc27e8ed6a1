/*
 * Stand-in for the modelling tool: a node of the model tree that holds others.
 */
package com.xj.anylogic.objectmodel.elements;

import java.util.List;

public interface IContainer<T> {

	List<T> getChildren();
}
