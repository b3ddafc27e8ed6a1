/*
 * Stand-in for the modelling tool: the models of the workspace the program runs on (its folder
 * models/*.xml) and the workspace settings (settings.xml), with property change events.
 */
package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.preferences.ICustomPropertySerializer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class AnylogicWorkspace {

	public static final String JAVA_RESOURCE_DISPOSED = "Java Resource Disposed"; //$NON-NLS-1$
	public static final String JAVA_RESOURCE_GENERATED = "Java Resource Generated"; //$NON-NLS-1$

	private static AnylogicWorkspace workspace;

	private final List<Model> models = new ArrayList<Model>();
	private final Settings settings;
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	private AnylogicWorkspace(File folder) {
		File[] files = new File(folder, "models").listFiles((dir, n) -> n.endsWith(".xml")); //$NON-NLS-1$ //$NON-NLS-2$
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				try {
					models.add(Model.load(file));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		settings = new Settings(new File(folder, "settings.xml")); //$NON-NLS-1$
	}

	public static synchronized AnylogicWorkspace getWorkspace() {
		if (workspace == null) {
			workspace = new AnylogicWorkspace(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile());
		}
		return workspace;
	}

	public List<Model> getModels() {
		return models;
	}

	public Settings getSettings() {
		return settings;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String propertyName, Object source) {
		support.firePropertyChange(propertyName, source, null);
	}

	/**
	 * Workspace settings kept in one XML file: values of a registered serializer as the element it writes,
	 * others as &lt;Property name type&gt;text&lt;/Property&gt;. Every change is saved at once.
	 */
	public static class Settings {

		private final File file;
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();
		/** Elements read from the file whose serializer has not been registered yet. */
		private final Map<String, Element> unread = new LinkedHashMap<String, Element>();
		private final Map<String, ICustomPropertySerializer> serializers = new HashMap<String, ICustomPropertySerializer>();

		Settings(File file) {
			this.file = file;
			if (!file.isFile()) {
				return;
			}
			try {
				for (Object o : new SAXBuilder().build(file).getRootElement().getChildren()) {
					Element element = (Element) o;
					if (element.getName().equals("Property")) { //$NON-NLS-1$
						String text = element.getText();
						String type = element.getAttributeValue("type"); //$NON-NLS-1$
						values.put(element.getAttributeValue("name"), "Boolean".equals(type) ? Boolean.valueOf(text) //$NON-NLS-1$ //$NON-NLS-2$
								: "Integer".equals(type) ? Integer.valueOf(text) : text); //$NON-NLS-1$
					} else {
						unread.put(element.getName(), element);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public synchronized void registerCustomPropertySerializer(ICustomPropertySerializer serializer) {
			serializers.put(serializer.getCustomPropertyName(), serializer);
			Element element = unread.remove(serializer.getCustomPropertyName());
			if (element != null) {
				values.put(serializer.getCustomPropertyName(), serializer.deserialize(element));
			}
		}

		public synchronized Object getCustomProperty(String key, Object defaultValue) {
			return values.containsKey(key) ? values.get(key) : defaultValue;
		}

		public synchronized void setCustomProperty(String key, Object value) {
			values.put(key, value);
			save();
		}

		private void save() {
			Element root = new Element("Settings"); //$NON-NLS-1$
			try {
				for (Element element : unread.values()) {
					root.addContent((Element) element.clone());
				}
				for (Map.Entry<String, Object> entry : values.entrySet()) {
					ICustomPropertySerializer serializer = serializers.get(entry.getKey());
					if (serializer == null) {
						root.addContent(new Element("Property").setAttribute("name", entry.getKey()) //$NON-NLS-1$ //$NON-NLS-2$
								.setAttribute("type", entry.getValue().getClass().getSimpleName()) //$NON-NLS-1$
								.setText(String.valueOf(entry.getValue())));
					} else {
						String xml = serializer.serialize(entry.getValue());
						if (!xml.isEmpty()) {
							root.addContent(new SAXBuilder().build(new StringReader(xml)).detachRootElement());
						}
					}
				}
				try (OutputStream out = new FileOutputStream(file)) {
					new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
