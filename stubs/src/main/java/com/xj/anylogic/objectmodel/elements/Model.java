/*
 * Stand-in for the modelling tool: a model read from a model file (see stubs/example/models), its Eclipse
 * project and its code generation.
 */
package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.codegen.markup.JavaResource;
import com.xj.anylogic.objectmodel.elements.experiment.CustomExperiment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Model implements IContainer<AbstractModelElement> {

	private final String name;
	private final String javaPackageName;
	private final List<AbstractModelElement> children = new ArrayList<AbstractModelElement>();

	private Model(String name, String javaPackageName) {
		this.name = name;
		this.javaPackageName = javaPackageName;
	}

	/**
	 * Reads &lt;Model name package&gt; holding &lt;Element id type name&gt; nodes; their &lt;Code property
	 * signature&gt; children are code properties, other attributes plain ones. Type "Experiment" makes an experiment.
	 */
	public static Model load(File file) throws Exception {
		Element root = new SAXBuilder().build(file).getRootElement();
		Model model = new Model(root.getAttributeValue("name"), root.getAttributeValue("package")); //$NON-NLS-1$ //$NON-NLS-2$
		for (Object child : root.getChildren("Element")) { //$NON-NLS-1$
			model.children.add(model.read((Element) child, null));
		}
		return model;
	}

	private AbstractModelElement read(Element node, AbstractModelElement parent) {
		long id = Long.parseLong(node.getAttributeValue("id")); //$NON-NLS-1$
		String type = node.getAttributeValue("type"); //$NON-NLS-1$
		String elementName = node.getAttributeValue("name"); //$NON-NLS-1$
		AbstractModelElement element = "Experiment".equals(type) //$NON-NLS-1$
				? new CustomExperiment(this, parent, id, elementName, type)
				: new AbstractModelElement(this, parent, id, elementName, type) {};
		for (Object a : node.getAttributes()) {
			Attribute attribute = (Attribute) a;
			if (!attribute.getName().matches("id|type|name")) { //$NON-NLS-1$
				element.attributes.put(attribute.getName(), attribute.getValue());
			}
		}
		for (Object c : node.getChildren("Code")) { //$NON-NLS-1$
			Element code = (Element) c;
			String property = code.getAttributeValue("property"); //$NON-NLS-1$
			element.code.put(property, code.getText().replaceAll("^\\s*\\n|\\s+$", "")); //$NON-NLS-1$ //$NON-NLS-2$
			element.signatures.put(property, code.getAttributeValue("signature")); //$NON-NLS-1$
		}
		for (Object c : node.getChildren("Element")) { //$NON-NLS-1$
			read((Element) c, element);
		}
		return element;
	}

	public String getName() {
		return name;
	}

	public String getJavaPackageName() {
		return javaPackageName;
	}

	/** The primary elements. */
	public List<AbstractModelElement> getChildren() {
		return children;
	}

	public IProject getEclipseProjectForBuild() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	public JavaResource findJavaResource(IPath path) {
		for (AbstractModelElement element : children) {
			JavaResource resource = element.getJavaResource(1);
			if (resource.getFile().getFullPath().equals(path)) {
				return resource;
			}
		}
		return null;
	}

	/** Writes one Java class per primary element into src.generated of the model's project. */
	public void generate(IProgressMonitor monitor) throws CoreException {
		for (AbstractModelElement element : children) {
			element.getJavaResource(1).dispose();
		}
		for (AbstractModelElement element : children) {
			element.getJavaResource(1).generate(monitor);
		}
		AnylogicWorkspace.getWorkspace().firePropertyChange(AnylogicWorkspace.JAVA_RESOURCE_GENERATED, this);
	}

	@Override
	public String toString() {
		return name;
	}
}
