/*
 * A Swing launcher for calling one HTTP service. It opens a window with the HTTP descriptor editor
 * and a Call button, asks for each argument value in turn, then shows the response or the error.
 * The frame and the button are each built lazily on first access. frame() calls callButton(), so
 * the button's listener on the editor component's "EditorValid" property is registered while the
 * window is assembled. call() reads the editor's current descriptor and passes the entered values
 * to that descriptor's own handler.
 */
package beldetia.marvin;

import beldetia.marvin.services.ServiceArgument;
import beldetia.marvin.services.ServiceException;
import beldetia.marvin.services.httpservice.HTTPServiceDescriptor;
import beldetia.marvin.services.httpservice.HTTPServiceDescriptorEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class Marvin {
    private final HTTPServiceDescriptorEditor editor = new HTTPServiceDescriptorEditor();
    private JFrame frame = null;
    private JButton callButton = null;

    private JFrame frame() {
        if (null == frame) {
            // The editor gets a fresh, empty descriptor before its component is placed, so the
            // window always opens on a new service.
            editor.setDescriptor(new HTTPServiceDescriptor());
            frame = new JFrame(new HTTPServiceDescriptor().getSimpleName());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(editor.getEditor(), BorderLayout.CENTER);
            frame.add(callButton(), BorderLayout.SOUTH);
            frame.setSize(500, 350);
        }
        return frame;
    }

    private JButton callButton() {
        if (null == callButton) {
            callButton = new JButton("Call");
            // The starting state comes from isValid(), because the listener below only reports
            // later changes.
            callButton.setEnabled(editor.isValid());
            editor.getEditor().addPropertyChangeListener("EditorValid", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // Boolean.TRUE.equals turns a null or non-Boolean new value into false, which
                    // disables the button.
                    callButton.setEnabled(Boolean.TRUE.equals(evt.getNewValue()));
                }
            });
            callButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    call();
                }
            });
        }
        return callButton;
    }

    private void call() {
        final HTTPServiceDescriptor descr = editor.getDescriptor();
        if (null == descr) {
            return;
        }
        // There is one value slot per declared argument, filled in the same order as the
        // descriptor's arguments.
        final Object[] values = new Object[descr.getArgumentCount()];
        for (int i = 0; i < values.length; ++i) {
            final ServiceArgument arg = descr.getArgument(i);
            // Each prompt shows the argument's name and its type's simple name, for example "n
            // (Integer):". The value is kept as the entered String.
            values[i] = JOptionPane.showInputDialog(frame(), arg.getName() + " (" + arg.getType().getSimpleName() + "):");
            // showInputDialog returns null on Cancel, so cancelling any prompt drops the whole
            // call and nothing is sent.
            if (null == values[i]) {
                return;
            }
        }
        try {
            final String result = descr.getServiceHandler().callService(descr, values);
            System.out.println(result);
            // The response is shown in a scrolling text area of 15 rows by 50 columns, so long
            // bodies stay readable.
            JOptionPane.showMessageDialog(frame(), new JScrollPane(new JTextArea(result, 15, 50)), "Response", JOptionPane.PLAIN_MESSAGE);
        }
        catch (ServiceException ex) {
            // The failure message goes both to stderr and to an error dialog.
            System.err.println(ex.getMessage());
            JOptionPane.showMessageDialog(frame(), ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void main(String[] args) {
        // The window is built on the Swing event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new Marvin().frame().setVisible(true);
            }
        });
    }
}
