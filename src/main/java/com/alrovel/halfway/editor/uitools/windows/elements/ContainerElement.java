/*
 * Edits a container attribute: the Required and Activated flags, plus the contained items shown in
 * a tree. Besides building its own rows, the constructor opens a companion ItemsListWindow on the
 * editor stage, bound to the same ItemList, and shifts the properties window's parent table left
 * by 150. remove undoes both of these, and layout refreshes the companion window on every layout
 * pass. Right-clicking a tree node removes that item, and the digit keys set an item's group id
 * directly on the Item object. refreshAttribute saves only the two flags.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.uitools.ItemList;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.WindowAligned;
import com.alrovel.halfway.editor.uitools.windows.ItemsListWindow;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;

public class ContainerElement extends AttributeElement{

    ContainerAttribute container;
    SelectBoxFlexible required;
    SelectBoxFlexible activated;
    private ItemList list;
    private WindowAligned window;
    private ItemsListWindow itemsWindow;

    public ContainerElement(Group elements, ContainerAttribute attribute, WindowAligned window) {

        itemsWindow = UIFactory.newItemsListWindow(window);

        this.window=window;
        this.container=attribute;
        add(UIFactory.newLabel("Required: ")).left().width(83);
        required = UIFactory.newSelectBoxFlexible(new String[]{"Yes","No"});
        required.setSelection(container.required?0:1);
        add(required).left();

        row();

        add(UIFactory.newLabel("Activated: ")).left().width(83);
        activated = UIFactory.newSelectBoxFlexible(new String[]{"Yes","No"});
        activated.setSelection(container.getActivated()?0:1);
        add(activated).left();

        row();

        list = UIFactory.newItemList();
        // The tree is built from the container's current items before it is added to the table.
        list.rebuildTree(container.getItems());
        row().colspan(2).fill().expandX();
        add(list).width(195).height(150).expandX().fillX();

        final Tree tree = list.getTree();
        // ClickListener(-1) reacts to every mouse button, which is why the right-button test is
        // needed inside. As a capture listener, it sees the click before the tree's own listeners
        // do.
        tree.addCaptureListener(new ClickListener(-1){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if(event.getButton()== Input.Buttons.RIGHT&& tree.getOverNode()!=null){
                    Tree.Node selectedNode = tree.getOverNode();
                    if(selectedNode!=null){
                        list.removeItem((Item) selectedNode.getObject());
                    }
                }
            }
        });
        // Giving the tree keyboard focus lets keyDown events reach the listener below without the
        // user first clicking the tree.
        Editor.ui.stage.setKeyboardFocus(tree);
        tree.addListener(new InputListener(){
            // toggles the hovered item's group id from the pressed key (keycode 7 is the 0 key)
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                Tree.Node selectedNode = tree.getOverNode();

                if(selectedNode!=null && keycode>=Input.Keys.NUM_0 && keycode<=Input.Keys.NUM_9) {
                    Item item = (Item) selectedNode.getObject();
                    // Pressing the same key twice clears the group back to -1. Example: 3 is
                    // keycode 10, which sets group 3, and pressing 3 again gives -1. Non-digit
                    // keys are ignored.
                    if (item.groupId == (keycode - Input.Keys.NUM_0)) {
                        item.groupId = -1;
                    }else {
                        item.groupId = keycode - Input.Keys.NUM_0;
                    }
                    // The tree is rebuilt from the container's items so the display picks up the
                    // changed group id.
                    list.rebuildTree(container.getItems());
                }

                // InputListener.keyDown returns false, so the key event is not marked handled
                // here.
                return super.keyDown(event, keycode);
            }
        });
        itemsWindow.setList(list);
        Editor.ui.stage.addActor(itemsWindow);
        ((Table) this.window.getParent()).setX(-150);
        // Forces a relayout, which runs layout() and so refreshes the companion window with the
        // new list.
        invalidateHierarchy();
        itemsWindow.refresh();
        required.setSelection(container.required ?0:1);
    }

    public boolean remove() {
        // Window cleanup runs only while the element is attached; super.remove runs in every case.
        if(getParent()!=null){
            itemsWindow.remove();
            ((Table)window.getParent()).setX(0);
        }
        return super.remove();
    }

    public void layout() {
        // Refreshing before super.layout keeps the companion window in step with the list on every
        // layout pass.
        itemsWindow.refresh();
        super.layout();
    }

    @Override
    public void refreshAttribute() {
        container.required=required.getSelectionIndex()==0;
        container.setActivated(activated.getSelectionIndex() == 0,false);
    }
}
