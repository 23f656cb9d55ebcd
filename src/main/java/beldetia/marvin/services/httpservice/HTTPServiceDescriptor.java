/*
 * Describes an HTTP service as the string properties "url" and "method", stored through the
 * ServiceDescriptor base with GET as the default method, and creates a new HTTPServiceHandler to
 * perform each call.
 */
package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceDescriptor;

public class HTTPServiceDescriptor extends ServiceDescriptor {

    public HTTPServiceDescriptor() {
        super();
        // Set in the constructor so a new descriptor already has a method; the handler sends any
        // value other than exactly "POST" as a GET query.
        setProperty("method", "GET");
    }

    public String getURL() {
        return getProperty("url");
    }

    public void setURL(String url) {
        setProperty("url", url);
    }

    public String getMethodName() {
        return getProperty("method");
    }

    public void setMethodName(String methodName) {
        setProperty("method", methodName);
    }

	public String getSimpleName() {
		return "HTTP Service";
	}

    @Override
	public HTTPServiceHandler getServiceHandler() {
		return new HTTPServiceHandler();
	}
}
