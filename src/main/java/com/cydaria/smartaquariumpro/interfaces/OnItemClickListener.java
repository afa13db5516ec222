/*
 * Callback reporting a click on the item at the given position.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface OnItemClickListener {
	
	void onItemClick(int position);
}
