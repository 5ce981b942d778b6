// Stand-in for the Teon sterilizer (a device: it is not rebuilt here). It serves the three XML files
// of the device's web interface from a folder of sample data, on 127.0.0.1:80:
//   /info.xml                                 the folder's info.xml
//   /process_data.xml                         the protocols of the folder's process_data_block_<N>.xml, highest N first
//   /process_data_block.xml?protocol_id=N     the folder's process_data_block_<N>.xml, 404 where there is none
// Start: java stubs/DeviceStub.java stubs/device
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DeviceStub {
	private static final Pattern BLOCK_FILE = Pattern.compile("process_data_block_(\\d+)\\.xml");
	private static final Pattern PROTOCOL_ID = Pattern.compile("protocol_id=(\\d+)");

	public static void main(String[] args) throws IOException {
		start(Paths.get(args[0]));
		System.out.println("Device stand-in serving " + args[0] + " on http://127.0.0.1:80/");
	}

	public static HttpServer start(Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/info.xml", exchange -> send(exchange, folder.resolve("info.xml")));
		server.createContext("/process_data.xml", exchange -> reply(exchange, 200, processData(folder)));
		server.createContext("/process_data_block.xml", exchange -> {
			Matcher id = PROTOCOL_ID.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
			send(exchange, folder.resolve("process_data_block_" + (id.find() ? id.group(1) : "") + ".xml"));
		});
		server.start();
		return server;
	}

	private static String processData(Path folder) throws IOException {
		try (Stream<Path> files = Files.list(folder)) {
			return "<process_data>" + files.map(file -> BLOCK_FILE.matcher(file.getFileName().toString()))
					.filter(Matcher::matches)
					.map(match -> Integer.parseInt(match.group(1)))
					.sorted(Comparator.reverseOrder())
					.map(id -> "<protocol id=\"" + id + "\"/>")
					.collect(Collectors.joining()) + "</process_data>";
		}
	}

	private static void send(HttpExchange exchange, Path file) throws IOException {
		if (Files.isRegularFile(file))
			reply(exchange, 200, Files.readString(file));
		else
			reply(exchange, 404, "Not found");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
