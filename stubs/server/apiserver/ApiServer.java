/*
 * Stand-in for the exam-bank API server, which can't be had here. It serves the few endpoints the
 * app calls from the data in data.json beside it, on a free port of this machine (JDK HttpServer).
 * Tests and the README's start run it in-process and point the config property api_host at it.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

	private final HttpServer server;
	private final JsonObject data;

	public ApiServer() throws IOException {
		try (Reader reader = new FileReader("stubs/server/apiserver/data.json", StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, JsonObject.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/newApi/qzbank/version2.0/getMajorAndSubject.shtm", e -> majors(e));
		server.createContext("/newApi/qzbank/getQuestions.shtm", e -> questions(e));
		server.createContext("/newApi/qzbank/getCourses.shtm", e -> courses(e));
		server.createContext("/newApi/qzbank/getCourseFile.shtm", e -> courseFile(e));
		server.start();
	}

	/** The address to put in api_host. */
	public String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** One row a subject: majorId, majorName, subjectId, subjectName. */
	private void majors(HttpExchange e) throws IOException {
		JsonArray rows = new JsonArray();
		for (JsonElement m : data.getAsJsonArray("majors")) {
			JsonObject major = m.getAsJsonObject();
			for (JsonElement s : major.getAsJsonArray("subjects")) {
				JsonObject row = s.getAsJsonObject().deepCopy();
				row.add("majorId", major.get("majorId"));
				row.add("majorName", major.get("majorName"));
				rows.add(row);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 1);
		answer.add("majors", rows);
		send(e, answer.toString());
	}

	/**
	 * "myque": the answered questions from startIndex to endIndex, counted from 1 and both
	 * included; "noanswer": all questions without an answer.
	 */
	private void questions(HttpExchange e) throws IOException {
		Map<String, String> query = query(e);
		int start = Integer.parseInt(query.get("startIndex"));
		int end = Integer.parseInt(query.get("endIndex"));
		JsonArray answered = new JsonArray(), unanswered = new JsonArray(), page = new JsonArray();
		for (JsonElement q : data.getAsJsonArray("questions")) {
			boolean hasAnswer = !q.getAsJsonObject().get("answer").getAsString().isEmpty();
			(hasAnswer ? answered : unanswered).add(q);
		}
		for (int i = start; i <= end && i <= answered.size(); i++) {
			page.add(answered.get(i - 1));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 1);
		answer.add("myque", page);
		answer.add("noanswer", unanswered);
		send(e, answer.toString());
	}

	private void courses(HttpExchange e) throws IOException {
		JsonElement courses = data.getAsJsonObject("courses").get(query(e).get("subjectId"));
		send(e, courses == null ? "[]" : courses.toString());
	}

	/** The course's bytes, as many as its length says, sent with that length. */
	private void courseFile(HttpExchange e) throws IOException {
		String courseId = query(e).get("courseId");
		for (Map.Entry<String, JsonElement> subject : data.getAsJsonObject("courses").entrySet()) {
			for (JsonElement c : subject.getValue().getAsJsonArray()) {
				if (c.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
					int length = c.getAsJsonObject().get("length").getAsInt();
					e.sendResponseHeaders(200, length);
					try (OutputStream out = e.getResponseBody()) {
						for (int i = 0; i < length; i++) {
							out.write(i % 251);
						}
					}
					return;
				}
			}
		}
		e.sendResponseHeaders(404, -1);
		e.close();
	}

	private static Map<String, String> query(HttpExchange e) {
		Map<String, String> query = new HashMap<>();
		String raw = e.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void send(HttpExchange e, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		e.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(bytes);
		}
	}
}
