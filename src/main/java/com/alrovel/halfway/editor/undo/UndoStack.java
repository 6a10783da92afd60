package com.alrovel.halfway.editor.undo;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.ui.EditorUI;

/**
 *  Manages undo and redo stacks
 */
public class UndoStack {

    private int stackSize; // the size of the undo stack
    Array<EditorAction> undoStack, redoStack;

    public UndoStack(int stackSize)
    {
        this.stackSize = stackSize;
        undoStack = new Array<>(true, stackSize);
        redoStack = new Array<>(true, stackSize);
    }

    /**
     *  Pushes a new action on the stack - used when the user does something on the level
     */
    public void pushAction(EditorAction action)
    {
        // Compared by identity, so pushing the same instance again is ignored.
        if(undoStack.contains(action, true)){
            return;
        }
        // exceeded max stack size
        if(undoStack.size == stackSize) {
            undoStack.removeIndex(0);
        }
        // pushing new action deletes history ahead
        if(redoStack.size > 0){
            redoStack.clear();
        }
        undoStack.add(action);
    }

    public void undo(EditorUI ui){
        if(undoStack.size > 0){
            EditorAction action = undoStack.pop();
            action.undo(ui);
            // Undone actions move to the redo stack and redo moves them back, so each action sits
            // in only one stack.
            redoStack.add(action);
        }
    }

    public void redo(EditorUI ui){
        if(redoStack.size > 0){
            EditorAction action = redoStack.pop();
            action.redo(ui);
            undoStack.add(action);
        }
    }

    public void clearStack(){
        undoStack.clear();
        redoStack.clear();
    }

    public boolean canUndo(){
        return undoStack.size > 0;
    }

    public boolean canRedo(){
        return redoStack.size > 0;
    }
}
