/*
 * Stand-in for the restaurant's order web service, which cannot be had here. It serves, over HTTPS on
 * this machine, the calls the app's RestManager makes (POST <service>.svc/<Action> with a JSON object,
 * reply {"<Action>Result": "<text>"}) from the data in data.xml, and the image paths that data names
 * (GET, as bytes). Orders and calls it takes are kept in memory and logged.
 *
 * Start (from the project's root): java stubs/orderservice/OrderService.java [port] [folder]
 * Defaults: port 8443, folder stubs/orderservice (data.xml, images/, localhost.p12).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OrderService {

    // ReturnCodes of the app
    static final String COMMAND_FAILED = "-1";
    static final String LOGIN_FAILED = "-3";

    /** The data element each company call returns, with the reply's root element. */
    static final Map<String, String[]> ROWS = Map.of(
            "GetCompany", new String[] {"Company", "Companies"},
            "GetCategories", new String[] {"MenuCategory", "MenuCategories"},
            "GetCategoryItems", new String[] {"MenuItem", "MenuItems"},
            "GetEvents", new String[] {"CompanyEvent", "CompanyEvents"},
            "GetTables", new String[] {"CompanyTable", "CompanyTables"},
            "GetAddGroups", new String[] {"MenuAddGroup", "MenuAddGroups"},
            "GetAddItems", new String[] {"MenuAddItem", "MenuAddItems"});

    static final DateTimeFormatter[] TIME_FORMATS = {
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]"),
            DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm[:ss][.SSS]")};

    final Document data;
    final Path images;
    final List<String> kept = new ArrayList<>();
    final AtomicInteger orderNumbers = new AtomicInteger();
    final AtomicInteger callNumbers = new AtomicInteger();

    OrderService(Path folder) throws Exception {
        data = parse(Files.readString(folder.resolve("data.xml")));
        images = folder.resolve("images");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path folder = Path.of(args.length > 1 ? args[1] : "stubs/orderservice");
        OrderService service = new OrderService(folder);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(folder.resolve("localhost.p12").toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/service/", service::handleCall);
        server.createContext("/images/", service::handleImage);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("order service stand-in listening on https://localhost:" + port);
    }

    void handleCall(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, new byte[0], "text/plain");
            return;
        }
        Map<String, String> params = parseJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String result;
        try {
            result = answer(action, params);
        } catch (Exception e) {
            log(action + " failed: " + e);
            result = COMMAND_FAILED;
        }
        if (result == null) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String json = "{\"" + action + "Result\":\"" + escapeJson(result) + "\"}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** The reply text of one call, or null for an unknown action. */
    String answer(String action, Map<String, String> p) throws Exception {
        if (action.equals("GetCredentials")) {
            for (Element client : elements(data.getDocumentElement(), "Client")) {
                if (value(client, "User").equals(p.get("Username")) && value(client, "Password").equals(p.get("Userpass"))) {
                    log("GetCredentials " + p.get("Username") + ": client " + value(client, "ClientID"));
                    return "<Clients><Client><ClientID>" + value(client, "ClientID") + "</ClientID><CompanyID>"
                            + value(client, "CompanyID") + "</CompanyID><ClientKey>" + value(client, "ClientKey")
                            + "</ClientKey></Client></Clients>";
                }
            }
            log("GetCredentials " + p.get("Username") + ": refused");
            return LOGIN_FAILED;
        }
        String companyId = p.getOrDefault("CompanyID", "");
        boolean keyValid = false;
        for (Element client : elements(data.getDocumentElement(), "Client")) {
            if (value(client, "ClientKey").equals(p.get("CKey")) && value(client, "CompanyID").equals(companyId)) keyValid = true;
        }
        if (ROWS.containsKey(action)) {
            if (!keyValid) {
                log(action + " company " + companyId + ": key refused");
                return LOGIN_FAILED;
            }
            return changedRows(action, companyId, p.get("ChangeTime"));
        }
        if (action.equals("SendOrder")) {
            if (!keyValid) return refuse(action, "key refused");
            Element order = (Element) parse(p.get("OrderString")).getElementsByTagName("Item").item(0);
            String table = value(order, "TableID");
            if (!isRow("CompanyTable", companyId, table)) return refuse(action, "no table " + table);
            StringBuilder lines = new StringBuilder();
            for (Element line : elements(parse(p.get("OrderBasketString")).getDocumentElement(), "Item")) {
                String item = value(line, "ItemID");
                int count = Integer.parseInt(value(line, "ItemCount"));
                if (!isRow("MenuItem", companyId, item) || count < 1) return refuse(action, "bad line for item " + item);
                List<String> adds = new ArrayList<>();
                String addsXml = value(line, "ItemAdds");
                if (!addsXml.isEmpty()) {
                    for (Element add : elements(parse(addsXml).getDocumentElement(), "AddItem")) {
                        if (!isRow("MenuAddItem", companyId, value(add, "AddItemID"))) return refuse(action, "bad add-on");
                        adds.add(value(add, "AddItemID") + "@" + value(add, "GroupRow"));
                    }
                }
                lines.append(" ").append(count).append("x").append(item).append(adds).append(" '").append(value(line, "ItemNotice")).append("'");
            }
            if (lines.length() == 0) return refuse(action, "empty cart");
            Element payment = (Element) parse(p.get("OrderPaymentString")).getElementsByTagName("Item").item(0);
            double total = Double.parseDouble(value(payment, "TotalPrice"));
            int number = orderNumbers.incrementAndGet();
            keep("order " + number + ": company " + companyId + " table " + table + " total " + total
                    + " notice '" + value(order, "TextNotice") + "' lines" + lines);
            return String.valueOf(number);
        }
        if (action.equals("SendCalling")) {
            if (!keyValid) return refuse(action, "key refused");
            String table = p.getOrDefault("TableID", "");
            int type = Integer.parseInt(p.getOrDefault("TypeID", "0"));
            if (!isRow("CompanyTable", companyId, table)) return refuse(action, "no table " + table);
            if (type < 1 || type > 3) return refuse(action, "no call type " + type);
            int number = callNumbers.incrementAndGet();
            keep("call " + number + ": company " + companyId + " table " + table + " type " + type
                    + " notice '" + p.getOrDefault("Notice", "") + "'");
            return String.valueOf(number);
        }
        return null;
    }

    /** The company's rows of that action changed after changeTime (all when it is missing or empty), oldest first. */
    String changedRows(String action, String companyId, String changeTime) throws Exception {
        String[] names = ROWS.get(action);
        LocalDateTime since = changeTime == null || changeTime.isEmpty() ? null : time(changeTime);
        List<Element> rows = new ArrayList<>();
        for (Element row : elements(data.getDocumentElement(), names[0])) {
            String owner = names[0].equals("Company") ? value(row, "ID") : value(row, "CompanyID");
            if (owner.equals(companyId) && (since == null || time(value(row, "ChangeTime")).isAfter(since))) rows.add(row);
        }
        rows.sort(Comparator.comparing(row -> time(value(row, "ChangeTime"))));
        log(action + " company " + companyId + " since " + changeTime + ": " + rows.size() + " rows");

        Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = reply.createElement(names[1]);
        reply.appendChild(root);
        for (Element row : rows) root.appendChild(reply.importNode(row, true));
        Transformer out = TransformerFactory.newInstance().newTransformer();
        out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter text = new StringWriter();
        out.transform(new DOMSource(reply), new StreamResult(text));
        return text.toString();
    }

    void handleImage(HttpExchange exchange) throws IOException {
        Path file = images.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        // Not image/*: the JDK's URLConnection.getContent() would then hand back an image producer
        // instead of the stream that DataManager.loadImageFromUrl reads.
        send(exchange, 200, Files.readAllBytes(file), "application/octet-stream");
    }

    boolean isRow(String tag, String companyId, String id) {
        for (Element row : elements(data.getDocumentElement(), tag)) {
            if (value(row, "ID").equals(id) && value(row, "CompanyID").equals(companyId)) return true;
        }
        return false;
    }

    String refuse(String action, String why) {
        log(action + " refused: " + why);
        return COMMAND_FAILED;
    }

    synchronized void keep(String entry) {
        kept.add(entry);
        log(entry);
    }

    static LocalDateTime time(String text) {
        for (DateTimeFormatter format : TIME_FORMATS) {
            try {
                return LocalDateTime.parse(text.trim(), format);
            } catch (Exception e) {
                // next format
            }
        }
        throw new IllegalArgumentException("not a time: " + text);
    }

    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }

    static String value(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** A flat JSON object of strings, numbers, booleans and nulls, as org.json writes the app's requests. */
    static Map<String, String> parseJson(String json) {
        Map<String, String> map = new HashMap<>();
        int[] at = {json.indexOf('{') + 1};
        while (true) {
            skipSpace(json, at);
            if (at[0] >= json.length() || json.charAt(at[0]) == '}') return map;
            String key = readString(json, at);
            skipSpace(json, at);
            at[0]++; // ':'
            skipSpace(json, at);
            String value;
            if (json.charAt(at[0]) == '"') {
                value = readString(json, at);
            } else {
                int start = at[0];
                while (",} \n\r\t".indexOf(json.charAt(at[0])) < 0) at[0]++;
                value = json.substring(start, at[0]);
            }
            if (!value.equals("null")) map.put(key, value);
            skipSpace(json, at);
            if (json.charAt(at[0]) == ',') at[0]++;
        }
    }

    static void skipSpace(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
    }

    static String readString(String s, int[] at) {
        StringBuilder out = new StringBuilder();
        at[0]++; // opening quote
        while (true) {
            char c = s.charAt(at[0]++);
            if (c == '"') return out.toString();
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char e = s.charAt(at[0]++);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                default: out.append(e);
            }
        }
    }

    static String escapeJson(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
