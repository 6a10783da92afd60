package com.alrovel.halfway.editor.undo;

import com.alrovel.halfway.editor.ui.EditorUI;

/**
 *  Any class that needs to be added to the undo stack needs to implement this behaviour
 */
public interface EditorAction {
    /**
     * undo reverts the change and redo reapplies it; UndoStack alternates the two calls.
     */
    public void undo(EditorUI ui);
    public void redo(EditorUI ui);
}
