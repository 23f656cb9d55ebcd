/*
 * Performs one call to an HTTP service: the call arguments are paired with the descriptor's
 * argument names and form-urlencoded, then sent as a POST body or appended to the URL as a GET
 * query. The response body is returned as a String, cast to the caller's type T. Every exception
 * raised while building the request or reading the response is wrapped in a ServiceException.
 */
package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceException;
import beldetia.marvin.services.ServiceHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class HTTPServiceHandler extends ServiceHandler<HTTPServiceDescriptor> {

    @Override
    public <T> T callService(HTTPServiceDescriptor descr, Object... args) throws ServiceException {
        String result = null;
        // The count is checked only when the descriptor declares arguments; with none declared,
        // any passed values are ignored. Example: 2 declared and 3 passed throws.
        if ((descr.getArgumentCount() > 0) && (args.length != descr.getArgumentCount())) {
            throw new ServiceException("Invalid parameter count expected: " + descr.getArgumentCount() + ", got: " + args.length);
        }

        try {
            StringBuilder params = new StringBuilder();
            for (int i = 0; i < descr.getArgumentCount(); ++i) {
                // Names and values are UTF-8 URL-encoded and joined as name=value pairs separated
                // by "&" with no trailing separator; name "q" with value "a b" gives "q=a+b", and
                // a null value is sent as "null".
                params.append(URLEncoder.encode(descr.getArgument(i).getName(), "UTF-8"));
                params.append("=");
                params.append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                if ((i+1) < descr.getArgumentCount()) {
                    params.append("&");
                }
            }

            // Any method name other than exactly "POST", null included, takes the GET branch.
            if ("POST".equals(descr.getMethodName())) {
                URL url = new URL(descr.getURL());
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");

                // A failure while writing the body is swallowed, and the response is still read
                // afterwards.
                OutputStream out = connection.getOutputStream();
                try {
                    Writer wout = new OutputStreamWriter(out, "UTF-8");
                    wout.write(params.toString());
                    wout.flush();
                    wout.close();
                } catch (IOException e) {
                    // Error writing request
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }

                ByteArrayOutputStream data = new ByteArrayOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(data, "UTF-8");
                InputStream in = connection.getInputStream();
                try {
                    // Decoded with the platform default charset, then re-encoded as UTF-8 into
                    // data, so the UTF-8 decode below yields the characters as they were read.
                    Reader rin = new InputStreamReader(in);
                    final int BUFFER_SIZE = 1024;
                    char[] cbuf = new char[BUFFER_SIZE];
                    int c = 0;
                    // read returns -1 at end of stream, which ends the copy; each pass copies up
                    // to 1024 chars.
                    while ((c = rin.read(cbuf)) >= 0) {
                        writer.write(cbuf, 0, c);
                    }
                    writer.flush();
                    rin.close();
                } catch (IOException e) {
                    // Error reading result
                    throw e;
                } finally {
                    if (in != null) {
                        in.close();
                    }
            	}
                result = data.toString("UTF-8");
            }
            else {
                // Without arguments the descriptor URL is used unchanged, with no "?" added.
                StringBuffer query = new StringBuffer(descr.getURL());
                if (descr.getArgumentCount() > 0) {
                    query.append("?");
                    query.append(params.toString());
                }
                
                URL url = new URL(query.toString());
                URLConnection conn = url.openConnection();
                BufferedReader buffReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer strBuff = new StringBuffer();
                String line = null;
                // readLine drops line terminators, so the lines are joined with nothing between
                // them: a body "a\nb" becomes "ab".
                while ((line = buffReader.readLine()) != null) {
                    strBuff.append(line);
                }
                result = strBuff.toString();
            }
        }
        catch (Exception ex) {
            // This also catches a ClassCastException from the POST branch's HttpURLConnection cast
            // when the URL is not HTTP.
            throw new ServiceException(ex);
        }
        //noinspection unchecked
        return (T)result;
    }

}
