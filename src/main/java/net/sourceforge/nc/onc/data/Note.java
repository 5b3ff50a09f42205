package net.sourceforge.nc.onc.data;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * A note is a single text value within an outline. A note
 * reports the changes of its value to its NoteUpdateListeners
 * and can write itself out to a human readable stream.
 *
 */
public class Note implements Externalizable {
	
	private static final long serialVersionUID = 1L;

	/** The text value of this note */
	private String note = "";
	
	/** The update listeners for this note, never written to file */
	private ArrayList<NoteUpdateListener> noteListeners = new ArrayList<NoteUpdateListener>();
	
	/**
	 * Creates a new empty note. Also needed for externalization.
	 */
	public Note() {}
	
	/**
	 * Returns the text value of this note.
	 * 
	 * @return The value of this note
	 */
	public String getNote() {
		return note;
	}
	
	/**
	 * Sets the text value of this note and tells every
	 * NoteUpdateListener of the change.
	 * 
	 * @param note The new value of this note
	 */
	public void setNote(String note) {
		String oldValue = this.note;
		this.note = note;
		
		for (NoteUpdateListener listener:noteListeners) {
			listener.valueChanged(oldValue, note);
		}
	}
	
	/**
	 * Adds a NoteUpdateListener
	 * 
	 * @param listener The update listener to add
	 */
	public void addNoteUpdateListener(NoteUpdateListener listener) {
		noteListeners.add(listener);
	}
	
	/**
	 * Removes a NoteUpdateListener
	 * 
	 * @param listener The update listener to remove
	 */
	public void removeNoteUpdateListener(NoteUpdateListener listener) {
		noteListeners.remove(listener);
	}
	
	/**
	 * Writes the value of this note to the given stream and ends the line.
	 * 
	 * @param writeTo The stream to write to
	 */
	public void writeHumanReadable(PrintWriter writeTo) {
		writeTo.println(note);
	}
	
	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(1); // Version Number
		// Version 1
			out.writeUTF(note);
	}
	
	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException,
										ClassNotFoundException {
		int version = in.readInt();
		
		switch (version) {
		case 1: // Version 1
			note = in.readUTF();
			break;
		}
	}
	
	@Override
	public int hashCode() {
		return 31 + ((note == null) ? 0 : note.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Note other = (Note) obj;
		if (note == null)
			return other.note == null;
		return note.equals(other.note);
	}
	
}
