package com.xj.anylogic.debug.view;

import com.xj.anylogic.debug.AnyLogicDebugPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Base of the views' label providers: icons of this plug-in by path.
 */
public class ViewLabelProvider extends LabelProvider {

	/**
	 * The image at the path in this plug-in, e.g. "icons/obj16/thread_obj.gif", kept in the plug-in's image
	 * registry; null when the plug-in has no such file.
	 */
	public Image getImage(String path) {
		ImageRegistry registry = AnyLogicDebugPlugin.getDefault().getImageRegistry();
		if (registry.getDescriptor(path) == null) {
			ImageDescriptor descriptor = AnyLogicDebugPlugin.getDefault().getImageManager().findImage(path);
			if (descriptor == null) {
				return null;
			}
			registry.put(path, descriptor);
		}
		return registry.get(path);
	}
}
