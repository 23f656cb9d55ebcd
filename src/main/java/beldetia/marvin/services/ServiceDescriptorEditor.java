/*
 * A contract for a Swing editor bound to one descriptor type, which can read back, replace and
 * validate that descriptor.
 */
package beldetia.marvin.services;

import javax.swing.JComponent;

public interface ServiceDescriptorEditor<D extends ServiceDescriptor> {

    JComponent getEditor();

    D getDescriptor();

    void setDescriptor(D descr);

    boolean isValid();
}
