package net.sourceforge.nc.onc.data;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A header represents a type of note that contains other note objects
 * within it. A header contains bullet information to characterize
 * the notes that it contains. A header also contains notes or
 * other headers that are within that header. A header also contains information
 * about its parent header and what its depth is. A header also provides the
 * ability to write the header out to a human readable stream.
 * 
 * A header is also a type of note that may be edited.
 *
 */
public class Header extends Note {
	
	private static final long serialVersionUID = 1L;

	/** The header that this header is within */
	private Header superHeader;
	
	/** Objects that are contained by the header */
	private ArrayList<Note> notes = new ArrayList<Note>();
	
	/** The bullets that this header contains */
	protected Bullet[] bOrdering;
	
	/** This headers level of depth */
	protected int depth;
	
	/** Determines whether or not the bullets loop */
	private boolean loopBullets;
	
	/** The update listeners for this header */
	private ArrayList<HeaderUpdateListener> updateListeners = new ArrayList<HeaderUpdateListener>();
	
	/**
	 * Constructs a new note header from the given note with the given set of possible
	 * bullets. A header with a null super header is synonymous with a top level header.
	 * 
	 * @param bullets The bullets to use for this note header. No reference to the array
	 * is kept by the note header.
	 * 
	 * @param superHead The super header at the level above this header.
	 */
	protected Header(Bullet[] bullets, Header superHead) {
		bOrdering = Arrays.copyOf(bullets, bullets.length);
		
		if (superHead != null) {
			// Depth is one more than the parent's; a top level header is 0.
			depth = superHead.depth + 1;
			superHeader = superHead;
		} else {
			depth = 0;
		}
	}

	/**
	 * Creates a new empty header object.
	 */
	public Header() {
		
	}
	
	/**
	 * Creates a new top level header using the given bullets.
	 * 
	 * @param bullets The bullets to use for Bullet creation
	 */
	public Header(Bullet[] bullets) {
		this(bullets, null);
	}
	
	/**
	 * Returns the sub notes that this header object contains. Notes must
	 * be added to it through its interface for the HeaderUpdateListeners
	 * to actually be notified.
	 * 
	 * @return The List of sub notes
	 */
	public List<Note> getSubObjects() {
		return notes;
	}
	
	/**
	 * Sets whether or not this header loops its bullets or will
	 * cap the bullets.
	 * 
	 * @param loop Whether or not the header looping is set
	 */
	public void setBulletLooping(boolean loop) {
		// Only sub headers are visited; plain notes carry no looping flag.
		loopBullets = loop;
		
		for (Note n:notes) {
			if (n instanceof Header) {
				Header h = (Header) n;
				
				h.setBulletLooping(loop);
			}
		}
	}
	
	/**
	 * Propagates the given bullet looping value from the top-level
	 * header down through the whole tree
	 * 
	 * @param loop The bullet loop value to propagate
	 */
	public void propagateBulletLooping(boolean loop) {
		// Climbs to the top level header first, so the whole tree ends up with one setting, not
		// just this branch.
		if (superHeader == null) {
			setBulletLooping(loop);
		} else {
			superHeader.propagateBulletLooping(loop);
		}
	}
	
	/**
	 * Determines whether or not this header is set to loop its bullets.
	 * 
	 * @return True if the bullets for this header loop, false otherwise.
	 */
	public boolean doesBulletLooping() {
		return loopBullets;
	}
	
	/**
	 * Creates a new sub header for the end of the notes list
	 * to the contained bullet ordering.
	 *
	 * @return The created header.
	 */
	public Header createSubHeader() {
		return createSubHeader(notes.size(), "");
	}
	
	/**
	 * Creates a new sub note for the end of the notes list
	 * to the contained bullet ordering.
	 *
	 * @return The created note.
	 */
	public Note createSubNote() {
		return createSubNote(notes.size(), "");
	}
	
	/**
	 * Creates a new sub header at the given index
	 * to the contained bullet ordering.
	 *
	 * @param idx The index to place the created subheader at
	 * @return The created header.
	 */
	public Header createSubHeader(int idx) {
		return createSubHeader(idx, "");
	}
	
