/*
 * Places annotations of a given type on the editor lines of frames. For each Java thread it
 * remembers every annotation together with the annotation model it went into. removeAnnotations
 * can then take all of one thread's marks out of whichever editors hold them. Both methods
 * synchronize on the single shared instance, which guards the map.
 */
package com.xj.anylogic.debug.instructionpointer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Keeps the instruction pointer annotations that mark the lines of suspended threads' frames in text
 * editors, per thread, so they can be removed when the thread runs on.
 */
public class InstructionPointerManager {

	private static final InstructionPointerManager instance = new InstructionPointerManager();

	private final Map<IJavaThread, Map<Annotation, IAnnotationModel>> annotations = new HashMap<IJavaThread, Map<Annotation, IAnnotationModel>>();

	public static InstructionPointerManager getDefault() {
		return instance;
	}

	/**
	 * Marks the frame's line in the editor with an annotation of the type.
	 */
	public synchronized void addAnnotation(ITextEditor editor, IJavaStackFrame frame, String type) throws DebugException {
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		// An editor whose document provider gives no model or no document gets no annotation, and
		// nothing is recorded.
		if (model == null || document == null) {
			return;
		}
		try {
			IRegion line = document.getLineInformation(frame.getLineNumber() - 1);
			// The annotation is not persistent, and its text is the frame's name.
			Annotation annotation = new Annotation(type, false, frame.getName());
			model.addAnnotation(annotation, new Position(line.getOffset(), line.getLength()));
			IJavaThread thread = (IJavaThread) frame.getThread();
			if (!annotations.containsKey(thread)) {
				annotations.put(thread, new HashMap<Annotation, IAnnotationModel>());
			}
			annotations.get(thread).put(annotation, model);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	public synchronized void removeAnnotations(IJavaThread thread) {
		// The thread's entry is removed first, so a repeated call finds null and does nothing.
		Map<Annotation, IAnnotationModel> removed = annotations.remove(thread);
		if (removed != null) {
			for (Map.Entry<Annotation, IAnnotationModel> entry : removed.entrySet()) {
				entry.getValue().removeAnnotation(entry.getKey());
			}
		}
	}
}
