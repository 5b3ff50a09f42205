/*
 * Callback for a header's sub item moving from one index to another.
 */
package net.sourceforge.nc.onc.gui;

import net.sourceforge.nc.onc.data.Header;

public interface NoteMovementListener {
	public void noteMoved(Header parent, int oldIndex, int newIndex);
}
