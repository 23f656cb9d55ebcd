/*
 * Tests two pieces. The first is the HTTP descriptor editor: it should round-trip a descriptor's
 * URL, method and arguments, and report validity changes as "EditorValid" events. The second is
 * the editable argument table, driven through JTable.setValueAt just as cell edits arrive. That
 * test checks how rows are added, retyped and removed, and when duplicate names make the list
 * invalid.
 */
package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceArgument;
import beldetia.marvin.services.ui.ArgumentEditorFactory;
import beldetia.marvin.services.ui.ServiceArgumentEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HTTPServiceDescriptorEditorTest {

    @Test
    public void editsADescriptorAndTellsWhetherItIsValid() {
        final HTTPServiceDescriptor descr = new HTTPServiceDescriptor();
        descr.setURL("http://example.org/service");
        descr.setMethodName("POST");
        descr.addArgument(new ServiceArgument("n", Integer.class));
        descr.addArgument(new ServiceArgument("on", Boolean.class));

        final HTTPServiceDescriptorEditor editor = new HTTPServiceDescriptorEditor();
        final List<Object> fired = new ArrayList<Object>();
        // The listener is attached before setDescriptor, so the validity event caused by that call
        // is captured.
        editor.getEditor().addPropertyChangeListener("EditorValid", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                fired.add(evt.getNewValue());
            }
        });
        editor.setDescriptor(descr);
        final HTTPServiceDescriptor edited = editor.getDescriptor();
        assertEquals("http://example.org/service", edited.getURL());
        assertEquals("POST", edited.getMethodName());
        assertEquals(2, edited.getArgumentCount());
        assertEquals("on", edited.getArgument(1).getName());
        assertSame(Boolean.class, edited.getArgument(1).getType());

        editor.setDescriptor(null);
        assertFalse(editor.isValid());
        assertNull(editor.getDescriptor());
        // The list records the validity changes in order: true when the full descriptor was set,
        // false when it was cleared with null.
        assertEquals(Arrays.<Object>asList(true, false), fired);
    }

    @Test
    public void theTableAddsRemovesAndChecksArguments() {
        // The table is editable and supports Integer and String, so new rows default to String.
        final ServiceArgumentEditor arguments = ArgumentEditorFactory.createServiceArgumentEditor(true, new HashSet<Class<?>>(Arrays.asList(Integer.class, String.class)));
        final JTable table = (JTable) arguments.getEditor();
        // Row 0 is the blank row. The padded name is trimmed and added as "a", and the blank row
        // moves to row 1.
        table.setValueAt(" a ", 0, 0);
        // The type is chosen by simple name, as the combo would pass it.
        table.setValueAt("Integer", 0, 1);
        // Row 1 is now the blank row, so this adds "b" of type String.
        table.setValueAt("b", 1, 0);
        assertTrue(arguments.hasValidArguments());
        // Renaming "b" to "a" creates a duplicate name.
        table.setValueAt("a", 1, 0);
        assertFalse(arguments.hasValidArguments());

        // Clearing row 0 removes the Integer "a". The String "a" moves up to row 0, which leaves 1
        // argument plus the blank row, so the count is 2.
        table.setValueAt("", 0, 0);
        assertTrue(arguments.hasValidArguments());
        assertEquals(2, table.getRowCount());
        final ServiceArgument left = arguments.getServiceArguments().get(0);
        assertEquals("a", left.getName());
        assertSame(String.class, left.getType());
    }
}
