package net.sourceforge.nc.onc.data;

/**
 * An update listener for header-specific operations.
 *
 */
public interface HeaderUpdateListener extends NoteUpdateListener {
	
	/**
	 * Called when a sub header is created.
	 * 
	 * @param source The source header
	 * @param newSub The created header 
	 */
	public void subHeaderCreated(Header source, Header newSub);
	
	/**
	 * Called when a sub note is created.
	 * 
	 * @param source The source header
	 * @param newSub The created note
	 */
	public void subNoteCreated(Header source, Note newSub);
	
	/**
	 * Called when a note is deleted.
	 * 
	 * @param source The source header
	 * @param idx The index to be deleted
	 * @param removed The removed note 
	 */
	public void indexDeleted(Header source, int idx, Note removed);
	
}
