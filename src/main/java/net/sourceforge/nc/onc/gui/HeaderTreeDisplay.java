/*
 * Shows a notes outline as a tree of headers, with plain notes as leaves when the shared
 * noteDisplayEnabled flag is set, beside tabs of HeaderDisplay views. The tree is built from the
 * root Header. The header and note update callbacks and noteMoved then keep it in step by patching
 * the tree model in place, while refresh and refreshTree rebuild it from scratch. Double-clicking
 * a header in the tree opens it in a new tab. Indexes from the data pass through treeIndex,
 * because hidden notes take no tree rows.
 */
package net.sourceforge.nc.onc.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import net.sourceforge.nc.onc.Constants;
import net.sourceforge.nc.onc.data.EmptyRootHeader;
import net.sourceforge.nc.onc.data.Header;
import net.sourceforge.nc.onc.data.HeaderUpdateListener;
import net.sourceforge.nc.onc.data.Note;

public class HeaderTreeDisplay extends JPanel implements HeaderUpdateListener, NoteMovementListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Longest tab title kept whole; tabValue cuts longer header text.
	 */
	private static final int TAB_VAL_CHARS = 18;
	private static final ImageIcon HEADER_ICON = new ImageIcon(HeaderTreeDisplay.class.getResource("HeaderIcon.png"));
	private static final ImageIcon NOTE_ICON = new ImageIcon(HeaderTreeDisplay.class.getResource("NoteIcon.png"));
	private JTabbedPane headerDisplays = new CloseableJTabbedPane();
	
	private JTree headersTree; 
	
	private Header root;
	
	private DefaultMutableTreeNode rootNode;
	
	/**
	 * Shared by every instance. When false, plain notes get no tree nodes, and indexes from the
	 * data must be mapped through treeIndex before they touch the tree.
	 */
	public static boolean noteDisplayEnabled = true;
	
	private JPopupMenu treePopup;
	
	private DefaultTreeModel model;
	
	public HeaderTreeDisplay(Header root) {
		this.root = root;
		rootNode = new NoteNode(root);
		model = new DefaultTreeModel(rootNode, true); // leaf status is decided by each node's allowsChildren flag
		headersTree = new JTree(model);
		DefaultTreeCellRenderer treeRenderer = new DefaultTreeCellRenderer();
		// Because allowsChildren decides leaf status, a header with no sub items still gets the
		// header icon, while note nodes, made with allowsChildren false, get the note icon.
		treeRenderer.setClosedIcon(HEADER_ICON);
		treeRenderer.setOpenIcon(HEADER_ICON);
		treeRenderer.setLeafIcon(NOTE_ICON);
		headersTree.setCellRenderer(treeRenderer);
		headersTree.setShowsRootHandles(true);
		
		treePopup = createPopupMenu();
		
		// Listeners go on before the first build, so later edits to the headers reach the tree.
		setupListeners();
		refresh();
	}
	
	public HeaderTreeDisplay() {
		this(new EmptyRootHeader(Constants.DEFAULT_BULLETS));
	}
	
	public Header getRootHeader() {
		return root;
	}
	
	public HeaderDisplay getCurrentDisplay() {
		return (HeaderDisplay) headerDisplays.getSelectedComponent();
	}
	
	/**
	 * Rebuilds the tree first. It then empties the panel and the tab pane, so every open header
	 * tab is closed and only a fresh root tab is left, and lays the tree and tabs out side by
	 * side.
	 */
	public void refresh() {
		refreshTree();
		removeAll();
		headerDisplays.removeAll();
		HeaderDisplay rootDisplay = new HeaderDisplay(root);
		rootDisplay.addNoteMovementListener(this);
		headerDisplays.addTab("Root Header", rootDisplay);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		JScrollPane treeScroll = new JScrollPane(headersTree);
		add(treeScroll);
		add(Box.createHorizontalStrut(10));
		add(headerDisplays);
	}
	
	private void setupListeners() {
		headersTree.addMouseListener(new TreeMouseListener());
		setupHeaderListeners(root);
	}
	
	/**
	 * Walks the headers depth first, adding this display as an update listener on each header and
	 * as a note listener on each plain note. This happens whether or not notes are shown, so
	 * renames made while notes are hidden are still seen.
	 */
	private void setupHeaderListeners(Header setup) {
		setup.addHeaderUpdateListener(this);
		for(Note n : setup.getSubObjects()) {
			if(n instanceof Header) {
				setupHeaderListeners((Header)n);
			} else {
				n.addNoteUpdateListener(this);
			}
		}
	}
	
	private JPopupMenu createPopupMenu() {
		return null;
	}
	
	/**
	 * Drops every node below the root and regrows them from the data; reload makes the JTree
	 * redraw from the new structure.
	 */
	public void refreshTree() {
		rootNode.removeAllChildren();
		setupTree(rootNode, root);
		model.reload();
	}
	
	/**
	 * Each header gets a node and its own subtree. A plain note gets a childless node only while
	 * notes are shown, so with notes hidden a node's children are just its headers, in data order.
	 */
	private void setupTree(DefaultMutableTreeNode rootNode, Header genFor) {
		for(Note add : genFor.getSubObjects()) {
			if(add instanceof Header) {
				DefaultMutableTreeNode node = new NoteNode(add);
				rootNode.add(node);
				setupTree(node, (Header)add);
			} else if(noteDisplayEnabled){
				DefaultMutableTreeNode node = new NoteNode(add);
				rootNode.add(node);
				node.setAllowsChildren(false);
			}
		}
	}
	
	private class TreeMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent evt) {
			// Only a left double-click on a header opens a tab. Each double-click adds another
			// tab, even for a header already open, and the new tab reports moves here like the
			// root tab does.
			if(evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2) {
				TreePath path = headersTree.getPathForLocation(evt.getX(), evt.getY());
				if(path == null) return;
				NoteNode last = (NoteNode) path.getLastPathComponent();
				if(last.note instanceof Header) {
					HeaderDisplay hDisp = new HeaderDisplay((Header)last.note);
					hDisp.addNoteMovementListener(HeaderTreeDisplay.this);
					headerDisplays.addTab(tabValue(last.note.getNote()), hDisp);
					evt.consume();
				}
			} else if(evt.getButton() == MouseEvent.BUTTON3 && treePopup != null) {
				treePopup.show(headersTree, evt.getX(), evt.getY());
			}
		}
	}
	
	/**
	 * Tree node that keeps the Note it stands for, while its user object holds the note text from
	 * when it was made or last updated; getNode relies on both.
	 */
	private class NoteNode extends DefaultMutableTreeNode{
		private static final long serialVersionUID = 1L;

		private Note note;
		
		public NoteNode(Note noteBase) {
			super(noteBase.getNote());
			this.note = noteBase;
		}
	}

	@Override
	public void indexDeleted(Header source, int delIdx, Note removed) {
		// With notes hidden, a deleted plain note had no node. treeIndex counts over the list
		// after the deletion, which still holds the same items before delIdx.
		if(!noteDisplayEnabled && !(removed instanceof Header)) return;
		DefaultMutableTreeNode sourceNode = getNode(source, rootNode);
		model.removeNodeFromParent((MutableTreeNode) sourceNode.getChildAt(treeIndex(source, delIdx)));
	}

	@Override
	public void subHeaderCreated(Header source, Header newSub) {
		DefaultMutableTreeNode headerNode = getNode(source, rootNode);
		// Headers always have nodes, so the data index is mapped to a tree index before the
		// insert; the new header then gets this display as its listener.
		model.insertNodeInto(new NoteNode(newSub), headerNode, treeIndex(source, indexOf(source, newSub)));
		newSub.addHeaderUpdateListener(this);
	}

	@Override
	public void subNoteCreated(Header source, Note newSub) {
		// The listener is added before the early return, so a hidden note's renames still arrive.
		// No index mapping is needed below, since the insert runs only while notes are shown, when
		// treeIndex returns the same index.
		newSub.addNoteUpdateListener(this);
		if(!noteDisplayEnabled) return;
		DefaultMutableTreeNode headerNode = getNode(source, rootNode);
		DefaultMutableTreeNode noteNode = new NoteNode(newSub);
		noteNode.setAllowsChildren(false);
		model.insertNodeInto(noteNode, headerNode, indexOf(source, newSub));
	}

	@Override
	public void valueChanged(String oldValue, String newValue) {
		// The callback names no note, so this finds the node whose stored text no longer matches
		// its note's current text, stores the new text there and tells the model to redraw it.
		DefaultMutableTreeNode node = getNode(null, rootNode);
		if(node == null) return; // a note hidden from the tree
		node.setUserObject(newValue);
		model.nodeChanged(node);
	}
	
	@Override
	public void noteMoved(Header parent, int oldIndex, int newIndex) {
		// With notes hidden, the tree only changes when both positions hold headers, and the
		// positions are first turned into tree indexes.
		if(!noteDisplayEnabled) {
			if(!(parent.getSubObjects().get(oldIndex) instanceof Header
					&& parent.getSubObjects().get(newIndex) instanceof Header)) return;
			oldIndex = treeIndex(parent, oldIndex);
			newIndex = treeIndex(parent, newIndex);
		}
		DefaultMutableTreeNode pNode = getNode(parent, rootNode);
		DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) pNode.getChildAt(oldIndex);
		DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) pNode.getChildAt(newIndex);
		// Swaps the two children: both are taken out and put back at each other's index, lower
		// index first so the second insert lands where intended. Example: children A, B, C with
		// old 0 and new 2 become B, then C, B, then C, B, A.
		boolean wasDown = oldIndex < newIndex;
		pNode.remove(oldNode);
		pNode.remove(newNode);
		if(wasDown) {
			pNode.insert(newNode, oldIndex);
			pNode.insert(oldNode, newIndex);
		} else {
			pNode.insert(oldNode, newIndex);
			pNode.insert(newNode, oldIndex);
		}
		
		// The model events list the lower index first, each paired with the node that sat there
		// before the swap.
		int[] indexes = new int[]{wasDown ? oldIndex : newIndex, wasDown ? newIndex : oldIndex};
		Object[] removedArr = new Object[]{wasDown ? oldNode : newNode, wasDown ? newNode : oldNode};
		
		model.nodesWereRemoved(pNode, indexes, removedArr);
		model.nodesWereInserted(pNode, indexes);
	}
	
	/**
	 * Returns the index in the tree of the item at the given index of the
	 * header's sub items: the same index, or with notes hidden from the
	 * tree, the number of headers before it.
	 */
	private int treeIndex(Header source, int idx) {
		// Example with notes hidden: sub items note, header, note, header and idx 3 give 1, as
		// only one header comes before it.
		if(noteDisplayEnabled) return idx;
		int headers = 0;
		for(int i = 0; i < idx; i++)
			if(source.getSubObjects().get(i) instanceof Header) headers++;
		return headers;
	}
	
	private String tabValue(String note) {
		// Example: a 25-character note becomes its first 16 characters plus three dots, 19 in all;
		// text of 18 characters or fewer stays as it is.
		if(note.length() > TAB_VAL_CHARS) return note.substring(0, TAB_VAL_CHARS - 2) + "...";
		return note;
	}	
	
	/**
	 * Returns the index of the given item itself among the header's sub items,
	 * which may hold other items with the same text.
	 */
	private int indexOf(Header source, Note sub) {
		int idx = 0;
		while(source.getSubObjects().get(idx) != sub) idx++;
		return idx;
	}
	
	/**
	 * Returns the node for the given note itself, or with a null note,
	 * the node whose value is no longer that of its note.
	 */
	private DefaultMutableTreeNode getNode(Note value, DefaultMutableTreeNode search) {
		// Depth-first search from the given node. Every node is cast to NoteNode, so the tree must
		// hold only NoteNode objects. Returns null when nothing at or below the node matches.
		Note note = ((NoteNode) search).note;
		if(value == null ? !note.getNote().equals(search.getUserObject()) : note == value)
			return search;
		else for(int i = 0; i < search.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) search.getChildAt(i);
			if((child = getNode(value, child)) != null)
				return child;			
		}
		return null;
	}

}
