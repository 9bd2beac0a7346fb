package solid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the update service that com.dradara.esra.winst.update.SolidHandler asks (a server
 * of the maker, not had here). It serves one folder of this machine on localhost:
 * <ul>
 * <li>one package, named by the third argument (default empty: the computer id the program has
 * without its native licence library);</li>
 * <li>its versions: the sub-folders of the folder, each labelled by its name
 * ("VERSION - yyyy.MM.dd"), all released;</li>
 * <li>a version's files: the files of its sub-folder (the installer ST03A*.zip);</li>
 * <li>any other path: the plain file of the folder (e.g. a board configuration db).</li>
 * </ul>
 * Usage: java -cp target/classes solid.UpdateService FOLDER [PORT [PACKAGE]]
 */
public class UpdateService {

    private static final int PAGE_SIZE = 10;
    private static final Pattern API = Pattern.compile("/(packages|pck_versions|pckg_version_files|files|file_content)(?:/(\\d+))?");

    private final File folder;
    private final String packageName;

    public UpdateService(File folder, String packageName) {
        this.folder = folder;
        this.packageName = packageName;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8642;
        HttpServer server = new UpdateService(new File(args[0]), args.length > 2 ? args[2] : "").start(port);
        System.err.println("update service: " + args[0] + " at http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving on localhost at the port (0: a free one). */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        System.err.println("update service request: " + path + (query == null ? "" : "?" + query));
        try {
            Matcher m = API.matcher(path);
            if (m.matches()) {
                int id = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                switch (m.group(1)) {
                case "packages":
                    reply(exchange, response(null, "package_list", "[{\"name\":" + quote(packageName) + ",\"id\":1}]"));
                    return;
                case "pck_versions":
                    if (!"1".equals(parameter(query, "pckId"))) {
                        break;
                    }
                    List<String> versions = new ArrayList<>();
                    for (File v : versions()) {
                        versions.add("{\"id\":" + (versions.size() + 1) + ",\"label\":" + quote(v.getName())
                                + ",\"state_list\":[{\"name\":\"released\"}]}");
                    }
                    reply(exchange, page(versions, parameter(query, "index"), "package_version_list"));
                    return;
                case "pckg_version_files":
                    List<String> files = new ArrayList<>();
                    for (File f : files(version(id))) {
                        files.add("{\"id\":" + (id * 1000 + files.size() + 1) + ",\"fileName\":" + quote(f.getName()) + "}");
                    }
                    reply(exchange, page(files, parameter(query, "index"), "file_descriptor_list"));
                    return;
                case "files":
                    reply(exchange, response(null, "binData_list", "{\"fileSize\":" + file(id).length() + "}"));
                    return;
                default:
                    reply(exchange, Files.readAllBytes(file(id).toPath()));
                    return;
                }
            } else {
                File file = new File(folder, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    reply(exchange, Files.readAllBytes(file.toPath()));
                    return;
                }
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            // an id or index that the folder does not have
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private File[] versions() {
        File[] versions = folder.listFiles(File::isDirectory);
        versions = versions == null ? new File[0] : versions;
        Arrays.sort(versions);
        return versions;
    }

    private File version(int id) {
        return versions()[id - 1];
    }

    private static File[] files(File version) {
        File[] files = version.listFiles(File::isFile);
        Arrays.sort(files);
        return files;
    }

    /** @return the file of a file id: version id * 1000 + the file's number in its version */
    private File file(int id) {
        return files(version(id / 1000))[id % 1000 - 1];
    }

    private static String page(List<String> items, String index, String listName) {
        int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = index == null ? 1 : Integer.parseInt(index);
        if (page < 1 || page > pages) {
            throw new IndexOutOfBoundsException(index);
        }
        List<String> part = items.subList((page - 1) * PAGE_SIZE, Math.min(items.size(), page * PAGE_SIZE));
        return response("TOTAL_PAGES:" + pages, listName, "[" + String.join(",", part) + "]");
    }

    private static String response(String message, String listName, String list) {
        return "{\"response\":{\"message\":" + (message == null ? "null" : quote(message))
                + ",\"result\":{\"items\":{\"" + listName + "\":" + list + "}}}}";
    }

    private static String parameter(String query, String name) {
        for (String p : query == null ? new String[0] : query.split("&")) {
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        reply(exchange, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
