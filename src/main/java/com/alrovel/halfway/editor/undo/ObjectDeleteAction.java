/*
 * Undo record for deleting a game object: the owner layer is read at construction, so it must be
 * built before the object is detached; undo adds the object back to it, redo removes it.
 */
package com.alrovel.halfway.editor.undo;

import com.alrovel.halfway.editor.ui.EditorUI;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.GameObject;

public class ObjectDeleteAction implements EditorAction {

    private GameObject object;
    private ObjectLayer layer;

    public ObjectDeleteAction(GameObject object)
    {
        this.object = object;
        this.layer = object.owner;
    }

    @Override
    public void undo(EditorUI ui) {
        layer.add(object);
    }

    @Override
    public void redo(EditorUI ui) {
        layer.remove(object);
    }
}
