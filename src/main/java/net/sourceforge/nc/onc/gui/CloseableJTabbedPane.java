package net.sourceforge.nc.onc.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose every tab carries a small button
 * that closes that tab.
 *
 */
public class CloseableJTabbedPane extends JTabbedPane {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The title and close button shown on a tab.
	 *
	 */
	private class CloseTab extends JPanel {
		
		private static final long serialVersionUID = 1L;

		/** The label showing the tab's title */
		private JLabel title;
		
		/**
		 * Creates the tab with the given title.
		 * 
		 * @param text The title to show
		 */
		public CloseTab(String text) {
			super(new FlowLayout(FlowLayout.LEFT, 4, 0));
			setOpaque(false);
			
			title = new JLabel(text);
			JButton close = new JButton(new AbstractAction("x") {
				
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					int idx = indexOfTabComponent(CloseTab.this);
					if (idx != -1) {
						removeTabAt(idx);
					}
				}
			});
			close.setMargin(new Insets(0, 2, 0, 2));
			close.setToolTipText("Close this tab");
			
			add(title);
			add(close);
		}
	}
	
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		setTabComponentAt(indexOfComponent(component), new CloseTab(title));
	}
	
	@Override
	public void setTitleAt(int index, String title) {
		super.setTitleAt(index, title);
		Component tab = getTabComponentAt(index);
		if (tab instanceof CloseTab) {
			((CloseTab) tab).title.setText(title);
		}
	}
	
}
