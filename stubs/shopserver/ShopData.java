// Stand-in for the shop's server: its data, in memory, seeded from seed.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.ToDoubleFunction;

public class ShopData {

    /** How the shop writes times. */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject root;

    private ShopData(JsonObject root) {
        this.root = root;
    }

    static ShopData seeded() {
        return new ShopData(JsonParser.parseReader(new InputStreamReader(
                ShopData.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** The list of records under the given name (an empty one is made when missing). */
    public JsonArray list(String name) {
        if (!root.has(name))
            root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The first record of the list whose field equals the value, or null. */
    public JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value))
                return o;
        }
        return null;
    }

    /** The records of the list whose field equals the value. */
    public JsonArray where(String name, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value))
                found.add(o);
        }
        return found;
    }

    /** One page (1-based) of a list, as the form's pageIndex and pageSize ask. */
    public static JsonArray page(JsonArray all, String pageIndex, String pageSize) {
        int index = pageIndex == null ? 1 : Integer.parseInt(pageIndex);
        int size = pageSize == null ? all.size() : Integer.parseInt(pageSize);
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++)
            page.add(all.get(i));
        return page;
    }

    /** The records of a list in the order of a key, descending when asked; equal keys keep their order. */
    public static JsonArray sort(JsonArray all, ToDoubleFunction<JsonObject> key, boolean descending) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all)
            list.add(e.getAsJsonObject());
        Comparator<JsonObject> by = Comparator.comparingDouble(key);
        list.sort(descending ? by.reversed() : by);
        JsonArray sorted = new JsonArray();
        for (JsonObject o : list)
            sorted.add(o);
        return sorted;
    }

    /** How many records of a list have the field equal to the value. */
    public static int count(JsonArray all, String field, String value) {
        int n = 0;
        for (JsonElement e : all)
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value))
                n++;
        return n;
    }

    /** The number in a field of a record (0 when missing or empty). */
    public static double num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).getAsString().isEmpty() ? o.get(field).getAsDouble() : 0;
    }

    /** Copies the given fields (those the record has) from a record into an answer; answers the answer. */
    public static JsonObject copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields)
            if (from.has(field))
                to.add(field, from.get(field));
        return to;
    }

    /** The next number after the highest in the field of the list's records (missing: 0), as a string. */
    public static String nextId(JsonArray list, String field) {
        long max = 0;
        for (JsonElement e : list)
            max = Math.max(max, (long) num(e.getAsJsonObject(), field));
        return String.valueOf(max + 1);
    }

    /** The time now, as the shop writes times. */
    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A sum of money as the shop writes it, with two decimals. */
    public static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The shop's own settings (its phone, the mall's notice). */
    public JsonObject settings() {
        return root.getAsJsonObject("settings");
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", "成功");
        return o;
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", msg);
        return o;
    }
}
