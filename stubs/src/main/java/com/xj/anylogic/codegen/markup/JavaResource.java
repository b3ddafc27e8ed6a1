/*
 * Stand-in for the modelling tool: the generated Java class of one primary element, with a marker per
 * (element, code property) in the generated text.
 */
package com.xj.anylogic.codegen.markup;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

public class JavaResource {

	private final AbstractModelElement primaryElement;
	private final Markers markers = new Markers();
	/** The generated text; null until generated and after dispose. */
	private IDocument document;

	public JavaResource(AbstractModelElement primaryElement) {
		this.primaryElement = primaryElement;
	}

	public AbstractModelElement getPrimaryElement() {
		return primaryElement;
	}

	public IFile getFile() {
		return primaryElement.getModel().getEclipseProjectForBuild().getFile("src.generated/" //$NON-NLS-1$
				+ primaryElement.getModel().getJavaPackageName() + "/" + primaryElement.getName() + ".java"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getQualifiedClassName() {
		return primaryElement.getModel().getJavaPackageName() + "." + primaryElement.getName(); //$NON-NLS-1$
	}

	public boolean isFileGenerated() {
		return document != null && getFile().exists();
	}

	public IDocument getMasterDocument() {
		return document;
	}

	public Markers getMarkers() {
		return markers;
	}

	public Position getPosition(AbstractModelElement element, String propertyName) {
		ISourceMarker marker = markers.find(element, propertyName);
		return marker == null ? null : marker.getPosition();
	}

	/** Forgets the generated text and tells the workspace's listeners. */
	public void dispose() {
		if (document != null) {
			document = null;
			markers.list.clear();
			AnylogicWorkspace.getWorkspace().firePropertyChange(AnylogicWorkspace.JAVA_RESOURCE_DISPOSED, this);
		}
	}

	/**
	 * Variables become fields; each code property becomes the body of a method with its signature, its code
	 * starting on the line after the signature, unindented, so stored lines count from that line.
	 */
	public void generate(IProgressMonitor monitor) throws CoreException {
		StringBuilder text = new StringBuilder();
		text.append("package ").append(primaryElement.getModel().getJavaPackageName()).append(";\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
		text.append("public class ").append(primaryElement.getName()).append(" {\n"); //$NON-NLS-1$ //$NON-NLS-2$
		List<AbstractModelElement> elements = new ArrayList<AbstractModelElement>();
		collect(primaryElement, elements);
		for (AbstractModelElement element : elements) {
			if ("Variable".equals(element.getObjectTypeName())) { //$NON-NLS-1$
				text.append('\t').append(element.getAttribute("javaType")).append(' ').append(element.getName()) //$NON-NLS-1$
						.append(" = ").append(element.getAttribute("value")).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		List<ISourceMarker> generated = new ArrayList<ISourceMarker>();
		for (AbstractModelElement element : elements) {
			for (String property : element.getCodePropertyNames()) {
				String code = element.getCode(property);
				text.append("\n\t").append(element.getSignature(property)).append(" {"); //$NON-NLS-1$ //$NON-NLS-2$
				generated.add(new Marker(element, property, new Position(text.length(), code.length() + 1)));
				text.append('\n').append(code).append("\n\t}\n"); //$NON-NLS-1$
			}
		}
		text.append("}\n"); //$NON-NLS-1$
		IFile file = getFile();
		create((IFolder) file.getParent(), monitor);
		ByteArrayInputStream contents = new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(contents, IResource.FORCE, monitor);
		} else {
			file.create(contents, IResource.FORCE, monitor);
		}
		markers.list.addAll(generated);
		document = new Document(text.toString());
	}

	private static void collect(AbstractModelElement element, List<AbstractModelElement> result) {
		result.add(element);
		for (AbstractModelElement child : element.getChildren()) {
			collect(child, result);
		}
	}

	private static void create(IFolder folder, IProgressMonitor monitor) throws CoreException {
		if (!folder.exists()) {
			if (folder.getParent() instanceof IFolder) {
				create((IFolder) folder.getParent(), monitor);
			}
			folder.create(true, true, monitor);
		}
	}

	public static class Markers {

		private final List<ISourceMarker> list = new ArrayList<ISourceMarker>();

		/** The innermost marker that holds the whole range, or null. */
		public ISourceMarker find(int offset, int length) {
			ISourceMarker result = null;
			for (ISourceMarker marker : list) {
				Position p = marker.getPosition();
				if (p.offset <= offset && offset + length <= p.offset + p.length
						&& (result == null || p.length < result.getPosition().length)) {
					result = marker;
				}
			}
			return result;
		}

		public ISourceMarker find(AbstractModelElement element, String propertyName) {
			for (ISourceMarker marker : list) {
				if (marker.getElement() == element && marker.getPropertyName().equals(propertyName)) {
					return marker;
				}
			}
			return null;
		}
	}

	private static class Marker implements ISourceMarker {

		private final AbstractModelElement element;
		private final String propertyName;
		private final Position position;

		Marker(AbstractModelElement element, String propertyName, Position position) {
			this.element = element;
			this.propertyName = propertyName;
			this.position = position;
		}

		public AbstractModelElement getElement() {
			return element;
		}

		public String getPropertyName() {
			return propertyName;
		}

		public Position getPosition() {
			return position;
		}
	}
}
