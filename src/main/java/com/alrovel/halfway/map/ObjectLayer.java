/*
 * Holds a map layer's game objects, updates them each frame, and answers point queries about which
 * objects cover a position. Adding an object makes this layer its owner, flags the list for
 * re-sorting and records any interaction attributes a GameItem carries. Each query sorts lazily
 * first, then walks the list from its end, so hit order follows the y-then-x order the two
 * comparators produce. clone and copyTo copy the objects, shifted by a tile offset, into a layer
 * of a new size and keep only the objects that fit inside it.
 */
package com.alrovel.halfway.map;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;

import java.util.Comparator;

public class ObjectLayer extends Layer {

    public Array<GameObject> objects;
    /**
     * Distinct InteractionAttribute instances, compared by identity, gathered from GameItems
     * passed to add.
     */
    public Array<InteractionAttribute> interactionAttributes;

    /**
     * Set by add and cleared by sort, so a run of queries after a change sorts only once.
     */
    public boolean needsSorting = false;

    private static GameObjectComparatorX comparatorX = new GameObjectComparatorX();
    private static GameObjectComparatorY comparatorY = new GameObjectComparatorY();

    /**
     * Post-incremented when naming, so the first layer is named "Object Layer -1", the next
     * "Object Layer 0", and so on.
     */
    private static int objectLayerCount = -1;

    public ObjectLayer() {
        objects = new Array<>();
        interactionAttributes = new Array<>();
        setName("Object Layer " + objectLayerCount++);
        this.layerType = LayerType.Object;
    }

    public void add(GameObject object) {
        objects.add(object);
        object.owner = this;

        // Sort through object attributes to find interactibles
        needsSorting = true;
        // Only GameItem attributes are scanned, and the identity check in contains means adding
        // the same item twice lists its attributes once.
        if(object instanceof GameItem) {
            GameItem item = (GameItem)object;
            if(item.getAttributes().size > 0) {
                for(int i = 0; i < item.getAttributes().size; i++) {
                    Attribute attributeInput = (Attribute) item.getAttributes().get(i);
                    if(attributeInput instanceof InteractionAttribute) {
                        if(!interactionAttributes.contains((InteractionAttribute)attributeInput, true)) {
                            interactionAttributes.add((InteractionAttribute) attributeInput);
                        }
                    }
                }
            }
        }
    }

    public void remove(GameObject object) {
        // Identity lookup: an object that is not in the list is left as it is, owner included.
        if(objects.contains(object, true)) {
            objects.removeValue(object, true);
            object.owner = null;
        }
    }

    @Override
    public void update(float dt) {
        for(GameObject object : objects) {
            object.update(dt);
        }
    }

    /**
     * Sorts by x ascending, then by y descending. Array.sort is stable, so objects with equal y
     * keep their x order: (y, x) pairs (5, 2), (9, 1), (5, 0) end as (9, 1), (5, 0), (5, 2).
     */
    public void sort() {
        if(needsSorting) {
            needsSorting = false;
            objects.sort(comparatorX);
            objects.sort(comparatorY);
        }
    }

    public Array<InteractionAttribute> getInteractionAttributes() {
        return interactionAttributes;
    }

    public int getNumberOfObjectsAt(float x, float y) {
        int result = 0;

        sort();

        for(int i = objects.size - 1; i >= 0; i--) {
            GameObject obj = objects.get(i);
            if(obj.boundary.contains(x, y)) {
                result++;
            }
        }

        return result;
    }