	/**
	 * Creates a new sub note at the given index
	 * to the contained bullet ordering.
	 *
	 * @param idx The index to place the created subnote at
	 * @return The created note.
	 */
	public Note createSubNote(int idx) {
		return createSubNote(idx, "");
	}
	
	/**
	 * Creates a new sub header for the end of the notes list
	 * to the contained bullet ordering.
	 *
	 * @param value The text value to fill the created header
	 * @return The created header.
	 */
	public Header createSubHeader(String value) {
		return createSubHeader(notes.size(), value);
	}
	
	/**
	 * Creates a new sub note for the end of the notes list
	 * to the contained bullet ordering.
	 *
	 * @param value The text value to fill the created note
	 * @return The created note.
	 */
	public Note createSubNote(String value) {
		return createSubNote(notes.size(), value);
	}
	
	/**
	 * Creates a new sub header at the given index
	 * to the contained bullet ordering. This returns the
	 * resultant header and adds the header to the
	 * notes list. 
	 *
	 * @param idx The index to place the created subheader at
	 * @param value The text value to fill the created header
	 * @return The created header.
	 */
	public Header createSubHeader(int idx, String value) {
		// The new header gets a copy of this header's bullets and depth one deeper, but its
		// looping starts off whatever this header's setting is.
		Header newHeader = new Header(bOrdering, this);
		newHeader.setNote(value);
		
		// idx must be between 0 and the size, or the list throws. The insert must come before the
		// event, because fireHeaderAdded ignores headers not yet in the list.
		notes.add(idx, newHeader);
		
		fireHeaderAdded(newHeader);
		
		return newHeader;
	}
	
	/**
	 * Creates a new sub note at the given index
	 * to the contained bullet ordering. This returns the
	 * resultant note and adds the note to the
	 * notes list. 
	 *
	 * @param idx The index to place the created subnote at
	 * @param value The text value to fill the created note
	 * @return The created note.
	 */
	public Note createSubNote(int idx, String value) {
		Note note = new Note();
		note.setNote(value);
		
		// Same order as for headers: the note must be in the list before fireNoteAdded, or no
		// listener hears of it.
		notes.add(idx, note);
		fireNoteAdded(note);

		return note;
	}
	
	/**
	 * Removes the note at the given index.
	 * 
	 * @param index The index to remove the note at
	 * @return The removed note
	 */
	public Note removeNote(int index) {
		// Listeners are told the index the note held before removal.
		Note n = notes.remove(index);
		fireIndexDeleted(index, n);
		return n;
	}
	
	/**
	 * Returns the super header of this header.
	 * 
	 * @return The super header of this header
	 */
	public Header getSuperHeader() {
		return superHeader;
	}
	
	public void writeHumanReadable(PrintWriter writeTo) {
		// The super call runs first, so whatever Note writes for this header comes before its
		// children.
		super.writeHumanReadable(writeTo);
		
		String tabs = "";
		
		// One tab per level of depth; the top level's children get no tabs.
		for (int i=0; i<depth; i++) {
			tabs += "\t";
		}
		
		Bullet bullet = null;
		
		// Without looping, levels deeper than the bullet list reuse the last bullet. With looping,
		// depth wraps. With the five default bullets, depth 6 gives LC_ROMAN capped or UC_ALPHA
		// looped (6 % 5 = 1). bOrdering must not be empty in either case.
		if (!loopBullets) {
			if (depth < bOrdering.length) {
				bullet = bOrdering[depth];
			} else {
				bullet = bOrdering[bOrdering.length - 1];
			}
		} else {
			bullet = bOrdering[depth % bOrdering.length];
		}
		
		for (int i=0; i<notes.size(); i++) {
			writeTo.print(tabs);
			// Numbering restarts in each header, since i is the position within this header's
			// list.
			writeTo.print(bullet.getBulletValue(i) + ". ");
			
			notes.get(i).writeHumanReadable(writeTo);
		}
	}
	
