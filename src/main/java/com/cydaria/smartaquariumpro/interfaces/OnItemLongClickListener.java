/*
 * Callback reporting a long click on the item at the given position.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface OnItemLongClickListener {
	
	void onItemLongClick(int position);
}
