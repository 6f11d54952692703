/*
 * Stand-in for the ad server, which is an outside service that is not here. A small HTTP server
 * on loopback (the JDK's own), started in-process by the example and the tests on a port they
 * choose (0: any free one). Url's setting (system property com.ads.mraid.server) points the SDK
 * at it. Every ad request (/smartwall, /ol, /appwall, /rmi, /abs, /video, /banner) gets the answer
 * chosen at start: "error" is an HTTP 500, "empty" a 200 with no body, any other name the sample in
 * stubs/server/answers/<name>.json or .xml (404 if there is none), with ${server} replaced by this
 * server's address.
 * /page/<name> serves answers/<name>.html, /media/ a few bytes of video, /image/ a small PNG; the
 * device report and every beacon, impression, click and tracking url get 200 and an empty body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class StandInAdServer implements AutoCloseable {
    private static final List<String> AD_PATHS =
            Arrays.asList("/smartwall", "/ol", "/appwall", "/rmi", "/abs", "/video", "/banner");
    private static final Path ANSWERS = Paths.get("stubs", "server", "answers");

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String answer;

    private StandInAdServer(int port, String answer) throws IOException {
        this.answer = answer;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0: a free one) with the answer every ad request gets. */
    public static StandInAdServer start(int port, String answer) throws IOException {
        return new StandInAdServer(port, answer);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Changes the answer later ad requests get. */
    public void answer(String answer) {
        this.answer = answer;
    }

    /** Every request so far, as "METHOD /path?query body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The requests so far whose path starts with the prefix. */
    public List<String> requests(String pathPrefix) {
        List<String> found = new ArrayList<String>();
        for (String request : requests()) {
            if (request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        int status = 200;
        byte[] reply = new byte[0];
        String type = "text/plain";
        if (AD_PATHS.contains(path)) {
            if ("error".equals(answer)) {
                status = 500;
            } else if (!"empty".equals(answer)) {
                Path json = ANSWERS.resolve(answer + ".json");
                Path file = Files.exists(json) ? json : ANSWERS.resolve(answer + ".xml");
                if (Files.exists(file)) {
                    reply = sample(file);
                    type = file == json ? "application/json" : "application/xml";
                } else {
                    status = 404;
                }
            }
        } else if (path.startsWith("/page/")) {
            reply = sample(ANSWERS.resolve(path.substring(6) + ".html"));
            type = "text/html";
        } else if (path.startsWith("/media/")) {
            reply = "stand-in video".getBytes(StandardCharsets.UTF_8);
            type = "video/mp4";
        } else if (path.startsWith("/image/")) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, 0x2266cc);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply = png.toByteArray();
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private byte[] sample(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("${server}", url()).getBytes(StandardCharsets.UTF_8);
    }
}
