/*
 * Stand-in for the pttsnet speech server, for the tests and the example; it is not the real server.
 * Start: java stubs/PttsnetServer.java PORT (listens on the loopback address).
 * Each connection: a command line of key=value pairs ending in \n, then exactly "length" bytes of text,
 * decoded as UTF-8 when charset is 1, else in the default charset. A blank text is answered
 * "ERROR <reason>"; any other is spoken by espeak-ng and answered "OK" and the WAV file's bytes.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PttsnetServer {

	public static void main(String[] args) throws IOException {
		serve(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()));
	}

	public static void serve(ServerSocket server) {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				answer(socket.getInputStream(), socket.getOutputStream());
			} catch (IOException | InterruptedException ex) {
				if (!server.isClosed())
					System.err.println(ex);
			}
		}
	}

	private static void answer(InputStream in, OutputStream out) throws IOException, InterruptedException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n' && b != -1; b = in.read())
			line.write(b);
		Map<String, String> command = new HashMap<>();
		for (String pair : line.toString("UTF8").trim().split(" ")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				command.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		byte[] bytes = new byte[Integer.parseInt(command.getOrDefault("length", "0"))];
		new DataInputStream(in).readFully(bytes);
		String text = "1".equals(command.get("charset")) ? new String(bytes, "UTF8") : new String(bytes);
		if (text.trim().isEmpty()) {
			out.write("ERROR blank text\n".getBytes());
			return;
		}
		File wav = File.createTempFile("pttsnet", ".wav");
		try {
			List<String> espeak = new ArrayList<>();
			espeak.add("espeak-ng");
			espeak.add("-w");
			espeak.add(wav.getPath());
			option(espeak, "-s", command.get("speed"));
			option(espeak, "-p", command.get("pitch"));
			option(espeak, "-a", command.get("volume"));
			espeak.add("--stdin");
			Process process = new ProcessBuilder(espeak).redirectErrorStream(true).start();
			process.getOutputStream().write(text.getBytes("UTF8"));
			process.getOutputStream().close();
			while (process.getInputStream().read() != -1) {
			}
			int status = process.waitFor();
			if (status != 0) {
				out.write(("ERROR espeak-ng exited " + status + "\n").getBytes());
				return;
			}
			out.write("OK\n".getBytes());
			out.write(Files.readAllBytes(wav.toPath()));
		} finally {
			wav.delete();
		}
	}

	private static void option(List<String> espeak, String flag, String value) {
		if (value != null && !value.equals("-1")) {
			espeak.add(flag);
			espeak.add(value);
		}
	}
}
