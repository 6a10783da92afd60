/*
 * Holds a unit's items in a libGDX Array that is re-sorted by item type after every add, and
 * tolerates null slots. The counting, visiting, filtering and copying methods skip nulls, while
 * isFull counts every slot. removeItem matches by identity. Capacity is stored and read by isFull
 * and getClone, but addItem does not consult it.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.item.Item;

import java.util.Comparator;

public class Backpack {
	/**
	 * Orders items by the ordinal of their itemType, ascending. Equal types compare as 0, two
	 * nulls are equal, and a null sorts before any item.
	 */
	public static class ItemComparator implements Comparator<Item> {

		@Override
		public int compare(Item o1, Item o2) {
			if (o1 == null && o2 == null)
				return 0;
			else if (o1 != null && o2 != null) {
				return (o1.itemType == o2.itemType) ? 0
						: ((o1.itemType.ordinal() < o2.itemType.ordinal()) ? -1 : 1);
			} else if (o1 == null)
				return -1;
			else
				return 1;
		}
	}

	public interface ItemVisitor {
		public void visit(Item item);
	}


	public Unit owner;
	private ItemComparator comparator = new ItemComparator();
	private Array<Item> items = new Array<Item>();
	private int capacity;

	public Backpack(int capacity) {
		this.capacity = capacity;
	}

	public void addItem(Item item) {
		items.add(item);
		// Sorting on every add keeps items grouped by type in ItemType declaration order.
		sort();
	}

	public Item removeItem(Item item) {
		// Both calls compare by identity (==), so an equal but distinct Item is not removed and
		// null is returned.
		if (items.contains(item, true)) {
			items.removeValue(item, true);
			return item;
		}

		return null;
	}

	public int getItemCount() {
		int result = 0;

		for (Item i : items)
			if (i != null)
				result++;

		return result;
	}

	public void forEachItem(ItemVisitor itemVisitor) {
		for (Item i : items) {
			if (i != null)
				itemVisitor.visit(i);
		}
	}

	public boolean hasItemOfClass(Class<?> clazz) {
		for (Item i : items) {
			if (i != null
					&& i.getClass().equals(clazz)) {
				return true;
			}
		}
		return false;
	}

	@Deprecated
	public Array<Item> getItems() {
		Array<Item> result = new Array<Item>();

		for (Item i : items)
			if (i != null)
				result.add(i);

		return result;
	}

	public Array<Item> getItemsOfType(Item.ItemType itemType) {
		Array<Item> result = new Array<Item>();

		for (Item i : items)
			if (i != null && i.itemType == itemType)
				result.add(i);

		return result;
	}

	public int getCapacity() {
		return capacity;
	}

	public Backpack getClone() {
		Backpack result = new Backpack(capacity);

		// Each copy goes through addItem, so the clone is sorted the same way as this backpack.
		for (Item i : items)
			if (i != null)
				result.addItem(i.getClone());

		return result;
	}

	public boolean isFull() {
		// Counts null slots too, unlike getItemCount.
		return capacity <= items.size;
	}

	public void sort() {
		items.sort(comparator);
	}
}
