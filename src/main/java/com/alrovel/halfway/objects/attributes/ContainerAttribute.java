/*
 * Holds a container's items and opens the container UI when the interaction is executed. The empty
 * flag follows the item list through addItem and removeItem, and executable depends on it.
 * processContainerGroups trims grouped items before the container is shown. When the UI closes,
 * setShowingContainer(false) marks the attribute finished. For a required container that was
 * emptied, update then lowers the count of containers still to open.
 */
package com.alrovel.halfway.objects.attributes;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;

public class ContainerAttribute extends InteractionAttribute {
    /**
     * Becomes true once removeItem leaves no items, and false again on the next addItem. While it
     * is true the container cannot be executed.
     */
    public boolean empty = false;
    /**
     * When true, the container counts toward Game.data.containersToOpen and gets a required
     * indicator the first time it is made visible.
     */
    public boolean required = false;

    private Array<Item> items = new Array<Item>();
    private boolean showingContainer = false;

    /**
     * Item count recorded each time the container UI is opened, before any items are taken out.
     */
    public int initialCapacity;

    private boolean containerMadeVisible = false;

    public ContainerAttribute() {
        finished = false;
    }

    @Override
    public boolean meetsRequirements(GameObject owner) {
        return true;
    }

    public boolean isFinished() {
        // Finished needs both the base flag, which is set when the UI closes, and the game being
        // back in MoveSelectedTurnBased.
        return super.isFinished() && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased;
    }

    public void addItem(Item item) {
        items.add(item);
        if (empty) {
            empty = false;
        }
    }

    public void removeItem(Item item) {
        // Removes the first entry that is the same object as item, compared by reference. Removing
        // the last one, for example the third of three, sets empty.
        items.removeValue(item, true);
        if (items.size == 0) {
            empty = true;
        }
    }

    /**
     * Items with groupId NO_GROUP are left alone. Each other group is cut down to one random member. For
     * example, group 3 holding A, B and C keeps one of them, and that item moves to the end of
     * items.
     */
    public void processContainerGroups() {
        // OrderedMap keeps the groups in the order in which their first member appears in items.
        OrderedMap<Integer, Array<Item>> itemGroups = new OrderedMap<Integer, Array<Item>>();
        for (int i = 0; i < items.size; i++) {
            Item item = items.get(i);
            if (item.groupId != Item.NO_GROUP) {
                Array<Item> group = itemGroups.get(item.groupId, null);
                if (group == null) {
                    group = new Array<Item>();
                    itemGroups.put(item.groupId, group);
                }
                group.add(item);
            }
        }

        // keep one random item from each group
        ObjectMap.Entries<Integer, Array<Item>> entryIterator = itemGroups.entries();
        while (entryIterator.hasNext) {
            ObjectMap.Entry<Integer, Array<Item>> entry = entryIterator.next();
            Array<Item> groupItems = entry.value;
            // The bound passed is size - 1, the largest valid index into the group.
            int randomIndex = RandomGenerator.random(groupItems.size - 1);
            Log.log("Random index: " + randomIndex);

            Item selected = groupItems.get(randomIndex);
            // Every member is removed, including the selected one. removeItem may briefly set
            // empty before addItem clears it again.
            for (int i = 0; i < groupItems.size; i++) {
                removeItem(groupItems.get(i));
            }

            addItem(selected);
        }
    }

    public void execute() {
        // The container opens only once per showing and never when empty. The visibility refresh
        // below runs either way.
        if (!empty && !showingContainer) {
            initialCapacity = items.size;
            Game.ui.addContainerUI(this);
            showingContainer = true;

            // Owners whose asset string starts with locker play the Locker sound; all others play
            // Container.
            if (owner.getAssetString().startsWith("locker"))
                Game.assets.sfxAssets.environmentSet.getSound("Locker").play();
            else
                Game.assets.sfxAssets.environmentSet.getSound("Container").play();

            Game.ui.hideRequiredIndicator(owner);
        }
        Game.world.updateInteractionsVisibility();
    }

    public void update(float delta) {
        if (!showingContainer) {
            // This runs only while the UI is closed. Clearing required makes the decrement happen
            // once per container.
            if (empty && required) {
                required = false;
                Game.data.containersToOpen--;
            }
        }
    }

    public String getName() {
        return "Standard Container";
    }

    public Attribute getNewInstance() {
        return new ContainerAttribute();
    }

    public Attribute clone() {
        // The copy gets cloned items and the flags below. showingContainer, initialCapacity and
        // containerMadeVisible start at their defaults.
        ContainerAttribute copy = new ContainerAttribute();
        copy.empty = this.empty;
        for (int i = 0; i < items.size; i++) {
            copy.items.add(items.get(i).getClone());
        }
        copy.required = this.required;
        copy.activated = this.activated;
        return copy;
    }

    @Override
    public boolean executable() {
        return !empty;
    }

    public boolean isShowingContainer() {
        return showingContainer;
    }

    public void setShowingContainer(boolean showingContainer) {
        this.showingContainer = showingContainer;
        if (!this.showingContainer)
            finished = true;
    }

    public Array<Item> getItems() {
        return items;
    }

    public void setItems(Array<Item> items) {
        this.items = items;
    }

    @Override
    public String getInteractionText() {
        return "Open Container";
    }


    @Override
    public void onMadeVisible() {
        super.onMadeVisible();
        // containerMadeVisible stops the indicator from being added again on later visibility
        // changes.
        if (required && !containerMadeVisible) {
            Game.ui.addRequiredIndicator(owner, -6, 5);
            containerMadeVisible = true;
        }
    }
}
