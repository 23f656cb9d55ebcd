/*
 * The base description of a callable service. It holds free-form string properties keyed by name,
 * plus an ordered list of arguments. Argument positions match the positions of the values later
 * passed to the handler. Each subclass supplies the handler that performs the call.
 */
package beldetia.marvin.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ServiceDescriptor {
    private final Map<String, String> properties = new HashMap<String, String>();
    private final List<ServiceArgument> arguments = new ArrayList<ServiceArgument>();

    public String getProperty(String name) {
        // This returns null for a name that was never set.
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        // Setting an existing name replaces its value.
        properties.put(name, value);
    }

    public void addArgument(ServiceArgument argument) {
        arguments.add(argument);
    }

    public ServiceArgument getArgument(int index) {
        // An index outside 0 to getArgumentCount()-1 throws IndexOutOfBoundsException.
        return arguments.get(index);
    }

    public int getArgumentCount() {
        return arguments.size();
    }

    public List<ServiceArgument> getArguments() {
        // The result is a read-only view, so it reflects arguments added later but cannot be
        // changed through it.
        return Collections.unmodifiableList(arguments);
    }

    public abstract ServiceHandler<?> getServiceHandler();
}
