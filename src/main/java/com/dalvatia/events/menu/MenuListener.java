/*
 * Callback through which SortMenu reports the chosen sort order to its host.
 */
package com.dalvatia.events.menu;

public interface MenuListener {
	
	public void sortChronologicaly();
	public void sortByCategory();

}
