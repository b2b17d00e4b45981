/*
 * Stands in for the app's web service (accounts and cloud tags) for local runs and tests: a small
 * HTTP server on 127.0.0.1 keeping accounts and tags in memory while it runs. Point the app at it
 * with the system property talvavio.api.base (see net/ConnectionConstants).
 */
package com.talvavio.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public class Server {

	private static final int DEFAULT_PORT = 8080;
	private static final String AUTH_HEADER = "Flomio-Auth";
	private static final String TAGS_PATH = "/api/tags/";

	private static class Account {
		long id;
		String key;
		String firstName;
		String lastName;
		String email;
		String password;
		String readerUuid;
	}

	private final ObjectMapper mMapper = new ObjectMapper();
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, Account> mAccountsByEmail = new HashMap<String, Account>();
	private final Map<Long, Account> mAccountsById = new HashMap<Long, Account>();
	private final Map<String, JsonNode> mTagActions = new HashMap<String, JsonNode>();
	private final HttpServer mHttpServer;

	private Server(int port) throws IOException {
		mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mHttpServer.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static Server start(int port) throws IOException {
		Server server = new Server(port);
		server.mHttpServer.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
	}

	public void stop() {
		mHttpServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Server server = start(port);
		System.out.println(server.baseUrl());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String auth = exchange.getRequestHeaders().getFirst(AUTH_HEADER);
		int code = 200;
		ObjectNode reply;
		try {
			if (method.equals("POST") && path.equals("/signup")) {
				reply = signup(mMapper.readTree(body));
			} else if (method.equals("POST") && path.equals("/authenticate")) {
				reply = authenticate(mMapper.readTree(body));
			} else if (method.equals("POST") && path.equals("/update_account")) {
				reply = updateAccount(signer(auth, path, body), mMapper.readTree(body));
			} else if (method.equals("PUT") && path.startsWith(TAGS_PATH)) {
				reply = putTag(path.substring(TAGS_PATH.length()), signer(auth, path, body), mMapper.readTree(body));
			} else if (method.equals("GET") && path.startsWith(TAGS_PATH)) {
				reply = getTag(path.substring(TAGS_PATH.length()));
			} else {
				code = 404;
				reply = failure();
			}
		} catch (Exception e) {
			reply = failure();
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private ObjectNode signup(JsonNode request) {
		JsonNode profile = request.path("user_profile");
		String email = profile.path("email").getTextValue();
		String password = profile.path("password").getTextValue();
		if (isEmpty(email) || isEmpty(password) || mAccountsByEmail.containsKey(emailKey(email))) {
			return failure();
		}
		Account account = new Account();
		account.id = mAccountsById.size() + 1;
		account.key = randomKey();
		account.firstName = profile.path("first_name").getTextValue();
		account.lastName = profile.path("last_name").getTextValue();
		account.email = email;
		account.password = password;
		account.readerUuid = request.path("reader_uuid").getTextValue();
		mAccountsByEmail.put(emailKey(email), account);
		mAccountsById.put(account.id, account);
		return userReply(account);
	}

	private ObjectNode authenticate(JsonNode request) {
		String email = request.path("email").getTextValue();
		Account account = email == null ? null : mAccountsByEmail.get(emailKey(email));
		if (account == null || !account.password.equals(request.path("password").getTextValue())) {
			return failure();
		}
		return userReply(account);
	}

	private ObjectNode updateAccount(Account account, JsonNode request) {
		if (account == null) {
			return failure();
		}
		JsonNode profile = request.path("user_profile");
		if (profile.has("first_name")) {
			account.firstName = profile.get("first_name").getTextValue();
		}
		if (profile.has("last_name")) {
			account.lastName = profile.get("last_name").getTextValue();
		}
		return userReply(account);
	}

	private ObjectNode putTag(String tagId, Account account, JsonNode request) {
		JsonNode actions = request.path("object").path("actions");
		if (account == null || tagId.isEmpty() || !actions.isArray()) {
			return failure();
		}
		mTagActions.put(tagId, actions);
		return getTag(tagId);
	}

	private ObjectNode getTag(String tagId) {
		JsonNode actions = mTagActions.get(tagId);
		if (actions == null) {
			return failure();
		}
		ObjectNode reply = result(true);
		ObjectNode object = reply.putObject("object");
		object.put("uuid", tagId);
		object.put("actions", actions);
		return reply;
	}

	/** The account whose key signed path + body in the header "account_id:<id>:<hex HMAC-SHA256>", else null. */
	private Account signer(String header, String path, String body) throws Exception {
		String[] parts = header == null ? new String[0] : header.split(":");
		if (parts.length != 3 || !parts[0].equals("account_id")) {
			return null;
		}
		Account account = mAccountsById.get(Long.valueOf(parts[1]));
		if (account == null) {
			return null;
		}
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(account.key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String expected = hex(mac.doFinal((path + body).getBytes(StandardCharsets.UTF_8)));
		return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
				parts[2].getBytes(StandardCharsets.UTF_8)) ? account : null;
	}

	private ObjectNode userReply(Account account) {
		ObjectNode reply = result(true);
		ObjectNode credentials = reply.putObject("api_credentials");
		credentials.put("account_id", account.id);
		credentials.put("account_key", account.key);
		ObjectNode profile = reply.putObject("user_profile");
		profile.put("first_name", account.firstName);
		profile.put("last_name", account.lastName);
		profile.put("email", account.email);
		return reply;
	}

	private ObjectNode failure() {
		return result(false);
	}

	private ObjectNode result(boolean success) {
		ObjectNode reply = mMapper.createObjectNode();
		reply.put("success", success);
		return reply;
	}

	private String randomKey() {
		byte[] bytes = new byte[32];
		mRandom.nextBytes(bytes);
		return hex(bytes);
	}

	private static String emailKey(String email) {
		return email.trim().toLowerCase(Locale.ROOT);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
