/*
 * Main application window: a tab pane holds one outline display per notes file or untitled
 * outline. A File menu creates, saves, saves as, exports as text and loads; a View menu toggles
 * notes in the tree and rebuilds every tree. Files are written and read by Java object
 * serialization of the root Header. Each tab's display remembers its own file, which the save
 * actions use to name the tab afterwards. main builds and shows the frame on the Swing event
 * thread.
 */
package net.sourceforge.nc.onc.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.sourceforge.nc.onc.Constants;
import net.sourceforge.nc.onc.data.Header;

public class ONCMainFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private JTabbedPane pane = new CloseableJTabbedPane();
	
	private JFileChooser chooser = new JFileChooser();
	
	private static final ImageIcon NC_IMAGE = new ImageIcon(ONCMainFrame.class.getResource("NotesCreator.png"));
	
	public ONCMainFrame() {
		super(Constants.APP_NAME);
		setIconImage(NC_IMAGE.getImage());
		// Starts with one untitled, empty outline. Every tab this class adds is a
		// FiledTreeDisplay, which the menu actions rely on when they cast tab contents.
		pane.add("Untitled", new FiledTreeDisplay());
		setContentPane(pane);
		setupMenu();
	}
	
	private void setupMenu() {
		JMenuBar menu = new JMenuBar();
		
		JMenu file = new JMenu("File");
		JMenu view = new JMenu("View");
		
		JMenuItem newHeader = new JMenuItem(new AbstractAction("New") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				pane.addTab("Untitled", new FiledTreeDisplay());
			}
			
		});
		
		JMenuItem save = new JMenuItem(new AbstractAction("Save") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Component component = pane.getSelectedComponent();
				if(component == null) return;
				FiledTreeDisplay display = (FiledTreeDisplay) component;
				try {
					display.save();
				} catch (Exception exc) {
					String msg = exc.getMessage();
					exc.printStackTrace();
					JOptionPane.showMessageDialog(ONCMainFrame.this, "Error saving notes file. Reason: "
							+ ((msg == null || msg.isEmpty()) ? "Unknown" : msg), 
							Constants.APP_NAME + " - Save Error", JOptionPane.ERROR_MESSAGE);
				}
				// Runs even after a failed save. The title follows the file name, which save may
				// have extended with the file extension.
				if(display.file != null)
					pane.setTitleAt(pane.getSelectedIndex(), display.file.getName());
			}
			
		});
		
		JMenuItem saveAs = new JMenuItem(new AbstractAction("Save As") {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Component component = pane.getSelectedComponent();
				if(component == null) return;
				FiledTreeDisplay display = (FiledTreeDisplay) component;
				try {
					display.saveAs();
				} catch (Exception exc) {
					String msg = exc.getMessage();
					exc.printStackTrace();
					JOptionPane.showMessageDialog(ONCMainFrame.this, "Error saving notes file. Reason: "
							+ ((msg == null || msg.isEmpty()) ? "Unknown" : msg), 
							Constants.APP_NAME + " - Save Error", JOptionPane.ERROR_MESSAGE);
				}
				if(display.file != null)
					pane.setTitleAt(pane.getSelectedIndex(), display.file.getName());
			}
			
		});
		
		// A file that cannot be opened or read, or whose content is not a Header, ends in the
		// error dialog with no tab added.
		JMenuItem load = new JMenuItem(new AbstractAction("Load") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int choice = chooser.showOpenDialog(ONCMainFrame.this);
				if(choice == JFileChooser.APPROVE_OPTION) {
					File f = chooser.getSelectedFile();
					try {
						pane.addTab(f.getName(), new FiledTreeDisplay(f));
					} catch (Exception exc) {
						String msg = exc.getMessage();
						exc.printStackTrace();
						JOptionPane.showMessageDialog(ONCMainFrame.this, "Error loading notes file. Reason: "
								+ ((msg == null || msg.isEmpty()) ? "Unknown" : msg), 
								Constants.APP_NAME + " - Save Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			
		});
		
		JMenuItem writeHuman = new JMenuItem(new AbstractAction("Write as text") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Component component = pane.getSelectedComponent();
				if(component == null) return;
				FiledTreeDisplay display = (FiledTreeDisplay) component;
				try {
					display.writeTextFormat();
				} catch (Exception exc) {
					String msg = exc.getMessage();
					exc.printStackTrace();
					JOptionPane.showMessageDialog(ONCMainFrame.this, "Error saving notes file. Reason: "
							+ ((msg == null || msg.isEmpty()) ? "Unknown" : msg), 
							Constants.APP_NAME + " - Save Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		});
		
		JCheckBoxMenuItem showNotes = new JCheckBoxMenuItem(new AbstractAction("Show Notes In Tree") {
								
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				JCheckBoxMenuItem src = (JCheckBoxMenuItem) evt.getSource();
				HeaderTreeDisplay.noteDisplayEnabled = src.isSelected();
				for(int i = 0; i < pane.getTabCount(); i++) {
					FiledTreeDisplay disp = (FiledTreeDisplay)pane.getComponentAt(i);
					disp.refreshTree();
				}
			}
			
		});
		
		JMenuItem refresh = new JMenuItem(new AbstractAction("Refresh") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				for(int i = 0; i < pane.getTabCount(); i++) {
					FiledTreeDisplay disp = (FiledTreeDisplay)pane.getComponentAt(i);
					disp.refreshTree();
				}
			}
			
		});
		
		// Starts the check box in step with the flag's current value.
		showNotes.setSelected(HeaderTreeDisplay.noteDisplayEnabled);
		
		file.add(newHeader);
		file.add(save);
		file.add(saveAs);
		file.add(new JSeparator());
		file.add(writeHuman);
		file.add(new JSeparator());
		file.add(load);
		
		view.add(showNotes);
		view.add(refresh);

		menu.add(file);
		menu.add(view);
		
		setJMenuBar(menu);
	}
	
	/**
	 * Outline display tied to the file it was loaded from or last saved to; the file is null until
	 * the first save.
	 */
	private class FiledTreeDisplay extends HeaderTreeDisplay {
		private static final long serialVersionUID = 1L;
		
		private File file;
		
		/**
		 * This tab's own chooser, used for Save As and text export, separate from the frame's Load
		 * chooser.
		 */
		private JFileChooser chooser = new JFileChooser();

		public FiledTreeDisplay(File loadFrom) throws FileNotFoundException, IOException, ClassNotFoundException {
			super(loadHeader(loadFrom));
			this.file = loadFrom;
		}

		/**
		 * Uses the no-argument HeaderTreeDisplay constructor, so the outline starts from an empty
		 * root header.
		 */
		public FiledTreeDisplay() {
			this.file = null;
		}
		
		public void save() throws FileNotFoundException, IOException {
			// With no file yet, saveAs picks one and calls back here with the file set; cancelling
			// the dialog writes nothing.
			if(file == null) {
				saveAs();
			} else {
				// Adds the extension when missing, so notes becomes notes plus FILE_EXTENSION, and
				// keeps the new name for later saves and the tab title.
				if(!file.getName().endsWith(Constants.FILE_EXTENSION))
					file = new File(file.getAbsolutePath() + Constants.FILE_EXTENSION);
				ObjectOutputStream fOut = new ObjectOutputStream(new FileOutputStream(file));
				fOut.writeObject(getRootHeader());
				fOut.close();
			}
		}
		
		public void saveAs() throws FileNotFoundException, IOException {
			// Opens the dialog at this tab's file, when it has one.
			if(file != null) { 
				chooser.setCurrentDirectory(file);
			}
			int chosen = chooser.showSaveDialog(ONCMainFrame.this);
			if(chosen == JFileChooser.APPROVE_OPTION) {
				file = chooser.getSelectedFile();
				save();
			}
		}

		public void writeTextFormat() throws FileNotFoundException {
			if(file != null) {
				chooser.setCurrentDirectory(file);
			}
			int chosen = chooser.showDialog(ONCMainFrame.this, "Write");
			
			if(chosen == JFileChooser.APPROVE_OPTION) {
				File writeTo = chooser.getSelectedFile();
				// The chosen name gets the text extension appended when it lacks it; the tab's own
				// file is left unchanged.
				if(!writeTo.getName().endsWith(Constants.HUMAN_READABLE_EXTENSION))
					writeTo = new File(writeTo.getAbsolutePath() + Constants.HUMAN_READABLE_EXTENSION);
				PrintWriter pw = new PrintWriter(new FileOutputStream(writeTo));
				GregorianCalendar cal = new GregorianCalendar();
				Date date = new Date();
				cal.setTime(date);
				// The month is printed plus one because Calendar months count from zero, so March,
				// held as 2, prints as 3; the date reads day/month/year.
				pw.println((file != null ? file.getName() : "Untitled") + " in text format, written on " + cal.get(Calendar.DAY_OF_MONTH)
						+ "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) + " by " + Constants.APP_NAME);
				// The outline text itself is produced by the root header.
				getRootHeader().writeHumanReadable(pw);
				pw.flush();
				pw.close();
			}
		}
	}
	
	/**
	 * Starts the program: shows a new main frame.
	 * 
	 * @param args Not used
	 */
	public static void main(String[] args) {
		// Swing components are built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ONCMainFrame frame = new ONCMainFrame();
				frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
				frame.setSize(900, 600);
				frame.setVisible(true);
			}
		});
	}
	
	private static Header loadHeader(File from) throws FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(from));
		// Reads one serialized object. Anything that is not a Header fails the cast with an
		// exception, which the Load action reports.
		Header head = (Header) in.readObject();
		in.close();
		return head;
	}
}
