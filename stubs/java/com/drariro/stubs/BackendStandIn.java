/*
 * Stand-in for the app's backend, the LeanCloud cloud functions at
 * https://api.leancloud.cn/1.1/functions/<name>, which can't be had here. A small HTTP server on
 * loopback that does the work of the eight functions the app calls, in memory, over the records
 * of a JSON data file (stubs/sample-data.json shows its form). It also serves the hire methods'
 * pictures, plain images of one colour each.
 */
package com.drariro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendStandIn {
	private static final String FUNCTIONS = "/1.1/functions/";
	private static final DateTimeFormatter ISO = DateTimeFormatter
			.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	/**
	 * All records live only in this parsed object, and nothing the functions change is ever
	 * written back to the file. That covers trade stamps, prices, new messages and states, which
	 * are lost when the process ends, unlike on LeanCloud, which stores them.
	 */
	private final JsonObject data;
	private HttpServer server;
	private String base;

	public BackendStandIn(File dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * Starts on a free loopback port and points the app's settings (Information) at it: the
	 * functions' address and the app id and key of the data file.
	 */
	public void start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext(FUNCTIONS, this::function);
		server.createContext("/pictures/", this::picture);
		server.start();
		// The stub serves plain HTTP on a loopback port picked when the server starts, where
		// LeanCloud's address is HTTPS. The port can differ on each run, so the address is known
		// only after start.
		base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
		JsonObject app = data.getAsJsonObject("app");
		System.setProperty("drariro.functions", base + FUNCTIONS);
		System.setProperty("drariro.lc.id", app.get("id").getAsString());
		System.setProperty("drariro.lc.key", app.get("key").getAsString());
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void function(HttpExchange ex) throws IOException {
		JsonObject app = data.getAsJsonObject("app");
		// Only an exact X-LC-Key match passes here. A request signed with X-LC-Sign, which
		// LeanCloud also accepts, gets 401 from this stub.
		if (!app.get("id").getAsString().equals(ex.getRequestHeaders().getFirst("X-LC-Id"))
				|| !app.get("key").getAsString().equals(ex.getRequestHeaders().getFirst("X-LC-Key"))) {
			send(ex, 401, "{\"code\":401,\"error\":\"Unauthorized.\"}");
			return;
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		JsonObject req = type != null && type.startsWith("application/x-www-form-urlencoded")
				? form(body) : JsonParser.parseString(body).getAsJsonObject();
		String name = ex.getRequestURI().getPath().substring(FUNCTIONS.length());
		JsonElement result;
		switch (name) {
		case "drariro_get_park_type":
			result = data.get("park_types");
			break;
		case "drariro_get_hire_method":
			result = hireMethods(str(req, "park_type_id"));
			break;
		case "drariro_get_trade_list":
			result = tradeList(req);
			break;
		case "drariro_put_trade_charge":
			result = tradeCharge(req);
			break;
		case "drariro_jpush_message_p2p":
			result = pushMessage(req);
			break;
		case "drariro_get_pushmessage_list":
			result = messageList(req);
			break;
		case "drariro_get_park_info":
			result = parkInfo(str(req, "park_id"));
			if (result == null) {
				send(ex, 200, "{}");
				return;
			}
			break;
		case "drariro_change_pushmessage_state":
			JsonObject message = find("messages", str(req, "message_id"));
			if (message != null) {
				message.add("state", req.get("state"));
			}
			result = state(message != null);
			break;
		default:
			send(ex, 404, "{\"code\":1,\"error\":\"Cloud function not found.\"}");
			return;
		}
		if (result == null) {
			send(ex, 400, "{\"code\":400,\"error\":\"Bad request.\"}");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.add("result", result);
		send(ex, 200, answer.toString());
	}

	private JsonArray hireMethods(String parkTypeId) {
		JsonArray result = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("hire_methods")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("park_type_id").getAsString().equals(parkTypeId)) {
				JsonObject picture = new JsonObject();
				picture.addProperty("url", base + "/pictures/" + str(m, "objectId") + ".png");
				JsonObject item = new JsonObject();
				item.add("objectId", m.get("objectId"));
				item.add("method", m.get("method"));
				item.add("picture", picture);
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * The trades of one hire method whose party named by role (hirer: the owner) is user_id, newest
	 * first, each with its renter, user.
	 */
	private JsonArray tradeList(JsonObject req) {
		List<JsonObject> trades = new ArrayList<>();
		int tradeState = req.get("trade_state").getAsInt();
		for (JsonElement e : data.getAsJsonArray("trades")) {
			JsonObject t = e.getAsJsonObject();
			if (str(req, "user_id").equals(str(t, str(req, "role")))
					&& str(req, "hire_method_id").equals(str(t, "hire_method_id"))
					&& (tradeState == 3 || tradeState == t.get("trade_state").getAsInt())) {
				trades.add(t);
			}
		}
		trades.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
		JsonArray result = new JsonArray();
		for (JsonObject t : page(trades, req)) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "objectId", "money", "handsel", "check_state",
					"trade_state", "pay_tool", "user" }) {
				if (t.has(key)) {
					item.add(key, t.get(key));
				}
			}
			JsonObject park = new JsonObject();
			park.add("objectId", t.get("park_id"));
			item.add("park_curb", park);
			JsonObject m = find("hire_methods", str(t, "hire_method_id"));
			JsonObject method = new JsonObject();
			method.add("objectId", m.get("objectId"));
			method.add("method", m.get("method"));
			method.add("field", m.get("field"));
			item.add("hire_method", method);
			for (String key : new String[] { "hire_start", "hire_end" }) {
				if (t.has(key)) {
					JsonObject date = new JsonObject();
					date.addProperty("__type", "Date");
					date.add("iso", t.get(key));
					item.add(key, date);
				}
			}
			result.add(item);
		}
		return result;
	}

	/**
	 * start stamps hire_start on a trade not started; end stamps hire_end on a started one and
	 * prices it: the hours begun, at least one, times the park's price for the trade's method.
	 */
	private JsonObject tradeCharge(JsonObject req) {
		JsonObject t = find("trades", str(req, "trade_id"));
		if (t == null) {
			return null;
		}
		String now = ISO.format(Instant.now());
		JsonObject result = new JsonObject();
		int checkState = t.get("check_state").getAsInt();
		if ("start".equals(str(req, "action")) && checkState == 0) {
			t.addProperty("hire_start", now);
			t.addProperty("check_state", 1);
			result.addProperty("hire_start", now);
		} else if ("end".equals(str(req, "action")) && checkState == 1) {
			t.addProperty("hire_end", now);
			t.addProperty("check_state", 2);
			t.addProperty("trade_state", 1);
			long minutes = Duration.between(Instant.parse(str(t, "hire_start")), Instant.parse(now))
					.toMinutes();
			long hours = Math.max(1, (minutes + 59) / 60);
			JsonObject park = find("parks", str(t, "park_id"));
			int i = 0;
			while (!park.getAsJsonArray("hire_method").get(i).equals(t.get("hire_method_id"))) {
				i++;
			}
			double price = hours * park.getAsJsonArray("hire_price").get(i).getAsDouble();
			t.addProperty("price", price);
			result.addProperty("hire_end", now);
			result.addProperty("price", price);
		} else {
			return null;
		}
		return result;
	}

	/** Stores a message for the user with that number; fails when there is none. */
	private JsonObject pushMessage(JsonObject req) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (str(req, "mobilePhoneNumber").equals(str(e.getAsJsonObject(), "mobilePhoneNumber"))) {
				JsonObject extras = req.getAsJsonObject("extras");
				JsonObject message = new JsonObject();
				message.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
				message.addProperty("to", str(req, "mobilePhoneNumber"));
				message.addProperty("createdAt", ISO.format(Instant.now()));
				message.addProperty("state", 0);
				message.add("push_type", req.get("push_type"));
				message.add("extras", extras);
				for (String key : new String[] { "hire_start", "hire_end" }) {
					if (extras.has(key)) {
						message.add(key, extras.get(key));
					}
				}
				data.getAsJsonArray("messages").add(message);
				return state(true);
			}
		}
		return state(false);
	}

	/** The messages received by that number whose extras are of that mode, newest first. */
	private JsonArray messageList(JsonObject req) {
		List<JsonObject> messages = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (str(req, "mobilePhoneNumber").equals(str(m, "to"))
					&& str(req, "mode").equals(str(m.getAsJsonObject("extras"), "mode"))) {
				messages.add(m);
			}
		}
		messages.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
		JsonArray result = new JsonArray();
		for (JsonObject m : page(messages, req)) {
			JsonObject item = m.deepCopy();
			item.remove("to");
			result.add(item);
		}
		return result;
	}

	private JsonObject parkInfo(String parkId) {
		JsonObject park = find("parks", parkId);
		if (park == null) {
			return null;
		}
		JsonArray methods = new JsonArray();
		for (JsonElement id : park.getAsJsonArray("hire_method")) {
			JsonObject method = new JsonObject();
			method.add("objectId", id);
			method.add("method", find("hire_methods", id.getAsString()).get("method"));
			methods.add(method);
		}
		JsonObject result = new JsonObject();
		result.add("address", park.get("address"));
		result.addProperty("hire_method", methods.toString());
		result.add("hire_price", park.get("hire_price"));
		return result;
	}

	/** A plain picture of the hire method's colour. */
	private void picture(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		JsonObject method = find("hire_methods",
				path.substring("/pictures/".length(), path.length() - ".png".length()));
		if (method == null) {
			send(ex, 404, "");
			return;
		}
		// Unlike a stored LeanCloud file, each picture is drawn on request as a 64 by 40 PNG
		// filled with the method's color, so its look depends only on that field.
		BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.decode(str(method, "color")));
		g.fillRect(0, 0, 64, 40);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.size());
		try (OutputStream out = ex.getResponseBody()) {
			png.writeTo(out);
		}
	}

	private static List<JsonObject> page(List<JsonObject> list, JsonObject req) {
		int skip = Math.min(req.get("skip").getAsInt(), list.size());
		return list.subList(skip, Math.min(list.size(), skip + req.get("limit").getAsInt()));
	}

	private JsonObject find(String records, String objectId) {
		for (JsonElement e : data.getAsJsonArray(records)) {
			if (e.getAsJsonObject().get("objectId").getAsString().equals(objectId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject state(boolean ok) {
		JsonObject state = new JsonObject();
		state.addProperty("state", ok ? "ok" : "fail");
		return state;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonObject form(String body) throws IOException {
		JsonObject req = new JsonObject();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			req.addProperty(URLDecoder.decode(kv[0], "UTF-8"),
					kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return req;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
