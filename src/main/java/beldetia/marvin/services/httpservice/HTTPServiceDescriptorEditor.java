/*
 * Builds a Swing form for editing an HTTP service: a URL field, a GET/POST choice and an argument
 * table, each created lazily on first access. Every edit to the URL text or the arguments reruns
 * updateValid, which recomputes one valid flag and fires "EditorValid" from the panel.
 * getDescriptor commits any pending table edit, revalidates and returns a new descriptor, or null
 * while the form is invalid. setDescriptor loads a descriptor into the widgets, or resets them
 * when given null.
 */
package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceArgument;
import beldetia.marvin.services.ServiceDescriptorEditor;
import beldetia.marvin.services.ui.ArgumentEditorFactory;
import beldetia.marvin.services.ui.ServiceArgumentEditor;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class HTTPServiceDescriptorEditor implements ServiceDescriptorEditor<HTTPServiceDescriptor> {
    /**
     * The argument value types the argument editor is asked to support.
     */
    private static final Set<Class<?>> supportedClasses = Collections.unmodifiableSet(new HashSet<Class<?>>(Arrays.asList(Boolean.class, Double.class, Integer.class, String.class)));

    private JPanel panel = null;
    private JTextField urlField = null;
    private JComboBox methodComboBox = null;
    private ServiceArgumentEditor argumentEditor = null;

    /**
     * Result of the last updateValid run; it starts false, so an untouched form counts as invalid
     * until an edit or getDescriptor triggers validation.
     */
    private boolean valid = false;

    private JPanel panel() {
        if (null == panel) {
            final CellConstraints cc = new CellConstraints();
            // Labels sit in column 1 and fields span columns 3 to 7; rows 2 and 4 hold the URL and
            // method, and row 8 grows to hold the argument table.
            final FormLayout layout = new FormLayout("pref, 2dlu, fill:min:grow, 4dlu, fill:min:grow, 2dlu, pref", "2dlu, min, 2dlu, min, 2dlu, min, 2dlu, fill:min:grow, 2dlu");
            // Keeps columns 3 and 5 the same width as the panel resizes.
            layout.setColumnGroups(new int[][] { { 3, 5 } });

            panel = new JPanel(layout);
            panel.add(new JLabel("Service URL: "), cc.xy(1, 2));
            panel.add(urlField(), cc.xyw(3, 2, 5));
            panel.add(new JLabel("Call Method: "), cc.xy(1, 4));
            panel.add(methodComboBox(), cc.xyw(3, 4, 5));
            panel.add(new JScrollPane(argumentEditor().getEditor()), cc.xyw(1, 8, 7));
        }
        return panel;
    }

    private JTextField urlField() {
        if (null == urlField) {
            urlField = new JTextField();
            // Inserts, removals and attribute changes all revalidate, so the flag follows every
            // keystroke in the URL.
            urlField.getDocument().addDocumentListener(new DocumentListener() {
                private void onDocumentChange(DocumentEvent e) {
                    updateValid();
                }

                public void removeUpdate(DocumentEvent e) {
                    onDocumentChange(e);
                }

                public void insertUpdate(DocumentEvent e) {
                    onDocumentChange(e);
                }

                public void changedUpdate(DocumentEvent e) {
                    onDocumentChange(e);
                }
            });
        }
        return urlField;
    }

    private ServiceArgumentEditor argumentEditor() {
        if (null == argumentEditor) {
            argumentEditor = ArgumentEditorFactory.createServiceArgumentEditor(true, supportedClasses);

            final Component comp = argumentEditor.getEditor();
            // Table edits are only observed when the editor component is a JTable; the
            // "serviceArgument" listener below covers any component that reports that property.
            if (comp instanceof JTable) {
                ((JTable)comp).getModel().addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        updateValid();
                    }
                });
            }
            
            final PropertyChangeListener listener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    updateValid();
                }
            };
            argumentEditor.getEditor().addPropertyChangeListener("serviceArgument", listener);
        }
        return argumentEditor;
    }

    private void updateValid() {
        final boolean oldValid = valid;
        try {
            // The text must parse as a URL and have a non-empty host: a string with no scheme
            // throws MalformedURLException, and a URL with an empty host part fails the length
            // check.
            valid = new URL(urlField().getText()).getHost().length() > 0;
        }
        catch (MalformedURLException ignore) {
            valid = false;
        }
        // Both conditions must hold, so a well-formed URL with bad arguments is still invalid.
        valid = valid && argumentEditor().hasValidArguments();
        // Fired on the panel, not through propertyChangeSupport; a boolean property change is only
        // delivered when the old and new values differ, so listeners hear transitions only.
        getEditor().firePropertyChange("EditorValid", oldValid, valid);
    }

    private JComboBox methodComboBox() {
        if (null == methodComboBox) {
            methodComboBox = new JComboBox(new String[] {"GET", "POST"});
        }
        return methodComboBox;
    }

    public JComponent getEditor() {
        return panel();
    }

    public HTTPServiceDescriptor getDescriptor() {
        final Component comp = argumentEditor.getEditor();
        // Commits a cell still being edited so the value being typed is included; if the editor
        // refuses to stop, the edit is cancelled and the typed value is discarded.
        if ((comp instanceof JTable) && ((JTable)comp).getCellEditor() != null) {
            if (!((JTable)comp).getCellEditor().stopCellEditing()) {
                ((JTable)comp).getCellEditor().cancelCellEditing();
            }
        }
        // Revalidates here because the committed cell edit may have changed the arguments after
        // the last event.
        updateValid();
        if (isValid()) {
            final HTTPServiceDescriptor descr = new HTTPServiceDescriptor();
            // Stored trimmed, while validation reads the untrimmed text.
            descr.setURL(urlField().getText().trim());
            // String.valueOf turns an empty selection into the text "null" instead of failing.
            descr.setMethodName(String.valueOf(methodComboBox().getSelectedItem()));
            for (ServiceArgument arg : argumentEditor().getServiceArguments()) {
                descr.addArgument(arg);
            }
            return descr;
        }
        return null;
    }

    public void setDescriptor(HTTPServiceDescriptor descr) {
        // A null descriptor resets to an empty URL, GET and no arguments; setText fires document
        // events, so validity is recomputed.
        urlField().setText((null == descr) ? "" : descr.getURL());
        methodComboBox().setSelectedItem((null == descr) ? "GET" : descr.getMethodName());
        argumentEditor().setServiceArguments((null == descr) ? Collections.EMPTY_LIST : descr.getArguments());
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Kept apart from the panel's own listener list, which is where "EditorValid" is fired.
     */
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }


}
