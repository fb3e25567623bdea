// Stand-in for striveen.util.used.json.JsonMap, written for this app.
package striveen.util.used.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A HashMap read from JSON with typed getters. Numbers written as strings read as numbers;
 * a missing, null or blank value gives "" or 0. Nested objects and arrays read as strings
 * give their JSON text.
 */
public class JsonMap<K, V> extends java.util.HashMap<K, V> implements Serializable {
    private static final long serialVersionUID = 1L;

    public String getString(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value).toString();
        }
        return String.valueOf(value);
    }

    public String getStringNoNull(String key) {
        String value = getString(key);
        return value == null ? "" : value;
    }

    public String getStringNoNull(String key, String defaultValue) {
        String value = getString(key);
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return (int) toDouble(value, 0);
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double defaultValue) {
        return toDouble(get(key), defaultValue);
    }

    /** A nested object (or JSON text of one); empty when missing. */
    public JsonMap<String, Object> getJsonMap(String key) {
        Object value = get(key);
        if (value instanceof JsonMap) {
            @SuppressWarnings("unchecked")
            JsonMap<String, Object> map = (JsonMap<String, Object>) value;
            return map;
        }
        return JsonParseHelper.getJsonMap(value instanceof String ? (String) value : null);
    }

    /** A nested array of objects (or JSON text of one); empty when missing. */
    public List<JsonMap<String, Object>> getList_JsonMap(String key) {
        Object value = get(key);
        if (value instanceof String) {
            value = JsonParseHelper.parse((String) value);
        }
        return JsonParseHelper.toMapList(value);
    }

    private static double toDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.length() == 0) {
                return defaultValue;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return defaultValue;
    }
}
