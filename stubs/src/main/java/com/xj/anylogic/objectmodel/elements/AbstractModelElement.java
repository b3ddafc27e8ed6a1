/*
 * Stand-in for the modelling tool: an element of a model (agent type, function, variable, experiment),
 * read from the model file, with its code properties.
 */
package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.codegen.markup.JavaResource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class AbstractModelElement implements IContainer<AbstractModelElement>,
		Comparable<AbstractModelElement>, IAdaptable {

	private final Model model;
	private final AbstractModelElement parent;
	private final long id;
	private final String name;
	private final String type;
	private final List<AbstractModelElement> children = new ArrayList<AbstractModelElement>();
	/** Plain attributes such as a variable's javaType and value. */
	final Map<String, String> attributes = new LinkedHashMap<String, String>();
	/** Code properties: name to code, and name to the signature of the method that holds the code. */
	final Map<String, String> code = new LinkedHashMap<String, String>();
	final Map<String, String> signatures = new LinkedHashMap<String, String>();
	private JavaResource javaResource;

	protected AbstractModelElement(Model model, AbstractModelElement parent, long id, String name, String type) {
		this.model = model;
		this.parent = parent;
		this.id = id;
		this.name = name;
		this.type = type;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getObjectTypeName() {
		return type;
	}

	public Model getModel() {
		return model;
	}

	public List<AbstractModelElement> getChildren() {
		return children;
	}

	public AbstractModelElement getPrimaryElement() {
		return parent == null ? this : parent.getPrimaryElement();
	}

	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	public Set<String> getCodePropertyNames() {
		return code.keySet();
	}

	public String getCode(String propertyName) {
		return code.get(propertyName);
	}

	public String getSignature(String propertyName) {
		return signatures.get(propertyName);
	}

	/** The generated class of the element's primary element; this stand-in keeps one generation. */
	public JavaResource getJavaResource(int generationIndex) {
		AbstractModelElement primary = getPrimaryElement();
		if (primary.javaResource == null) {
			primary.javaResource = new JavaResource(primary);
		}
		return primary.javaResource;
	}

	public int compareTo(AbstractModelElement other) {
		int c = name.compareTo(other.name);
		return c != 0 ? c : Long.compare(id, other.id);
	}

	@Override
	public String toString() {
		return name;
	}

	public <T> T getAdapter(Class<T> adapter) {
		if (adapter != IPropertySource.class) {
			return null;
		}
		final Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("Name", name); //$NON-NLS-1$
		values.put("Type", type); //$NON-NLS-1$
		values.putAll(attributes);
		values.putAll(code);
		return adapter.cast(new IPropertySource() {
			public Object getEditableValue() {
				return AbstractModelElement.this;
			}

			public IPropertyDescriptor[] getPropertyDescriptors() {
				List<IPropertyDescriptor> result = new ArrayList<IPropertyDescriptor>();
				for (String key : values.keySet()) {
					result.add(new PropertyDescriptor(key, key));
				}
				return result.toArray(new IPropertyDescriptor[result.size()]);
			}

			public Object getPropertyValue(Object key) {
				return values.get(key);
			}

			public boolean isPropertySet(Object key) {
				return false;
			}

			public void resetPropertyValue(Object key) {
			}

			public void setPropertyValue(Object key, Object value) {
			}
		});
	}
}
