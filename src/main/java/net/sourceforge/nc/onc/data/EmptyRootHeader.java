package net.sourceforge.nc.onc.data;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An empty header is a specialized data structure that serves
 * a specific function for the representation of data.
 * An empty header is a header that simply serves as a container for
 * other headers; it contains no value of its own. It only provides direction
 * as to which header to use the bullets of from the top level header.
 *
 */
public class EmptyRootHeader extends Header {
	
	private static final long serialVersionUID = 1L;

	/** The note value to write to file, should never really be used */
	private String unwrittenNote = "Root Header";
	
	/**
	 * Creates a new empty header using the given bullets.
	 * 
	 * @param bullets The bullets to use for this header
	 */
	public EmptyRootHeader(Bullet[] bullets) {
		super(bullets);
		depth = 0;
	}
	
	/**
	 * Default constructor, does nothing but is needed
	 * for externalization
	 */
	public EmptyRootHeader() {}

	@Override
	public void setNote(String note) {
		// The note lives in this class's own field rather than in Note, and writeExternal stores
		// it after the Header data.
		unwrittenNote = note;
	}

	@Override
	public String getNote() {
		return unwrittenNote;
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.nc.onc.data.Header#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput output) throws IOException {
		super.writeExternal(output);
		
		// The version tag follows the Header block, so readExternal must read in this same order.
		output.writeInt(1); // Version number
		// Version 1
			output.writeUTF(unwrittenNote);
	}
	
	/* (non-Javadoc)
	 * @see net.sourceforge.nc.onc.data.Header#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException,
										ClassNotFoundException {
		super.readExternal(in);
		
		int version = in.readInt();
		
		// On an unknown version nothing more is read, and the note keeps its "Root Header"
		// default.
		switch (version) {
		case 1: // Version 1
			unwrittenNote = in.readUTF();
			break;
		}
		
	}
	
}
