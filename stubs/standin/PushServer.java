// Stand-in for the game's push registration server (not rebuilt): it takes the POST form fields
// enc and param (the JSON), keeps each registration and answers "1"; a param without regid gets "0".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {
	public final List<JSONObject> registrations = new CopyOnWriteArrayList<JSONObject>();
	private final HttpServer server;

	public PushServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/push/regist.php", this::handle);
		server.start();
	}

	/** The registration URL that the game passes to StartGooglePush. */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/push/regist.php";
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer = "0";
		try {
			Map<String, String> f = AdServer.form(ex.getRequestBody());
			JSONObject param = new JSONObject(f.get("param"));
			if (param.optString("regid").length() > 0) {
				registrations.add(param);
				answer = "1";
			}
		} catch (Exception e) {
			answer = "0";
		}
		byte[] body = answer.getBytes("UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
