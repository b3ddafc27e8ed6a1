/*
 * Stand-in for the modelling tool: finds the images that a plug-in ships, by path in that plug-in.
 */
package com.xj.anylogic;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ImageManager {

	private final String pluginId;

	public ImageManager(String pluginId) {
		this.pluginId = pluginId;
	}

	public ImageDescriptor findImage(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, path);
	}
}
