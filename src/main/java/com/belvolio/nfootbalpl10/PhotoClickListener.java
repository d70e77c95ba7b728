/*
 * Takes the position of a photo whose content should open.
 */
package com.belvolio.nfootbalpl10;

public interface PhotoClickListener {

	void openContent(int position);
}
