package cz.ixlavo.bannotation.plugin.ui.comp;

import java.awt.event.FocusListener;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Simple JTable that allows addition of only one list
 * selection listener. Useful especially in case of changing
 * models for the table.
 * 
 *
 */
public class BAnnotationTable extends JTable {
	
	private static final long serialVersionUID = -8346410081026668140L;

	/**
	 * Each field holds the one listener of its kind added through this class, or null. The
	 * explicit null is assigned after super() returns, so the UI's own focus listener, which
	 * JTable's constructor adds through addFocusListener, does not keep the slot.
	 */
	private ListSelectionListener selectionListener;
	private FocusListener focusListener = null;

	public BAnnotationTable() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param model table model for rows and columns
	 */
	public BAnnotationTable(AbstractTableModel model) {
		super();
		setModel(model);
	}	
	
	/**
	 * @param inListener list selection listener to add to this table
	 */
	public void addListSelectionListener (ListSelectionListener inListener) {
		// The listener is attached to the current selection model; if that model is replaced, it
		// stays on the old one while this field still blocks a new one.
		if (selectionListener == null) {
			selectionListener = inListener;
			getSelectionModel().addListSelectionListener(selectionListener);
		} 
	}
	
	/**
	 * Removes the list selection listener of this table.
	 */
	public void removeListSelectionListener () {
		if (selectionListener != null) {
			getSelectionModel().removeListSelectionListener(selectionListener);
			selectionListener = null;
		} 
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#addFocusListener(java.awt.event.FocusListener)
	 */
	@Override
	public void addFocusListener(FocusListener inListener) {
		// Further focus listeners are ignored until removeFocusListener() frees the slot.
		if (focusListener == null) {
			focusListener = inListener;
			super.addFocusListener(focusListener);
		}
	}
	
	public void removeFocusListener() {
		if (focusListener != null) {
			super.removeFocusListener(focusListener);
			focusListener = null;
		}
	}

}
