/*
 * Holds a list of media items with an index and a count, each stored as given with no check
 * against the list's size.
 */
package unnamed;

import java.util.ArrayList;

public class PagedItems {
	
	private ArrayList<MediaItem> items;
	private int index;
	private int count;
	public PagedItems() {
	}
	public ArrayList<MediaItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<MediaItem> items) {
		this.items = items;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	


}
