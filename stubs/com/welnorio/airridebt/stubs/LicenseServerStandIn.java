// Stand-in for the licence server that NetworkChangeReceiver posts the stored licence code to
// (a sign-in service, not rebuilt here). It takes that POST on 127.0.0.1 and always refuses: the
// JSON status it answers is never "OK". It keeps the bodies it received, in order, for tests.
package com.welnorio.airridebt.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LicenseServerStandIn {
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	/** Listens on 127.0.0.1, port 80, the port of the licence server's http URL. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/airride/index.php", exchange -> {
			requests.add(read(exchange.getRequestBody()));
			byte[] answer = "{\"status\":\"REFUSED\"}".getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The bodies of the requests received so far, e.g. "code=AB12". */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1; ) {
			body.write(buffer, 0, n);
		}
		return body.toString("UTF-8");
	}
}
