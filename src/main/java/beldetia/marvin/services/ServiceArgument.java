/*
 * An immutable pair of a name and a type that describes one argument a service expects. Both
 * fields are set only in the constructor.
 */
package beldetia.marvin.services;

public class ServiceArgument {
    private final String name;
    private final Class<?> type;

    public ServiceArgument(String name, Class<?> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }
}
