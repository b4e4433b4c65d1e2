// Replacement, on this machine, for the station's stream server and the cover look-up service,
// which can't be had here. /stream streams silent MP3 audio with ICY title metadata, the titles
// taken in turn from the lines it is given ("Artist - Track" or "Artist - Track | Album"), each for
// a set time. /2.0/?method=track.getInfo&artist=..&track=.. answers a title's album with its cover
// address, or "not found"; /cover/N.png serves album N's cover, a plain generated image.
// Run: java -cp target/test-classes radiostub.RadioStub PORT SECONDS_PER_TITLE (TITLES_FILE | TITLE...)
package radiostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Titles and albums are kept in step by index, so the index a look-up finds also names its cover
 * path, and each /stream listener's title turns over by the time since its own connection began.
 */
public class RadioStub {
	static final int METAINT = 8192;
	static final int BYTES_PER_SECOND = 16000; // 128 kbit/s
	// One MPEG-1 layer III frame, 128 kbit/s, 44.1 kHz: the header, then zeros, which decode as silence.
	static final byte[] FRAME = new byte[417];
	static {
		FRAME[0] = (byte) 0xFF;
		FRAME[1] = (byte) 0xFB;
		FRAME[2] = (byte) 0x90;
	}

	final List<String> titles = new ArrayList<>();
	final List<String> albums = new ArrayList<>();
	final long millisPerTitle;
	final HttpServer server;

	public RadioStub(int port, double secondsPerTitle, List<String> lines) throws IOException {
		for (String line : lines) {
			if (line.trim().isEmpty())
				continue;
			String[] parts = line.split("\\|", 2);
			titles.add(parts[0].trim());
			albums.add(parts.length > 1 ? parts[1].trim() : null);
		}
		millisPerTitle = (long) (secondsPerTitle * 1000);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/stream", this::stream);
		server.createContext("/2.0/", this::lookUp);
		server.createContext("/cover/", this::cover);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void stream(HttpExchange exchange) throws IOException {
		boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		exchange.getResponseHeaders().set("icy-name", "RadioStub");
		if (icy)
			exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
		exchange.sendResponseHeaders(200, 0);
		long start = System.currentTimeMillis();
		long sent = 0;
		byte[] chunk = new byte[BYTES_PER_SECOND / 10];
		try (OutputStream out = exchange.getResponseBody()) {
			while (true) {
				for (int i = 0; i < chunk.length; i++, sent++) {
					chunk[i] = FRAME[(int) (sent % FRAME.length)];
				}
				int untilMeta = icy ? METAINT - (int) ((sent - chunk.length) % METAINT) : Integer.MAX_VALUE;
				int first = Math.min(chunk.length, untilMeta);
				out.write(chunk, 0, first);
				if (untilMeta <= chunk.length) {
					long elapsed = System.currentTimeMillis() - start;
					out.write(metadata(titles.get((int) (elapsed / millisPerTitle % titles.size()))));
					out.write(chunk, first, chunk.length - first);
				}
				out.flush();
				long due = start + sent * 1000 / BYTES_PER_SECOND;
				Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
			}
		} catch (IOException | InterruptedException e) {
			// the listener went away
		}
	}

	static byte[] metadata(String title) {
		byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
		int blocks = (text.length + 15) / 16;
		byte[] block = Arrays.copyOf(new byte[] {(byte) blocks}, 1 + blocks * 16);
		System.arraycopy(text, 0, block, 1, text.length);
		return block;
	}

	void lookUp(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		int index = titles.indexOf(query.get("artist") + " - " + query.get("track"));
		String answer;
		if (index < 0 || albums.get(index) == null) {
			answer = "{\"error\":6,\"message\":\"Track not found\"}";
		} else {
			// Last.fm's track.getInfo lists several image sizes, from small up to extralarge, but
			// this answer gives only one, so the app's pick of the last image gets it.
			String image = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/cover/" + index + ".png";
			answer = "{\"track\":{\"album\":{\"title\":\"" + json(albums.get(index))
					+ "\",\"image\":[{\"#text\":\"" + image + "\",\"size\":\"extralarge\"}]}}}";
		}
		send(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	void cover(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/cover/".length());
		int index = Integer.parseInt(name.replace(".png", ""));
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(albums.get(index).hashCode() % 360 / 360f, 0.6f, 0.8f);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, "image/png", png.toByteArray());
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		List<String> lines = Arrays.asList(args).subList(2, args.length);
		if (lines.size() == 1 && new File(lines.get(0)).isFile())
			lines = Files.readAllLines(new File(lines.get(0)).toPath());
		RadioStub stub = new RadioStub(Integer.parseInt(args[0]), Double.parseDouble(args[1]), lines);
		System.out.println("RadioStub on http://127.0.0.1:" + stub.port() + "/stream, " + stub.titles.size() + " titles");
	}
}
