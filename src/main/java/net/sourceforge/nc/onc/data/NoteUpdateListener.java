package net.sourceforge.nc.onc.data;

/**
 * An update listener that can be implemented
 * to allow updates of values for notes.
 *
 */
public interface NoteUpdateListener {
	
	/**
	 * Called when the value changes.
	 * 
	 * @param oldValue The old value of the note
	 * @param newValue The new value of the note
	 */
	public void valueChanged(String oldValue, String newValue);
	
}
