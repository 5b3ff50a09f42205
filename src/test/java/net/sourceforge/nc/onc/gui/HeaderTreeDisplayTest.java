/*
 * Builds a HeaderTreeDisplay over an EmptyRootHeader and checks that its tree and the item rows of
 * the selected header display follow both model edits and right-click commands. The helpers search
 * the Swing component hierarchy: tree renders the tree model as nested lists, rows collects the
 * row labels, and command sends a menu command to a row. Some edits come after the display is
 * built, so the checks depend on the display picking up later changes from the model.
 */
package net.sourceforge.nc.onc.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import net.sourceforge.nc.onc.Constants;
import net.sourceforge.nc.onc.data.EmptyRootHeader;
import net.sourceforge.nc.onc.data.Header;

import org.junit.After;
import org.junit.Test;

public class HeaderTreeDisplayTest {
	
	private EmptyRootHeader root = new EmptyRootHeader(Constants.DEFAULT_BULLETS);
	
	@After
	public void showNotes() {
		// The flag is static and is shared by every test, so it is reset here to stop one test's
		// setting from reaching the next.
		HeaderTreeDisplay.noteDisplayEnabled = true;
	}
	
	/** Returns the components of the given type within the container, in order */
	private static <T> List<T> find(Container in, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The search is depth first, so matches come back in the order they are laid out, which
		// lets row indexes line up with the order of items.
		for (Component c:in.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
	
	/** Returns the values the tree shows under the given node */
	private static String tree(TreeNode node) {
		List<String> values = new ArrayList<String>();
		for (int i=0; i<node.getChildCount(); i++) {
			// A child's own children follow it in brackets, so a header "A" with one note "x"
			// reads "A[x]".
			values.add(node.getChildAt(i).toString() + (node.getChildAt(i).getChildCount() > 0 ? tree(node.getChildAt(i)) : ""));
		}
		return values.toString();
	}
	
	private static String tree(HeaderTreeDisplay display) {
		return tree((TreeNode) find(display, JTree.class).get(0).getModel().getRoot());
	}
	
	/** Returns the values shown by the item rows of the selected header display */
	private static String rows(HeaderTreeDisplay display) {
		return rows(display.getCurrentDisplay());
	}
	
	private static String rows(HeaderDisplay display) {
		List<String> values = new ArrayList<String>();
		for (JLabel label:find(display, JLabel.class)) {
			values.add(label.getText());
		}
		return values.toString();
	}
	
	/** Runs a right-click menu command on the given row of the selected header display */
	private static void command(HeaderTreeDisplay display, int row, String cmd) {
		// A label's parent is its row, and the row handles the menu; the command string travels in
		// the event as its action command.
		ActionListener item = (ActionListener) find(display.getCurrentDisplay(), JLabel.class).get(row).getParent();
		item.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, cmd));
	}
	
	private HeaderTreeDisplay threeNotes() {
		root.createSubNote("A");
		root.createSubNote("B");
		root.createSubNote("C");
		return new HeaderTreeDisplay(root);
	}
	
	@Test
	public void deleteLeavesTheDisplayAndTheTree() {
		HeaderTreeDisplay display = threeNotes();
		command(display, 0, "DELETE");
		assertEquals("[B, C]", tree(display));
		assertEquals("[B, C]", rows(display));
	}
	
	@Test
	public void moveSwapsWithTheNeighbour() {
		HeaderTreeDisplay display = threeNotes();
		command(display, 0, "DOWN");
		assertEquals("[B, A, C]", tree(display));
		assertEquals("[B, A, C]", rows(display));
		// After the first move the order is [B, A, C], so UP on row 2 swaps A with C.
		command(display, 2, "UP");
		assertEquals("[B, C, A]", tree(display));
		assertEquals("[B, C, A]", rows(display));
	}
	
	@Test
	public void itemsWithTheSameTextAreToldApart() {
		root.createSubNote("A");
		root.createSubHeader("A");
		HeaderTreeDisplay display = new HeaderTreeDisplay(root);
		
		((Header) root.getSubObjects().get(1)).createSubNote("x");
		root.createSubNote("A");
		root.getSubObjects().get(2).setNote("B");
		assertEquals("[A, A[x], B]", tree(display));
	}
	
	@Test
	public void aRefreshedHeaderDisplayStillFollowsDeletes() {
		root.createSubNote("A");
		root.createSubNote("B");
		HeaderDisplay display = new HeaderDisplay(root);
		// The deletion still has to be shown after refresh, so a refresh must leave the display
		// listening to the header.
		display.refresh();
		root.removeNote(0);
		assertEquals("[B]", rows(display));
	}
	
	@Test
	public void editingWorksWithNotesHiddenFromTheTree() {
		HeaderTreeDisplay.noteDisplayEnabled = false;
		root.createSubHeader("H");
		root.createSubNote("n1");
		HeaderTreeDisplay display = new HeaderTreeDisplay(root);
		
		// The model goes from [H, n1] to [n0, H, n1], then n1 is renamed n2 and removed, then G is
		// inserted, giving [n0, G, H]; the tree lists only the headers.
		root.createSubNote(0, "n0");
		root.getSubObjects().get(2).setNote("n2");
		root.removeNote(2);
		root.createSubHeader(1, "G");
		assertEquals("[G, H]", tree(display));
		assertEquals("[n0, G, H]", rows(display));
		
		// DOWN on G swaps it with H, giving [n0, H, G]; DOWN on n0 then gives [H, n0, G], and the
		// tree order follows even though it shows no notes.
		command(display, 1, "DOWN");
		command(display, 0, "DOWN");
		assertEquals("[H, G]", tree(display));
		assertEquals("[H, n0, G]", rows(display));
	}
	
	@Test
	public void doubleClickOpensTheHeaderAndTheTreeFollowsIt() {
		root.createSubHeader("H");
		HeaderTreeDisplay display = new HeaderTreeDisplay(root);
		JTree tree = find(display, JTree.class).get(0);
		Rectangle row = tree.getRowBounds(1);
		MouseListener[] listeners = tree.getMouseListeners(); // the display's own comes last, after the look and feel's
		// Row 1 is the first row below the root row, here H; a click count of 2 with button 1
		// counts as a double click, which opens H in a second tab.
		listeners[listeners.length - 1].mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 1, row.y + 1, 2, false, MouseEvent.BUTTON1));
		JTabbedPane tabs = find(display, JTabbedPane.class).get(0);
		assertEquals("H", tabs.getTitleAt(1));
		
		// The rows check reads the selected display, so tab 1 is selected before the new note is
		// added.
		tabs.setSelectedIndex(1);
		((Header) root.getSubObjects().get(0)).createSubNote("x");
		assertEquals("[H[x]]", tree(display));
		assertEquals("[x]", rows(display));
	}
	
	@Test
	public void tabsFollowTheirTitleAndClose() {
		HeaderTreeDisplay display = new HeaderTreeDisplay(root);
		JTabbedPane tabs = find(display, JTabbedPane.class).get(0);
		// Renaming the tab must also update the label in its close component, and clicking that
		// component's button removes the only tab.
		tabs.setTitleAt(0, "Renamed");
		Container tab = (Container) tabs.getTabComponentAt(0);
		assertEquals("Renamed", find(tab, JLabel.class).get(0).getText());
		find(tab, JButton.class).get(0).doClick();
		assertEquals(0, tabs.getTabCount());
	}
	
}
