/*
 * Performs a call for one descriptor type; the values follow argument order, and each call site
 * infers the result type.
 */
package beldetia.marvin.services;

public abstract class ServiceHandler<D extends ServiceDescriptor> {

    public abstract <T> T callService(D descr, Object... args) throws ServiceException;
}
