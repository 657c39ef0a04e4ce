/*
 * Keeps slide items in three lists chosen by each item's layer: 1 goes to frontItems, 2 to
 * backItems, and any other value to pendingItems. Id lookups search front, then back, then
 * pending, and stop at the first match. Positional access and counts either target a single list
 * (layer 1, 2 or 3) or treat all three as one sequence in that order. getInstance returns one
 * shared instance and empties it on every call, so a second call discards items added earlier.
 */
package org.ixtarix.slideshow.item;

import java.util.ArrayList;
import java.util.List;

public class SlideManager {
	List<SlideItem> frontItems = new ArrayList<SlideItem>();
	List<SlideItem> backItems = new ArrayList<SlideItem>();
	private final List<SlideItem> pendingItems = new ArrayList<SlideItem>();

	private static final class InstanceHolder {

		/**
		 * Created once, when getInstance first loads InstanceHolder.
		 */
		private static final SlideManager INSTANCE = new SlideManager();
	}

	public static SlideManager getInstance() {
		final SlideManager singleton = InstanceHolder.INSTANCE;
		singleton.clear();
		return singleton;
	}
	
	private SlideManager() {
	}
	
	public void clear(){
		if (frontItems != null) {
			frontItems.clear();
		}

		if (backItems != null) {
			backItems.clear();
		}
		pendingItems.clear();
	}

	/**
	 * Null is ignored and nothing checks for duplicates, so adding the same item twice stores it
	 * twice. Layer 0 or 5 goes to pendingItems just as layer 3 does.
	 */
	public void addItem(SlideItem item) {
		if (item == null) {
			return;
		}
		if (item.layer == 1) {
			if (frontItems != null ) frontItems.add(item);
		} else if (item.layer == 2) {
			if (backItems != null )backItems.add(item);
		} else {
			pendingItems.add(item);
		}
	}

	/**
	 * Removes only the first item found with this id, so a matching item later in the search order
	 * stays; returns null when there is no match.
	 */
	public SlideItem removeItem(int id) {
		if (frontItems != null && frontItems.size() > 0) {
			for (int i = 0; i < frontItems.size(); i++) {
				if (frontItems.get(i).id == id) {
					return frontItems.remove(i);
				}
			}
		}

		if (backItems != null && backItems.size() > 0) {
			for (int i = 0; i < backItems.size(); i++) {
				if (backItems.get(i).id == id) {
					return backItems.remove(i);
				}
			}
		}
		
		if (pendingItems.size() > 0) {
			for (int i = 0; i < pendingItems.size(); i++) {
				if (pendingItems.get(i).id == id) {
					return pendingItems.remove(i);
				}
			}
		}

		return null;
	}

	public SlideItem getItem(int index) {
		return getItemInLayer(index, 0);
	}

	/**
	 * For any layer other than 1 to 3, index runs across front, then back, then pending. For
	 * example, with 2 front, 3 back and 1 pending item, index 4 is backItems[2], index 5 is
	 * pendingItems[0], and index 6 gives null. A negative index always gives null.
	 */
	public SlideItem getItemInLayer(int index, int layer) {

		if (index < 0) {
			return null;
		}

		if (layer == 1) {
			if (frontItems != null ) {
				if (index < frontItems.size()) return frontItems.get(index);
			}
		} else if (layer == 2) {
			if (backItems != null ) {
				if (index < backItems.size()) return backItems.get(index);
			}
		} else if (layer == 3) {
			if (index < pendingItems.size()) return pendingItems.get(index);
		} else {
			if (frontItems != null) {
				if (index < frontItems.size())
					return frontItems.get(index);
				else
					index -= frontItems.size();
			}

			if (backItems != null) {
				if (index < backItems.size())
					return backItems.get(index);
				else
					index -= backItems.size();
			}
			
			if (index < pendingItems.size()) return pendingItems.get(index);
			
		}

		return null;
	}

	public SlideItem findItem(int id) {
		if (frontItems != null && frontItems.size() > 0) {
			for (int i = 0; i < frontItems.size(); i++) {
				SlideItem item = frontItems.get(i);
				if (item.id == id) {
					return item;
				}
			}
		}

		if (backItems != null && backItems.size() > 0) {
			for (int i = 0; i < backItems.size(); i++) {
				SlideItem item = backItems.get(i);
				if (item.id == id) {
					return item;
				}
			}
		}
		if (pendingItems.size() > 0) {
			for (int i = 0; i < pendingItems.size(); i++) {
				SlideItem item = pendingItems.get(i);
				if (item.id == id) {
					return item;
				}
			}
		}

		return null;
	}

	public int size() {
		return countInLayer(0);
	}

	/**
	 * Layers 1 to 3 count one list each; any other value sums all three lists.
	 */
	public int countInLayer(int layer) {
		if (layer == 1) {
			if (frontItems != null ) return frontItems.size();
		} else if (layer == 2) {
			if (backItems != null  ) return backItems.size();
		} else if (layer == 3) {
			return pendingItems.size();
		} else {
			int count = 0;
			if (frontItems != null) count += frontItems.size();
			if (backItems != null) count += backItems.size();
			
			return count + pendingItems.size();
		}
		return 0;
	}
}
