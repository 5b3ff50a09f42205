/*
 * Tests the outline data model through its public behaviour: the human-readable text of a tree of
 * headers and notes, how bullet styles change with depth, a round trip through Java object
 * serialization, how bullet values are formatted, and which events a header sends to its
 * listeners. Most checks build a tree under an EmptyRootHeader with the default bullets and
 * compare the text that the text helper renders from it.
 */
package net.sourceforge.nc.onc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.nc.onc.Constants;

import org.junit.Test;

public class OutlineTest {
	
	private static String text(Header root) {
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		root.writeHumanReadable(pw);
		pw.flush();
		// Platform line endings are turned into "\n" so that the expected strings hold on any
		// operating system.
		return out.toString().replace(System.lineSeparator(), "\n");
	}
	
	@Test
	public void writesTheOutlineWithBulletsByDepth() {
		EmptyRootHeader root = new EmptyRootHeader(Constants.DEFAULT_BULLETS);
		root.createSubNote("a");
		Header h = root.createSubHeader("h");
		h.createSubNote("x");
		h.createSubHeader("g").createSubNote("y");
		
		// The text begins with an empty line for the root, then one tab per level: the first level
		// uses upper Roman numerals, the second upper letters and the third numbers.
		assertEquals("\nI. a\nII. h\n\tA. x\n\tB. g\n\t\t1. y\n", text(root));
	}
	
	@Test
	public void bulletsLoopOrStayAtTheLast() {
		EmptyRootHeader root = new EmptyRootHeader(Constants.DEFAULT_BULLETS);
		Header h = root;
		for (int i=1; i<=5; i++) {
			h = h.createSubHeader("h" + i);
		}
		h.createSubNote("x");
		h.createSubNote("y");
		
		// Notes under five nested headers sit at the sixth level; with looping on they restart at
		// the first style (I., II.), and with it off they keep the lower Roman style used one
		// level up.
		h.propagateBulletLooping(true);
		assertTrue(text(root).endsWith("\t\t\t\t\tI. x\n\t\t\t\t\tII. y\n"));
		h.propagateBulletLooping(false);
		assertTrue(text(root).endsWith("\t\t\t\t\ti. x\n\t\t\t\t\tii. y\n"));
	}
	
	@Test
	public void savedOutlineLoadsTheSame() throws Exception {
		EmptyRootHeader root = new EmptyRootHeader(Constants.DEFAULT_BULLETS);
		root.createSubNote("a");
		root.createSubHeader("h").createSubHeader("g").createSubNote("y");
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(root);
		out.close();
		Header loaded = (Header) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		
		// Loading must restore both the concrete root class and each header's link to its parent;
		// index 1 is header "h" because index 0 is note "a".
		assertSame(EmptyRootHeader.class, loaded.getClass());
		assertEquals(root, loaded);
		Header h = (Header) loaded.getSubObjects().get(1);
		assertSame(loaded, h.getSuperHeader());
		assertSame(h, ((Header) h.getSubObjects().get(0)).getSuperHeader());
		assertEquals(text(root), text(loaded));
	}
	
	@Test
	public void bulletValues() {
		// Indexes are zero-based, so 3 gives IV and 8 gives IX; letters count in bijective base
		// 26, so 25 gives Z, 26 gives AA and 701 gives ZZ.
		assertEquals("IV IX XIV MCMXC", Bullet.UC_ROMAN.getBulletValue(3) + " " + Bullet.UC_ROMAN.getBulletValue(8)
				+ " " + Bullet.UC_ROMAN.getBulletValue(13) + " " + Bullet.UC_ROMAN.getBulletValue(1989));
		assertEquals("xiv", Bullet.LC_ROMAN.getBulletValue(13));
		assertEquals("Z AA AB ZZ", Bullet.UC_ALPHA.getBulletValue(25) + " " + Bullet.UC_ALPHA.getBulletValue(26)
				+ " " + Bullet.UC_ALPHA.getBulletValue(27) + " " + Bullet.UC_ALPHA.getBulletValue(701));
		assertEquals("ba", Bullet.LC_ALPHA.getBulletValue(52));
		assertEquals("10", Bullet.NUMBER.getBulletValue(9));
	}
	
	@Test
	public void headerReportsItsItemsToListeners() {
		final List<String> events = new ArrayList<String>();
		Header root = new Header(Constants.DEFAULT_BULLETS);
		root.addHeaderUpdateListener(new HeaderUpdateListener() {
			public void valueChanged(String oldValue, String newValue) {
				events.add(oldValue + ">" + newValue);
			}
			public void subHeaderCreated(Header source, Header newSub) {
				events.add("header " + newSub.getNote());
			}
			public void subNoteCreated(Header source, Note newSub) {
				events.add("note " + newSub.getNote());
			}
			public void indexDeleted(Header source, int idx, Note removed) {
				events.add("deleted " + idx + " " + removed.getNote());
			}
		});
		
		Note n = root.createSubNote("n");
		// Inserting at index 0 pushes note n to index 1, so removeNote(1) deletes n and reports
		// index 1 with its current text "m"; ">r" shows that the root's old value was empty.
		root.createSubHeader(0, "h");
		root.setNote("r");
		n.addNoteUpdateListener(new NoteUpdateListener() {
			public void valueChanged(String oldValue, String newValue) {
				events.add(oldValue + ">" + newValue);
			}
		});
		n.setNote("m");
		root.removeNote(1);
		
		assertEquals("[note n, header h, >r, n>m, deleted 1 m]", events.toString());
	}
	
}
