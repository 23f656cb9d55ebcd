/*
 * Tests the HTTP service handler against a real local server. Before each test, the JDK's
 * HttpServer starts on a free loopback port with two contexts: /echo answers with what it
 * received, and /broken cuts its reply short. Each test builds a descriptor with arguments n and
 * text aimed at one path, then checks either the exact echoed request or which failures surface as
 * ServiceException. The server is stopped after every test.
 */
package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceArgument;
import beldetia.marvin.services.ServiceException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HTTPServiceHandlerTest {
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which descriptor() reads back. A backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                final InputStream in = exchange.getRequestBody();
                // The request body is read byte by byte until read() returns -1.
                for (int b = in.read(); b >= 0; b = in.read()) {
                    body.write(b);
                }
                // The reply joins the method, the Content-type header, the raw query and the body
                // with "|". A missing header or query appears as "null" through string
                // concatenation. For example, a GET with no body gives
                // "GET|null|n=3&text=a+b%26c|".
                final byte[] answer = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Content-type") + "|" + exchange.getRequestURI().getRawQuery() + "|" + body.toString("UTF-8")).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                final OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        // A length of 0 makes the JDK server send the reply chunked. Throwing after writing "part"
        // aborts the exchange before the final chunk, so the client meets an early end of stream.
        server.createContext("/broken", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The request body is drained before replying.
                while (exchange.getRequestBody().read() >= 0) {
                }
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write("part".getBytes("UTF-8"));
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped");
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private HTTPServiceDescriptor descriptor(String path, String method) {
        final HTTPServiceDescriptor descr = new HTTPServiceDescriptor();
        // The URL is built from the port the server actually bound.
        descr.setURL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        descr.setMethodName(method);
        descr.addArgument(new ServiceArgument("n", Integer.class));
        descr.addArgument(new ServiceArgument("text", String.class));
        return descr;
    }

    private String call(HTTPServiceDescriptor descr, Object... args) throws ServiceException {
        return descr.getServiceHandler().callService(descr, args);
    }

    @Test
    public void getSendsTheValuesInTheQuery() throws ServiceException {
        // The values are form-encoded in argument order, with space as "+" and "&" as "%26". GET
        // puts them in the query and sends no body.
        assertEquals("GET|null|n=3&text=a+b%26c|", call(descriptor("/echo", "GET"), 3, "a b&c"));
    }

    @Test
    public void postSendsTheValuesInTheBody() throws ServiceException {
        // POST moves the same encoding into the body, declares the form content type with UTF-8,
        // and sends no query.
        assertEquals("POST|application/x-www-form-urlencoded; charset=UTF-8|null|n=3&text=a+b%26c", call(descriptor("/echo", "POST"), 3, "a b&c"));
    }

    @Test
    public void aBrokenPostResponseEndsInAServiceException() {
        try {
            call(descriptor("/broken", "POST"), 3, "x");
            fail();
        }
        catch (ServiceException e) {
            // The exception text is passed as the assertion message, so a failure shows what was
            // actually reported.
            assertTrue(e.getMessage(), e.getMessage().contains("EOF"));
        }
    }

    @Test
    public void aWrongNumberOfValuesIsRefused() {
        try {
            call(descriptor("/echo", "GET"), 3);
            fail();
        }
        catch (ServiceException e) {
            // Two arguments are declared but only one value is given, and the handler refuses with
            // this exact text.
            assertEquals("Invalid parameter count expected: 2, got: 1", e.getMessage());
        }
    }

    @Test
    public void aServerErrorEndsInAServiceException() {
        try {
            // No context matches /missing, so the server answers with an error status. The
            // handler's message must name the requested path.
            call(descriptor("/missing", "GET"), 3, "x");
            fail();
        }
        catch (ServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("/missing"));
        }
    }
}
