// Stand-in for striveen.util.used.json.JsonParseHelper, written for this app.
package striveen.util.used.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text into JsonMap / List of JsonMap. Nested objects become JsonMap,
 * nested arrays ArrayList, JSON null becomes null. Blank or bad text gives an empty result.
 */
public class JsonParseHelper {

    public static JsonMap<String, Object> getJsonMap(String text) {
        Object value = parse(text);
        if (value instanceof JsonMap) {
            @SuppressWarnings("unchecked")
            JsonMap<String, Object> map = (JsonMap<String, Object>) value;
            return map;
        }
        return new JsonMap<String, Object>();
    }

    public static List<JsonMap<String, Object>> getList_JsonMap(String text) {
        return toMapList(parse(text));
    }

    public static Map<String, Object> getMap(String text) {
        return getJsonMap(text);
    }

    /** The JsonMap items of an already read list (other items are skipped). */
    @SuppressWarnings("unchecked")
    static List<JsonMap<String, Object>> toMapList(Object value) {
        List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof JsonMap) {
                    list.add((JsonMap<String, Object>) item);
                }
            }
        }
        return list;
    }

    /** Parses JSON text; null when blank or not JSON. */
    static Object parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return convert(new JSONTokener(text.trim()).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
