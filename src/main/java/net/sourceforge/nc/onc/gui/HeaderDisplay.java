package net.sourceforge.nc.onc.gui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import net.sourceforge.nc.onc.Constants;
import net.sourceforge.nc.onc.data.Bullet;
import net.sourceforge.nc.onc.data.Header;
import net.sourceforge.nc.onc.data.HeaderUpdateListener;
import net.sourceforge.nc.onc.data.Note;

/**
 * A gui class that allows for the display of a header.
 * Allows for the creation and editing of headers. This class
 * liberally uses the facilities of an abstraction class, NoteDisplay.
 *
 */
public class HeaderDisplay extends JPanel implements
		HeaderUpdateListener, NoteMovementListener {
	
	private static final long serialVersionUID = 1L;

	/** The font to use for the subnote display panel */
	private static final Font NOTE_FONT = new Font(Constants.FONT_NAME, Font.PLAIN, 12);
	
	/** The font to use for the first/last note panels */
	private static final Font FL_CREATE_FONT = new Font(Constants.FONT_NAME, Font.PLAIN, 12);

	/**
	 * Represents a panel that is used to display a header's
	 * sub note value and facilitate header movement.
	 *
	 */
	private class NoteDisplay extends JPanel implements ActionListener {
		
		private static final long serialVersionUID = 1L;

		/** Strut height for among the components */
		private final int STRUT_HEIGHT = 3;
		
		//Command Types
		private final String M_UP_CMD = "UP";
		private final String M_DOWN_CMD = "DOWN";
		private final String DELETE_CMD = "DELETE";
		private final String EDIT_CMD = "EDIT";
		private final String NOTE_BEFORE_CMD = "BEFORE_NOTE";
		private final String NOTE_AFTER_CMD = "AFTER_NOTE";
		private final String HEAD_BEFORE_CMD = "BEFORE_HEADER";
		private final String HEAD_AFTER_CMD = "AFTER_HEADER";
		
		/** The note's index to display note display value for */
		private int displayIdx;
		
		/** The label used for value display */
		private JLabel textLabel;
		
		/**
		 * Creates a new NoteDisplay for the given index
		 * @param dispIndex The index to display note value for
		 */
		public NoteDisplay(int dispIndex) {
			// Each display adds itself to the outer list, which is why refresh clears noteDisplays
			// before rebuilding.
			noteDisplays.add(this);
			
			displayIdx = dispIndex;
			
			// dispIndex must be a valid position in the header when the display is built.
			Note note = displayed.getSubObjects().get(displayIdx);
			textLabel = new JLabel(note.getNote());
			textLabel.setFont(NOTE_FONT);
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			add(Box.createVerticalStrut(STRUT_HEIGHT));
			add(textLabel);
			add(Box.createVerticalStrut(STRUT_HEIGHT));

			final JPopupMenu popup = createPopup();
			
			MouseListener activator = new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// Right button toggles the popup; any other button hides it.
					if (e.getButton() == MouseEvent.BUTTON3) {
						if (!popup.isVisible()) {
							popup.show(NoteDisplay.this, e.getX(), e.getY());
						} else {
							popup.setVisible(false);
						}
					} else {
						popup.setVisible(false);
					}
					
				}
			};
			
			addMouseListener(activator);
		}
		
		public void validate() {
			// The display is tied to a position, not to a note object. It re-reads whatever note
			// sits at displayIdx, which lets inserts, moves and deletes show correctly without
			// rebuilding.
			Note display = displayed.getSubObjects().get(displayIdx);
			textLabel.setText(display.getNote());
			
			super.validate();
		}
		
		/**
		 * Moves the note up in the displayed header.
		 */
		private void moveUp() {
			// The first item cannot move up.
			if (displayIdx == 0) {
				return;
			}
			
			int newIdx = displayIdx - 1;
			
			Note displayedNote = displayed.getSubObjects().get(displayIdx);
			Note replaced = displayed.getSubObjects().get(newIdx);
			
			// The swap goes through the live list, so Header fires nothing. fireMoved is what
			// makes the displays re-read their notes.
			displayed.getSubObjects().set(displayIdx, replaced);
			displayed.getSubObjects().set(newIdx, displayedNote);
			
			fireMoved(displayIdx, newIdx);
		}
		
		/**
		 * Moves the note down in the displayed header.
		 */
		private void moveDown() {
			// The last item cannot move down.
			if (displayIdx == displayed.getSubObjects().size() - 1) {
				return;
			}
			
			int newIdx = displayIdx + 1;
			
			Note displayedNote = displayed.getSubObjects().get(displayIdx);
			Note replaced = displayed.getSubObjects().get(newIdx);
			
			displayed.getSubObjects().set(displayIdx, replaced);
			displayed.getSubObjects().set(newIdx, displayedNote);
			
			fireMoved(displayIdx, newIdx);
		}
		
		/**
		 * Edits the note with the assistance of a JOptionPane.
		 */
		private void edit() {
			// The cast is needed because this overload returns Object; it is null when the dialog
			// is cancelled.
			String input = (String)
					JOptionPane.showInputDialog(HeaderDisplay.this,
							"Input new value:",
							Constants.APP_NAME,
							JOptionPane.PLAIN_MESSAGE,
							null,
							null,
							textLabel.getText());
			
			if (input != null) {
				displayed.getSubObjects().get(displayIdx).setNote(input);
				validate();
			}
		}
		
		/**
		 * Deletes the note.
		 */
		private void delete() {
			displayed.removeNote(displayIdx);
		}
		
		/**
		 * Creates a note before the displayed index in the header.
		 */
		private void createNoteBefore() {
			String input = JOptionPane.showInputDialog(HeaderDisplay.this,
							"Input value for new note:",
							Constants.APP_NAME,
							JOptionPane.PLAIN_MESSAGE);
			
			if (input != null) {
				// Inserting at the shown index pushes the current note down one place.
				displayed.createSubNote(displayIdx, input);
			}
		}
		
		/**
		 * Creates a note after the displayed index in the header.
		 */
		private void createNoteAfter() {
			String input = JOptionPane.showInputDialog(HeaderDisplay.this,
							"Input value for new note:",
							Constants.APP_NAME,
							JOptionPane.PLAIN_MESSAGE);
			
			if (input != null) {
				// displayIdx + 1 places the new note just after the shown one, or at the end.
				displayed.createSubNote(displayIdx + 1, input);
			}
		}
		
		/**
		 * Creates a header before the displayed index in the header.
		 */
		private void createHeaderBefore() {
			String input = JOptionPane.showInputDialog(HeaderDisplay.this,
							"Input value for new header:",
							Constants.APP_NAME,
							JOptionPane.PLAIN_MESSAGE);
			
			if (input != null) {
				displayed.createSubHeader(displayIdx, input);
			}
		}
		
		/**
		 * Creates a header after the displayed index in the header.
		 */
		private void createHeaderAfter() {
			String input = JOptionPane.showInputDialog(HeaderDisplay.this,
							"Input value for new header:",
							Constants.APP_NAME,
							JOptionPane.PLAIN_MESSAGE);
			
			if (input != null) {
				displayed.createSubHeader(displayIdx + 1, input);
			}
		}
		
		/**
		 * Creates a JPopupMenu with options.
		 * 
		 * @return The created JPopupMenu.
		 */
		private JPopupMenu createPopup() {
			JPopupMenu menu = new JPopupMenu();
			
			JMenuItem edit = new JMenuItem("Edit");
			JMenuItem delete = new JMenuItem("Delete");
			
			JMenu creation = new JMenu("Create Item");
			JMenu movement = new JMenu("Move");
			
			JMenuItem moveUp = new JMenuItem("Up");
			JMenuItem moveDown = new JMenuItem("Down");
			JMenuItem noteBefore = new JMenuItem("Before - Note");
			JMenuItem noteAfter = new JMenuItem("After - Note");
			JMenuItem headerBefore = new JMenuItem("Before - Header");
			JMenuItem headerAfter = new JMenuItem("After - Header");
			
			edit.setActionCommand(EDIT_CMD);
			delete.setActionCommand(DELETE_CMD);
			moveUp.setActionCommand(M_UP_CMD);
			moveDown.setActionCommand(M_DOWN_CMD);
			noteBefore.setActionCommand(NOTE_BEFORE_CMD);
			noteAfter.setActionCommand(NOTE_AFTER_CMD);
			headerBefore.setActionCommand(HEAD_BEFORE_CMD);
			headerAfter.setActionCommand(HEAD_AFTER_CMD);
			
			edit.addActionListener(this);
			delete.addActionListener(this);
			moveUp.addActionListener(this);
			moveDown.addActionListener(this);
			noteBefore.addActionListener(this);
			noteAfter.addActionListener(this);
			headerBefore.addActionListener(this);
			headerAfter.addActionListener(this);
			
			creation.add(noteBefore);
			creation.add(noteAfter);
			creation.addSeparator();
			creation.add(headerBefore);
			creation.add(headerAfter);
			
			movement.add(moveUp);
			movement.add(moveDown);
			
			menu.add(edit);
			menu.add(delete);
			menu.addSeparator();
			menu.add(creation);
			
			menu.add(movement);
			
			return menu;
		}
		
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			
			if (cmd.equals(M_UP_CMD)) {
				moveUp();
			} else if (cmd.equals(M_DOWN_CMD)) {
				moveDown();
			} else if (cmd.equals(NOTE_AFTER_CMD)) {
				createNoteAfter();
			} else if (cmd.equals(NOTE_BEFORE_CMD)) {
				createNoteBefore();
			} else if (cmd.equals(HEAD_AFTER_CMD)) {
				createHeaderAfter();
			} else if (cmd.equals(HEAD_BEFORE_CMD)) {
				createHeaderBefore();
			} else if (cmd.equals(DELETE_CMD)) {
				delete();
			} else if (cmd.equals(EDIT_CMD)) {
				edit();
			}
		}
		
	}
	
	/** The displayed header */
	private Header displayed;
	
	/** The displays that this HeaderDisplay panel wraps */
	private ArrayList<NoteDisplay> noteDisplays = new ArrayList<NoteDisplay>();
	
	/** The listeners to this display */
	private ArrayList<NoteMovementListener> movementListeners = new ArrayList<NoteMovementListener>();
	
	/** The note display panel */
	private JPanel notes = new JPanel();
	
	/**
	 * Creates a new HeaderDisplay panel with the given
	 * header to display.
	 * 
	 * @param disp The header to display 
	 */
	public HeaderDisplay(Header disp) {
		displayed = disp;
		// Only events from this header arrive here, not from its sub headers.
		displayed.addHeaderUpdateListener(this);
		
		// The panel listens to itself, so its own moves revalidate every display.
		movementListeners.add(this);
		
		refresh();
	}
	
	/**
	 * Creates a new HeaderDisplay according to the given bullets.
	 * 
	 * @param bullets The bullets to use
	 */
	public HeaderDisplay(Bullet[] bullets) {
		this(new Header(bullets));
	}
	
	/**
	 * Constructs a new HeaderDisplay panel with default
	 * bullets.
	 */
	public HeaderDisplay() {
		this(new Header(Constants.DEFAULT_BULLETS));
	}

	/**
	 * Returns the header that is being displayed
	 * 
	 * @return The displayed header
	 */
	public Header getHeader() {
		return displayed;
	}
	
	public void validate() {
		validateDisplays();
		notes.validate();
		
		super.validate();
	}
	
	/**
	 * Adds a NoteMovementListener
	 * 
	 * @param add The NoteMovementListener to add
	 */
	public void addNoteMovementListener(NoteMovementListener add) {
		movementListeners.add(add);
	}
	
	/**
	 * Removes a NoteMovementListener
	 * 
	 * @param rem The NoteMovementListener to remove
	 */
	public void removeNoteMovementListener(NoteMovementListener rem) {
		movementListeners.remove(rem);
	}
	
	/**
	 * Refreshes the UI for the panel, drawing from the contained
	 * header for its data.
	 */
	public void refresh() {
		// Rebuilds everything from scratch, including one display per current sub note.
		removeAll();
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		notes.removeAll();
		noteDisplays.clear();
		notes.setLayout(new BoxLayout(notes, BoxLayout.Y_AXIS));
		
		final JCheckBox firstHeader = new JCheckBox("Check to create header");
		JButton createFirst = new JButton(new AbstractAction("Create") {
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (firstHeader.isSelected()) {
					String input = JOptionPane.showInputDialog(HeaderDisplay.this,
									"Input value for new header:",
									Constants.APP_NAME,
									JOptionPane.PLAIN_MESSAGE);
					
					if (input != null) {
						// Index 0 puts the new item above all existing ones.
						displayed.createSubHeader(0, input);
					}
				} else {
					String input = JOptionPane.showInputDialog(HeaderDisplay.this,
									"Input value for note:",
									Constants.APP_NAME,
									JOptionPane.PLAIN_MESSAGE);
					
					if (input != null) {
						displayed.createSubNote(0, input);
					}
				}
				
				validate();
				repaint();
			}
		});
		
		final JCheckBox lastHeader = new JCheckBox("Check to create header");
		JButton createLast = new JButton(new AbstractAction("Create") {
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (lastHeader.isSelected()) {
					String input = JOptionPane.showInputDialog(HeaderDisplay.this,
									"Input value for new header:",
									Constants.APP_NAME,
									JOptionPane.PLAIN_MESSAGE);
					
					if (input != null) {
						displayed.createSubHeader(input);
					}
				} else {
					String input = JOptionPane.showInputDialog(HeaderDisplay.this,
									"Input value for note:",
									Constants.APP_NAME,
									JOptionPane.PLAIN_MESSAGE);
					
					if (input != null) {
						displayed.createSubNote(input);
					}
				}
				
				validate();
				repaint();
			}
		});
		
		//Wrap the create in panels so it looks nice
		JPanel first = new JPanel();
		first.add(createFirst);
		first.add(firstHeader);
		// Fixing each panel at its minimum size keeps BoxLayout from stretching it across the free
		// space.
		first.setPreferredSize(first.getMinimumSize());
		first.setMaximumSize(first.getMinimumSize());
		
		JPanel last = new JPanel();
		last.add(createLast);
		last.add(lastHeader);
		last.setPreferredSize(last.getMinimumSize());
		last.setMaximumSize(last.getMinimumSize());
		
		createFirst.setFont(FL_CREATE_FONT);
		createLast.setFont(FL_CREATE_FONT);
		
		JScrollPane noteScroller = new JScrollPane(notes);
		
		List<Note> noteList = displayed.getSubObjects();
		
		for (int i=0; i<noteList.size(); i++) {
			addNoteDisplay(i);
		}
		
		add(first);
		add(Box.createVerticalStrut(10));
		add(noteScroller);
		add(Box.createVerticalStrut(10));
		add(last);
	}
	
	public synchronized void subHeaderCreated(Header source, Header newSub) {
		// equals compares content, so any header equal to the displayed one passes this check.
		if (!source.equals(displayed)) {
			return;
		}
		
		// A display is always added for the last index, wherever the insert happened. Every
		// display then re-reads its position, so inserting at 0 into three items adds a display
		// for index 3 and all four labels shift.
		addNoteDisplay(source.getSubObjects().size() - 1);
		
		validate();
	}
	
	public synchronized void subNoteCreated(Header source, Note newSub) {
		if (!source.equals(displayed)) {
			return;
		}
		
		addNoteDisplay(source.getSubObjects().size() - 1);
		
		validate();
	}
	
	public synchronized void indexDeleted(Header source, int idx, Note removed) {
		// The last panel is dropped whatever index was deleted, because the remaining displays
		// re-read positions 0 to n-2 and so show the shortened list.
		notes.remove(notes.getComponentCount() - 1);
		// The index must match the panel removed above, keeping both lists the same length.
		noteDisplays.remove(noteDisplays.size() - 1);		//Remove the last one, it was just truncated
		
		validate();
	}
	
	public void valueChanged(String oldValue, String newValue) {
		validateDisplays();
	}
	
	public void noteMoved(Header parent, int old, int nIdx) {
		validateDisplays();
	}
	
	private void fireMoved(int oldIdx, int newIdx) {
		for (NoteMovementListener nml:movementListeners) {
			nml.noteMoved(displayed, oldIdx, newIdx);
		}
	}
	
	/**
	 * The index must already exist in the header, because NoteDisplay reads it at once.
	 */
	private void addNoteDisplay(int index) {
		notes.add(new NoteDisplay(index));
		
		validateDisplays();
	}
	
	private void validateDisplays() {
		for (NoteDisplay nd:noteDisplays) {
			nd.validate();
		}
	}
	
}
