// Stand-in for the game server's pay-sign endpoint, which is not part of this plug-in: answers
// GET /{platform}/sign.php on the loopback address from the request's own query and a price list.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class SignServer implements HttpHandler {
	private final Map<String, String[]> prices;
	private final AtomicLong orders = new AtomicLong();

	/** prices: product id to {amount, name}; port 0 takes a free one. */
	public static HttpServer start(int port, Map<String, String[]> prices) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new SignServer(prices));
		server.start();
		return server;
	}

	private SignServer(Map<String, String[]> prices) {
		this.prices = prices;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		if (!exchange.getRequestURI().getPath().matches("/[^/]+/sign\\.php")) {
			status = 404;
			body = "not found";
		} else {
			body = sign(query(exchange.getRequestURI().getRawQuery())).toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private JSONObject sign(Map<String, String> q) throws IOException {
		try {
			String[] price = prices.get(q.get("productid"));
			if (price == null) {
				return new JSONObject().put("ret", 1).put("msg", "unknown product " + q.get("productid"));
			}
			JSONObject data = new JSONObject()
					.put("payAmount", price[0])
					.put("goodsName", price[1])
					.put("goodsDesc", price[1])
					.put("goodsId", q.get("productid"))
					.put("serverId", q.get("serverid"))
					.put("serverName", q.get("servername"))
					.put("uId", q.get("roleid"))
					.put("roleName", q.get("nick"))
					.put("roleLevel", q.get("level"))
					.put("exchange", q.get("openid"))
					.put("custom", "order-" + System.currentTimeMillis() + "-" + orders.incrementAndGet());
			return new JSONObject().put("ret", 0).put("data", data);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.putIfAbsent(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}
}
