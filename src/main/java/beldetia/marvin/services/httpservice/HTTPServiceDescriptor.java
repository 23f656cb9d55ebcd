package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceDescriptor;

public class HTTPServiceDescriptor extends ServiceDescriptor {

    public HTTPServiceDescriptor() {
        super();
        setProperty("method", "GET");
    }

	public String getSimpleName() {
		return "HTTP Service";
	}

    @Override
	public HTTPServiceHandler getServiceHandler() {
		return new HTTPServiceHandler();
	}
}
