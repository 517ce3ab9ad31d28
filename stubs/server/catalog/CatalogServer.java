// Stand-in for the app's catalog server (the real one can't be had here): a small HTTP server on a
// loopback port that computes every answer from a catalog file (stubs/catalog.json by default)
// and from what was posted to it. Routes come as "?q=rest/NAME/ID&k=v" or as "rest/NAME/ID?k=v".
package catalog;

import com.google.gson.Gson;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CatalogServer {
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private final JsonObject catalog;
    private final HttpServer server;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> shops = new HashMap<>();
    private final Map<String, String> filterTypes = new HashMap<>();
    /** Questions posted to contact_advisor, oldest first. */
    public final List<JsonObject> questions = new ArrayList<>();

    public CatalogServer(File catalogFile) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(catalogFile.toPath()), StandardCharsets.UTF_8)) {
            catalog = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement p : catalog.getAsJsonArray("products"))
            products.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject());
        for (JsonElement s : catalog.getAsJsonArray("shops"))
            shops.put(s.getAsJsonObject().get("id").getAsInt(), s.getAsJsonObject());
        for (Map.Entry<String, JsonElement> category : catalog.getAsJsonObject("filters").entrySet())
            for (JsonElement f : category.getValue().getAsJsonArray())
                filterTypes.put(str(f, "sys_name"), str(f, "type"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public CatalogServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's SplashModel.requestPrefics points at, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            String route = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            if (route.isEmpty() && query.containsKey("q"))
                route = query.get("q");
            route = route.replaceFirst("^rest/", "");
            if (route.startsWith("images/")) {
                body = image(route.substring(7));
                type = "image/png";
            } else {
                String[] parts = route.split("/", 2);
                String id = parts.length > 1 ? parts[1] : "";
                Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                        ? parseForm(new String(readAll(exchange), charset(exchange)), charset(exchange)) : null;
                Object answer;
                synchronized (this) {
                    answer = answer(parts[0], id, query, form);
                }
                if (answer instanceof Integer) {
                    status = (Integer) answer;
                    answer = "";
                }
                body = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 404;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply of one route: a JSON tree, a plain string, or an Integer status with no body. */
    private Object answer(String route, String id, Map<String, String> query, Map<String, String> form) {
        switch (route) {
            case "category_tree":
                JsonElement tree = catalog.getAsJsonObject("trees").get(id);
                return tree == null ? 404 : tree;
            case "catalog":
                return catalogList(query);
            case "filter":
                JsonElement filters = catalog.getAsJsonObject("filters").get(query.getOrDefault("category", ""));
                return filters == null ? new JsonArray() : filters;
            case "node_details":
                return details(product(id));
            case "node_characteristics":
                return product(id).get("characteristics");
            case "item_comments":
                return form == null ? page(reviews(product(id)), query) : addReview(product(id), form);
            case "attendant":
                return related(product(id));
            case "item_shops":
                return shopsOf(product(id), query);
            case "abonent_faq":
                return catalog.get("faq");
            case "contact_advisor":
                if (form == null || blank(form.get("question")) || blank(form.get("email")))
                    return "0";
                JsonObject question = new JsonObject();
                question.addProperty("question", form.get("question"));
                question.addProperty("email", form.get("email"));
                questions.add(question);
                return "1";
            default:
                return 404;
        }
    }

    private JsonObject product(String id) {
        JsonObject product = products.get(Integer.parseInt(id));
        if (product == null)
            throw new IllegalArgumentException("no product " + id);
        return product;
    }

    private JsonArray catalogList(Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        Set<String> categories = query.containsKey("params[category]") ? categoryAndBelow(query.get("params[category]")) : null;
        for (JsonObject p : products.values())
            if ((categories == null || categories.contains(str(p, "category")))
                    && (!query.containsKey("params[search]") || matches(p, query.get("params[search]")))
                    && passesFilters(p, query))
                found.add(p);
        String sort = query.getOrDefault("sort_by", "");
        if (sort.equals("popularity"))
            found.sort(Comparator.comparingInt((JsonObject p) -> p.get("popularity").getAsInt()).reversed());
        else if (sort.startsWith("price_")) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> priceRange(p)[0]);
            found.sort(sort.equals("price_desc") ? byPrice.reversed() : byPrice);
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : page(found, query)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", p.get("id").getAsInt());
            item.addProperty("name", str(p, "name"));
            item.addProperty("description", str(p, "description"));
            item.addProperty("image", imageUrl(str(p, "image")));
            item.addProperty("price", priceText(p));
            list.add(item);
        }
        return list;
    }

    private <T> List<T> page(List<T> all, Map<String, String> query) {
        int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), all.size());
        int count = Integer.parseInt(query.getOrDefault("count", "10"));
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + count)));
    }

    /** Every word must be in the name, description or a parameter value (any case), or be the barcode; "@word" names a shop that sells it. */
    private boolean matches(JsonObject p, String words) {
        StringBuilder text = new StringBuilder(str(p, "name") + " " + str(p, "description"));
        for (Map.Entry<String, JsonElement> param : p.getAsJsonObject("params").entrySet())
            text.append(' ').append(param.getValue().getAsString());
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : words.trim().split("\\s+")) {
            String w = word.toLowerCase(Locale.ROOT);
            if (w.startsWith("@")) {
                boolean sold = false;
                for (JsonElement offer : p.getAsJsonArray("offers"))
                    sold |= str(shops.get(offer.getAsJsonObject().get("shop").getAsInt()), "name")
                            .toLowerCase(Locale.ROOT).contains(w.substring(1));
                if (!sold)
                    return false;
            } else if (!haystack.contains(w) && !word.equals(str(p, "barcode")))
                return false;
        }
        return true;
    }

    private boolean passesFilters(JsonObject p, Map<String, String> query) {
        JsonObject params = p.getAsJsonObject("params");
        for (Map.Entry<String, String> q : query.entrySet()) {
            String type = filterTypes.get(q.getKey());
            if (type == null)
                continue;
            String value = params.has(q.getKey()) ? params.get(q.getKey()).getAsString() : null;
            if (value == null)
                return false;
            if (type.equals("bool") && !value.equals(q.getValue()))
                return false;
            if (type.equals("dictionary") && !List.of(q.getValue().split("\\|")).contains(value))
                return false;
            if (type.equals("range")) {
                String[] range = q.getValue().split("\\|");
                double v = Double.parseDouble(value);
                if (v < Double.parseDouble(range[0]) || v > Double.parseDouble(range[1]))
                    return false;
            }
        }
        return true;
    }

    private Set<String> categoryAndBelow(String sysName) {
        Set<String> names = new HashSet<>();
        for (Map.Entry<String, JsonElement> tree : catalog.getAsJsonObject("trees").entrySet())
            collect(tree.getValue().getAsJsonObject(), sysName, false, names);
        return names;
    }

    private void collect(JsonObject node, String sysName, boolean below, Set<String> names) {
        below |= str(node, "system_name").equals(sysName);
        if (below)
            names.add(str(node, "system_name"));
        for (JsonElement child : node.getAsJsonArray("children"))
            collect(child.getAsJsonObject(), sysName, below, names);
    }

    /** The lowest and highest shop price of a product; 0 and 0 when no shop sells it. */
    private double[] priceRange(JsonObject p) {
        double min = Double.MAX_VALUE, max = 0;
        for (JsonElement offer : p.getAsJsonArray("offers")) {
            double price = Double.parseDouble(str(offer, "price").replace(',', '.'));
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        return min == Double.MAX_VALUE ? new double[]{0, 0} : new double[]{min, max};
    }

    private String priceText(JsonObject p) {
        double[] range = priceRange(p);
        return number(range[0]) + " - " + number(range[1]);
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private JsonObject details(JsonObject p) {
        List<JsonObject> reviews = reviews(p);
        double stars = 0;
        for (JsonObject r : reviews)
            stars += r.get("rating").getAsDouble();
        JsonObject details = new JsonObject();
        details.addProperty("name", str(p, "name"));
        details.addProperty("price", priceText(p));
        details.addProperty("descr", str(p, "description"));
        details.add("gallery", gallery(p));
        details.addProperty("rating", reviews.isEmpty() ? 0 : Math.round(stars / reviews.size() / 5 * 100));
        details.addProperty("votes_num", reviews.size());
        return details;
    }

    private JsonArray gallery(JsonObject owner) {
        JsonArray gallery = new JsonArray();
        for (JsonElement name : owner.getAsJsonArray("gallery")) {
            JsonObject image = new JsonObject();
            image.addProperty("preview", imageUrl(name.getAsString()));
            image.addProperty("full", imageUrl(name.getAsString()));
            gallery.add(image);
        }
        return gallery;
    }

    /** The reviews of a product, newest first. */
    private List<JsonObject> reviews(JsonObject p) {
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonElement r : p.getAsJsonArray("reviews"))
            reviews.add(0, r.getAsJsonObject());
        reviews.sort(Comparator.comparing((JsonObject r) -> str(r, "date")).reversed());
        return reviews;
    }

    private Object addReview(JsonObject p, Map<String, String> form) {
        if (blank(form.get("author")) || blank(form.get("email")) || blank(form.get("text")))
            return 400;
        JsonObject review = new JsonObject();
        for (String key : new String[]{"author", "email", "text", "pluses", "minuses"})
            review.addProperty(key, form.getOrDefault(key, ""));
        review.addProperty("rating", Double.parseDouble(form.getOrDefault("rating", "0")));
        review.addProperty("date", LocalDate.now().toString());
        p.getAsJsonArray("reviews").add(review);
        return "1";
    }

    private JsonObject related(JsonObject p) {
        Set<String> services = categoryAndBelow(str(catalog.getAsJsonObject("trees").getAsJsonObject("category_service"), "system_name"));
        JsonArray goods = new JsonArray(), service = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("related")) {
            JsonObject other = products.get(id.getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("id", id.getAsInt());
            item.addProperty("name", str(other, "name"));
            item.addProperty("price", priceText(other));
            item.addProperty("image", imageUrl(str(other, "image")));
            (services.contains(str(other, "category")) ? service : goods).add(item);
        }
        JsonObject related = new JsonObject();
        if (goods.size() > 0)
            related.add("goods", goods);
        if (service.size() > 0)
            related.add("services", service);
        return related;
    }

    private JsonArray shopsOf(JsonObject p, Map<String, String> query) {
        double lat = Double.parseDouble(query.getOrDefault("user_latitude", "0"));
        double lon = Double.parseDouble(query.getOrDefault("user_longitude", "0"));
        List<JsonObject> offers = new ArrayList<>();
        for (JsonElement offer : p.getAsJsonArray("offers"))
            offers.add(offer.getAsJsonObject());
        offers.sort(Comparator.comparingDouble(o -> distance(lat, lon, shops.get(o.get("shop").getAsInt()))));
        JsonArray list = new JsonArray();
        for (JsonObject offer : page(offers, query)) {
            JsonObject shop = shops.get(offer.get("shop").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("name", str(shop, "name"));
            JsonObject location = new JsonObject();
            location.addProperty("latitude", str(shop, "latitude"));
            location.addProperty("longitude", str(shop, "longitude"));
            item.add("location", location);
            for (String key : new String[]{"contact_info", "email", "site", "work_time"})
                item.addProperty(key, str(shop, key));
            item.addProperty("logo", imageUrl(str(shop, "logo")));
            item.add("gallery", gallery(shop));
            item.addProperty("lowcost_shop", String.valueOf(shop.get("lowcost").getAsBoolean()));
            item.addProperty("price", str(offer, "price"));
            list.add(item);
        }
        return list;
    }

    /** Great-circle distance in kilometres. */
    private static double distance(double lat, double lon, JsonObject shop) {
        double lat2 = Math.toRadians(Double.parseDouble(str(shop, "latitude")));
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(str(shop, "longitude")) - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private String imageUrl(String name) {
        return name == null ? null : url() + "images/" + name + ".png";
    }

    /** A small PNG in one colour picked from the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static Charset charset(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = CHARSET.matcher(type == null ? "" : type);
        return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
    }

    private static Map<String, String> parseForm(String text, Charset charset) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text != null)
            for (String pair : text.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
                values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        return values;
    }
}
