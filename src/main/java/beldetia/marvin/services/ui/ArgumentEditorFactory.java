/*
 * Builds the table-backed argument editor. That editor is its own table model: it keeps the
 * argument list and a map from each supported class's simple name to the class. The table reads
 * rows through getValueAt and writes edits back through setValueAt, which adds, renames, retypes
 * or removes list entries. Each change fires the matching table event so the view stays in step.
 * The type column edits through a combo box of the supported simple names.
 */
package beldetia.marvin.services.ui;

import beldetia.marvin.services.ServiceArgument;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class ArgumentEditorFactory {

    private ArgumentEditorFactory() {
    }

    public static ServiceArgumentEditor createServiceArgumentEditor(boolean editable, Set<Class<?>> supportedClasses) {
        return new TableArgumentEditor(editable, supportedClasses);
    }

    /**
     * Edits the arguments in a table of names and types. When editable, the last row is blank:
     * typing a name into it adds an argument, and clearing a name removes its argument.
     */
    private static class TableArgumentEditor extends AbstractTableModel implements ServiceArgumentEditor {
        private final boolean editable;
        /**
         * A TreeMap keyed by simple name, so the combo lists the types in name order. Two classes
         * with the same simple name share one key, and the one iterated last wins.
         */
        private final Map<String, Class<?>> types = new TreeMap<String, Class<?>>();
        private final List<ServiceArgument> arguments = new ArrayList<ServiceArgument>();
        private JTable table = null;

        TableArgumentEditor(boolean editable, Set<Class<?>> supportedClasses) {
            this.editable = editable;
            for (Class<?> type : supportedClasses) {
                types.put(type.getSimpleName(), type);
            }
        }

        private Class<?> defaultType() {
            // String is preferred when it is supported; otherwise the type whose simple name sorts
            // first is used. An empty supported set makes next() throw NoSuchElementException when
            // a row is added.
            return types.containsValue(String.class) ? String.class : types.values().iterator().next();
        }

        public Component getEditor() {
            if (null == table) {
                table = new JTable(this);
                // The combo's choices are fixed from the type names at the first getEditor() call.
                // Only column 1 gets it, while names use the default text editor.
                table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(types.keySet().toArray())));
            }
            return table;
        }

        public boolean hasValidArguments() {
            final Set<String> names = new HashSet<String>();
            for (ServiceArgument arg : arguments) {
                // Only duplicate names make the list invalid. For example, "a", "b", "a" fails at
                // the third entry, while empty or unusual names pass.
                if (!names.add(arg.getName())) {
                    return false;
                }
            }
            return true;
        }

        public List<ServiceArgument> getServiceArguments() {
            // The caller gets a copy, so changing it does not alter the rows.
            return new ArrayList<ServiceArgument>(arguments);
        }

        public void setServiceArguments(List<ServiceArgument> arguments) {
            this.arguments.clear();
            this.arguments.addAll(arguments);
            // The whole table is redrawn, because the row count may differ arbitrarily.
            fireTableDataChanged();
        }

        public int getRowCount() {
            // The extra row is the blank entry row, present only when editable.
            return arguments.size() + (editable ? 1 : 0);
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return (0 == column) ? "Name" : "Type";
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Names can be typed in every row, including the blank one. The type can only change
            // on existing rows, since the blank row has no argument to retype.
            return editable && ((0 == column) || (row < arguments.size()));
        }

        public Object getValueAt(int row, int column) {
            // The blank row shows null in both columns.
            if (row >= arguments.size()) {
                return null;
            }
            final ServiceArgument arg = arguments.get(row);
            return (0 == column) ? arg.getName() : arg.getType().getSimpleName();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // A null value counts as empty, and text is trimmed, so " a " is stored as "a".
            final String text = (null == value) ? "" : value.toString().trim();
            // This is the blank row. A non-empty name appends an argument of the default type;
            // empty text leaves everything unchanged. For example, with 0 arguments, typing "a" in
            // row 0 makes 1 argument, so the new blank row is row 1.
            if (row == arguments.size()) {
                if (text.length() > 0) {
                    arguments.add(new ServiceArgument(text, defaultType()));
                    // The insert event is for the new blank row below, and the update is for the
                    // row that just became an argument.
                    fireTableRowsInserted(row + 1, row + 1);
                    fireTableRowsUpdated(row, row);
                }
            }
            else if (1 == column) {
                // The type is looked up by the chosen simple name and the name is kept.
                // ServiceArgument is immutable, so a new one replaces the old.
                arguments.set(row, new ServiceArgument(arguments.get(row).getName(), types.get(text)));
                fireTableRowsUpdated(row, row);
            }
            else if (text.length() > 0) {
                arguments.set(row, new ServiceArgument(text, arguments.get(row).getType()));
                fireTableRowsUpdated(row, row);
            }
            else {
                // Clearing an existing name removes that argument, and every row below it moves up
                // by one.
                arguments.remove(row);
                fireTableRowsDeleted(row, row);
            }
        }
    }
}
