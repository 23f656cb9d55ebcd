/*
 * A checked failure of a service call, carrying either a message or the underlying cause.
 */
package beldetia.marvin.services;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
