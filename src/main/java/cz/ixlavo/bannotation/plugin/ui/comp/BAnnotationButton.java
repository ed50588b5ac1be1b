package cz.ixlavo.bannotation.plugin.ui.comp;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * SimpleAction button that does not allow multiplication of its
 * action listeners. Useful when you want to be able to change the action
 * of the JButton.
 *
 */
public class BAnnotationButton extends JButton  {

	private static final long serialVersionUID = -599692298879705179L;

	/**
	 * Holds the one listener added through this class, or null when none is set.
	 */
	private ActionListener listener;


	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#addActionListener(java.awt.event.ActionListener)
	 */
	@Override
	public void addActionListener(ActionListener inListener) {
		// Further listeners are ignored until removeActionListener() clears the slot, so each
		// click runs only one action.
		if (listener == null) {
			listener = inListener;
			super.addActionListener(inListener);
		}
	}
	

	public void removeActionListener() {
		if (listener != null) {
			super.removeActionListener(listener);
			listener = null;
		}
	}
	
	
}