	/**
	 * Adds a HeaderUpdateListener
	 * 
	 * @param listener The update listener to add
	 */
	public void addHeaderUpdateListener(HeaderUpdateListener listener) {
		updateListeners.add(listener);
		// Registered in both lists so the listener also hears value changes.
		addNoteUpdateListener(listener); //A HeaderUpdateListener is a NoteUpdateListener
	}
	
	/**
	 * Removes a HeaderUpdateListener
	 * 
	 * @param listener The update listener to remove
	 */
	public void removeHeaderUpdateListener(HeaderUpdateListener listener) {
		updateListeners.remove(listener);
		removeNoteUpdateListener(listener); //A HeaderUpdateListener is a NoteUpdateListener
	}
	
	/**
	 * Fires a header added message
	 * 
	 * @param newSubHeader The created header
	 */
	public void fireHeaderAdded(Header newSubHeader) {
		// Events fire only for items this header actually holds.
		if (!notes.contains(newSubHeader)) {
			return;
		}
		
		for (HeaderUpdateListener listener:updateListeners) {
			listener.subHeaderCreated(this, newSubHeader);
		}
	}
	
	/**
	 * Fires a note added message
	 * 
	 * @param newSubNote The created note
	 */
	public void fireNoteAdded(Note newSubNote) {
		if (!notes.contains(newSubNote)) {
			return;
		}
		
		for (HeaderUpdateListener listener:updateListeners) {
			listener.subNoteCreated(this, newSubNote);
		}
	}
	
	/**
	 * Fires a note removed message
	 * 
	 * @param deleted The deleted index
	 * @param removed The removed note
	 */
	public void fireIndexDeleted(int deleted, Note removed) {
		for (HeaderUpdateListener listener:updateListeners) {
			listener.indexDeleted(this, deleted, removed);
		}
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.nc.onc.data.Note#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException,
										ClassNotFoundException {
		
		// Reads must mirror writeExternal: Note data, version, bullet count and bullets, looping
		// flag, child count and children, then depth.
		super.readExternal(in);
		
		int version = in.readInt();
		
		// An unknown version reads nothing more, leaving bOrdering null.
		switch (version) {
		case 1: // Version 1
			int bulletNum = in.readInt();

			bOrdering = new Bullet[bulletNum];
			
			for (int i=0; i<bulletNum; i++) {
				bOrdering[i] = (Bullet)in.readObject();
			}
			
			loopBullets = in.readBoolean();
			
			int numNotes = in.readInt();
			
			for (int i=0; i<numNotes; i++) {
				Note note = (Note)in.readObject();
				
				// The parent link is not stored, so it is restored here. Without it,
				// propagateBulletLooping would stop at the child.
				if (note instanceof Header) {
					((Header)note).superHeader = this;
				}
				
				// Children are added directly, so loading fires no listener events.
				notes.add(note);
			}
			
			// Depth comes from the stream rather than being worked out from the parent.
			depth = in.readInt();
			
			break;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		
		out.writeInt(1); // Version Number
		// Version 1
			out.writeInt(bOrdering.length);
			
			for (Bullet b:bOrdering) {
				out.writeObject(b);
			}
			
			out.writeBoolean(loopBullets);
			
			out.writeInt(notes.size());
			
			for (Note subNote:notes) {
				out.writeObject(subNote);
			}
			
			out.writeInt(depth);
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses the same fields as equals, and leaves out the parent, looping flag and listeners.
		// Children are hashed recursively, so the cost grows with the whole subtree.
		result = prime * result + Arrays.hashCode(bOrdering);
		result = prime * result + depth;
		result = prime * result + ((notes == null) ? 0 : notes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof Header))
			return false;
		Header other = (Header) obj;
		if (!Arrays.equals(bOrdering, other.bOrdering))
			return false;
		if (depth != other.depth)
			return false;
		if (notes == null) {
			if (other.notes != null)
				return false;
		} else if (!Arrays.equals(notes.toArray(new Note[0]),
				other.notes.toArray(new Note[0])))
			return false;
		return true;
	}
	
	
	
}