    /**
     * Returns the hit numbered index, counting from zero while walking from the list end. If hits
     * sit at list positions 1, 4 and 7, index 0 gives 7, index 2 gives 1, and index 3 or any
     * negative index gives null.
     */
    public GameObject getObjectAt(float x, float y, final int index) {
        int currentIndex = 0;

        sort();

        for(int i = objects.size - 1; i >= 0; i--) {
            GameObject obj = objects.get(i);
            if(obj.boundary.contains(x, y)) {
                if(currentIndex == index) {
                    return obj;
                } else {
                    currentIndex++;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first GameItem, walking from the list end, that covers the point and holds at
     * least one InteractionAttribute of its own. It returns null if there is none.
     */
    public GameItem getGameItemWithInteraction(float x, float y) {

        sort();

        for(int i = objects.size - 1; i >= 0; i--) {
            GameObject obj = objects.get(i);
            if(obj instanceof GameItem) {
                GameItem item = (GameItem)obj;
                if(item.getAttributes().size != 0 && item.boundary.contains(x, y)) {
                    for(int j = 0; j < item.getAttributes().size; j++) {
                        if(item.getAttributes().get(j) instanceof InteractionAttribute) {
                            return item;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Orders by position.x + offset.x ascending. Equal sums compare as 0, so the stable sort keeps
     * their order.
     */
    public static class GameObjectComparatorX implements Comparator<GameObject> {
        @Override
        public int compare(GameObject a, GameObject b) {
            if(a.position.x + a.offset.x == b.position.x + b.offset.x) {
                return 0;
            } else if(a.position.x + a.offset.x < b.position.x + b.offset.x) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Orders by position.y + offset.y descending: the smaller sum returns 1 and goes later in the
     * list.
     */
    public static class GameObjectComparatorY implements Comparator<GameObject> {
        @Override
        public int compare(GameObject a, GameObject b) {
            if(a.position.y + a.offset.y == b.position.y + b.offset.y) {
                return 0;
            } else if(a.position.y + a.offset.y < b.position.y + b.offset.y) {
                return 1;
            }
            return -1;
        }
    }

    @Override
    public Layer clone(int x, int y, int newWidth, int newHeight) {
        ObjectLayer clone = new ObjectLayer();
        clone.setName(this.getName());
        clone.blendMode = this.blendMode;
        clone.visible = this.visible;
        clone.opacity = this.opacity;
        clone.layerType = this.layerType;
        clone.parallaxX = this.parallaxX;
        clone.parallaxY = this.parallaxY;
        clone.parallaxOffsetX = this.parallaxOffsetX;
        clone.parallaxOffsetY = this.parallaxOffsetY;

        Rectangle boundary = new Rectangle(0, 0, newWidth * TileMap.tileSizeInt, newHeight * TileMap.tileSizeInt);

        Rectangle objectBounds = new Rectangle();

        for(int i = 0; i < objects.size; i++) {
            GameObject original = objects.get(i);
            GameObject object;
            if(original instanceof GameItem) {
                object = (GameItem)original.clone();
            } else if(original instanceof ComputerUnit) {
                object = (ComputerUnit)original.clone();
            } else {
                object = original.clone();
            }

            // Tile and pixel coordinates shift by the same offset: x = 2 adds 2 to tileX and 64 to
            // position.x.
            object.tileX += x;
            object.tileY += y;
            object.position.x += x * TileMap.tileSizeInt;
            object.position.y += y * TileMap.tileSizeInt;

            // TODO this is sloppy check, fix later
            if(object instanceof ComputerUnit) {
                // A ComputerUnit's box is one tile at its shifted tile coordinates, whatever its
                // boundary size.
                objectBounds.set(object.tileX * TileMap.tileSizeInt, object.tileY * TileMap.tileSizeInt, TileMap.tileSizeInt, TileMap.tileSizeInt);
            } else {
                // Other objects take their tile from position, with truncation: position.x 70
                // gives tileX 2.
                object.tileX = (int)(object.position.x / TileMap.tileSizeInt);
                object.tileY = (int)(object.position.y / TileMap.tileSizeInt);
                if(object.getOrigin() == GameObject.Origin.BottomLeft) {
                    objectBounds.set(object.position.x, object.position.y, object.boundary.width, object.boundary.height);
                } else {
                    // Without a BottomLeft origin, position is taken as the top edge, so the box
                    // extends down by boundary.height.
                    objectBounds.set(object.position.x, object.position.y - object.boundary.height, object.boundary.width, object.boundary.height);
                }
            }

            // The whole box must lie inside. An object at x 300 with width 32 ends at 332 and is
            // dropped from a 10-tile-wide layer of width 320.
            if(boundary.contains(objectBounds)) {
                clone.add(object);
            }
        }

        return clone;
    }

    @Override
    public void copyTo(int x, int y, int newWidth, int newHeight, Layer target) {
        ObjectLayer destination = ((ObjectLayer)target);
        Rectangle boundary = new Rectangle(0, 0, newWidth * TileMap.tileSizeInt, newHeight * TileMap.tileSizeInt);

        Rectangle objectBounds = new Rectangle();

        for(int i = 0; i < objects.size; i++) {
            GameObject original = objects.get(i);
            GameObject object;
            if(original instanceof GameItem) {
                object = (GameItem)original.clone();
            } else if(original instanceof ComputerUnit) {
                object = (ComputerUnit)original.clone();
            } else {
                object = original.clone();
            }

            object.position.x += x * TileMap.tileSizeInt;
            object.position.y += y * TileMap.tileSizeInt;
            object.tileX += x;
            object.tileY += y;

            // TODO this is sloppy check, fix later
            if(object instanceof ComputerUnit) {
                objectBounds.set(object.tileX * TileMap.tileSizeInt, object.tileY * TileMap.tileSizeInt, TileMap.tileSizeInt, TileMap.tileSizeInt);
            } else {
                object.tileX = (int)(object.position.x / TileMap.tileSizeInt);
                object.tileY = (int)(object.position.y / TileMap.tileSizeInt);
                if(object.getOrigin() == GameObject.Origin.BottomLeft) {
                    objectBounds.set(object.position.x, object.position.y, object.boundary.width, object.boundary.height);
                } else {
                    objectBounds.set(object.position.x, object.position.y - object.boundary.height, object.boundary.width, object.boundary.height);
                }
            }

            if(boundary.contains(objectBounds)) {
                destination.add(object);
            }
        }
    }
}
