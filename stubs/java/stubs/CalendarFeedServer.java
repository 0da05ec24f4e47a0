package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in for the Google calendar data feed, which can't be had here: a small HTTP server on
 * 127.0.0.1 that keeps Atom event entries in memory. GET of a feed path lists its entries
 * (honouring entryID and updated-min), POST stores an entry with a new id, edit link, published
 * and updated time, and DELETE of an edit link removes its entry. Requests need a GoogleLogin
 * Authorization header.
 */
public class CalendarFeedServer {

    static final String ATOM = "http://www.w3.org/2005/Atom";
    static final String GD = "http://schemas.google.com/g/2005";

    private final HttpServer server;
    private final Map<String, Element> entries = new LinkedHashMap<String, Element>();
    private int next = 1;

    public CalendarFeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The feed root that the app's CalendarUrl setting points at. */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/calendar/feeds";
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores an entry as a POST to the user's feed does, and returns its new id. */
    public synchronized String put(String user, String entryXml) throws Exception {
        return store(root() + "/" + user + "/private/full", parse(entryXml));
    }

    public synchronized Map<String, String> entries() throws Exception {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Element> entry : entries.entrySet())
            result.put(entry.getKey(), write(entry.getValue()));
        return result;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any value after the GoogleLogin auth= prefix is accepted here, while Google's
            // ClientLogin feed checked the token itself and refused ones it had not issued.
            if (auth == null || !auth.startsWith("GoogleLogin auth=")) {
                reply(exchange, 401, "");
                return;
            }
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            if (method.equals("GET")) {
                // GET ignores the request path and lists the stored entries of every user,
                // filtered only by entryID and updated-min. Google's feed returned only the
                // entries of the calendar named in the URL.
                reply(exchange, 200, feed(query(exchange.getRequestURI().getRawQuery())));
            } else if (method.equals("POST")) {
                Element entry = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                String id = store(url, entry);
                reply(exchange, 201, write(entries.get(id)));
            } else if (method.equals("DELETE")) {
                String id = null;
                for (Map.Entry<String, Element> entry : entries.entrySet())
                    if (url.equals(editLink(entry.getValue())))
                        id = entry.getKey();
                if (id == null) {
                    reply(exchange, 404, "");
                } else {
                    entries.remove(id);
                    reply(exchange, 200, "");
                }
            } else {
                reply(exchange, 405, "");
            }
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private String store(String feedUrl, Element entry) {
        String now = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(OffsetDateTime.now(ZoneOffset.UTC));
        String number = String.valueOf(next++);
        String id = feedUrl + "/" + number;
        set(entry, ATOM, "id", id);
        set(entry, ATOM, "published", now);
        set(entry, ATOM, "updated", now);
        Element link = entry.getOwnerDocument().createElementNS(ATOM, "link");
        link.setAttribute("rel", "edit");
        link.setAttribute("href", id);
        entry.appendChild(link);
        if (child(entry, GD, "eventStatus") == null) {
            Element status = entry.getOwnerDocument().createElementNS(GD, "gd:eventStatus");
            status.setAttribute("value", GD + "#event.confirmed");
            entry.appendChild(status);
        }
        if (child(entry, GD, "where") == null) {
            Element where = entry.getOwnerDocument().createElementNS(GD, "gd:where");
            where.setAttribute("valueString", "");
            entry.appendChild(where);
        }
        entries.put(id, entry);
        return id;
    }

    private String feed(Map<String, String> query) throws Exception {
        StringBuilder feed = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
                + "<feed xmlns='" + ATOM + "' xmlns:gd='" + GD + "'><title>Events</title>");
        String entryId = query.get("entryID");
        String updatedMin = query.get("updated-min");
        for (Map.Entry<String, Element> entry : entries.entrySet()) {
            if (entryId != null && !entry.getKey().equals(entryId))
                continue;
            if (updatedMin != null && OffsetDateTime.parse(child(entry.getValue(), ATOM, "updated").getTextContent())
                    .isBefore(OffsetDateTime.parse(updatedMin)))
                continue;
            feed.append(write(entry.getValue()));
        }
        return feed.append("</feed>").toString();
    }

    private static String editLink(Element entry) {
        for (Node node = entry.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && "link".equals(node.getLocalName()) && "edit".equals(((Element) node).getAttribute("rel")))
                return ((Element) node).getAttribute("href");
        return null;
    }

    private static Element child(Element entry, String namespace, String name) {
        for (Node node = entry.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && namespace.equals(node.getNamespaceURI()) && name.equals(node.getLocalName()))
                return (Element) node;
        return null;
    }

    private static void set(Element entry, String namespace, String name, String value) {
        Element element = child(entry, namespace, name);
        if (element == null) {
            element = entry.getOwnerDocument().createElementNS(namespace, name);
            entry.appendChild(element);
        }
        element.setTextContent(value);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0)
                    query.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return document.getDocumentElement();
    }

    private static String write(Element entry) throws Exception {
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(entry), new StreamResult(out));
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/atom+xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
