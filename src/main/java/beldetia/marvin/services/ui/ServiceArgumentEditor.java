/*
 * A contract for a component that edits a list of service arguments, checks them and lets the list
 * be read or replaced.
 */
package beldetia.marvin.services.ui;

import beldetia.marvin.services.ServiceArgument;

import java.awt.Component;
import java.util.List;

public interface ServiceArgumentEditor {

    Component getEditor();

    boolean hasValidArguments();

    List<ServiceArgument> getServiceArguments();

    void setServiceArguments(List<ServiceArgument> arguments);
}
