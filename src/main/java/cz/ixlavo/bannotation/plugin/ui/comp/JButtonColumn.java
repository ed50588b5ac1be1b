package cz.ixlavo.bannotation.plugin.ui.comp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Shows a button in every cell of one table column. A click on the button of an editable cell
 * selects that row and runs the given action. The action is called directly, not bound to the
 * button, so its own enabled state does not matter.
 */
public class JButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

	private static final long serialVersionUID = 2430519457612563961L;

	private JTable table;
	private Action action;
	private JButton renderButton = new JButton();
	private JButton editButton = new JButton();
	private Object editorValue = "";

	public JButtonColumn(JTable table, Action action, int column) {
		this.table = table;
		this.action = action;
		editButton.addActionListener(this);
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		tableColumn.setCellRenderer(this);
		tableColumn.setCellEditor(this);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		renderButton.setText(value == null ? "" : value.toString());
		// Only rows whose cell is editable (datasets with a summary) show an active button.
		renderButton.setEnabled(table.isCellEditable(row, column));
		return renderButton;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		editorValue = value == null ? "" : value;
		editButton.setText(editorValue.toString());
		return editButton;
	}

	@Override
	public Object getCellEditorValue() {
		return editorValue;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int row = table.getEditingRow();
		fireEditingStopped();
		table.setRowSelectionInterval(row, row);
		action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
	}
}
