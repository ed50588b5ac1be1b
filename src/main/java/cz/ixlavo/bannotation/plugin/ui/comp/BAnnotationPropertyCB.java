package cz.ixlavo.bannotation.plugin.ui.comp;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Special combobox that does not allow multiplication of its listeners
 *
 */
public class BAnnotationPropertyCB extends JComboBox<Object> {
	
	private static final long serialVersionUID = -1744687699959458893L;

	private ActionListener listener;


	/**
	 * @param inListener Action listener to be added to this combobox; 
	 */
	public void addActionListener(ActionListener inListener) {
		// Later listeners are dropped until removeActionListener() clears the slot, so a selection
		// triggers one handler.
		if (listener == null) {
			listener = inListener;
			super.addActionListener(listener);
		}
	}
	
	/**
	 * Method sets listener of this combobox to null.
	 */
	public void removeActionListener() {
		// Only the listener held in the field is removed.
		if (listener != null) {
			super.removeActionListener(listener);
			listener = null;
		}
	}
	
	
}
