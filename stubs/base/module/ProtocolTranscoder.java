// Stand-in for the chat client's protocol codec (host class, not part of this project).
package base.module;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/** Makes protocols, and reads them from one JSON object each. */
public class ProtocolTranscoder {

	public Protocol newProtocol(String typeName) {
		return new Protocol(typeName);
	}

	/**
	 * Reads a message: "type" names it, the other keys are its fields; nested objects become nested
	 * protocols (typed by their own "type", else by their key), arrays Vectors. A nested object's
	 * "type" also stays readable as a field.
	 */
	public Protocol decode(String json) {
		return toProtocol(new JSONObject(json), null);
	}

	private Protocol toProtocol(JSONObject o, String key) {
		Protocol p = new Protocol(o.optString("type", key));
		for (String k : o.keySet()) {
			p.set(k, toValue(o.get(k), k));
		}
		return p;
	}

	private Object toValue(Object v, String key) {
		if (v instanceof JSONObject) {
			return toProtocol((JSONObject) v, key);
		}
		if (v instanceof JSONArray) {
			Vector<Object> array = new Vector<Object>();
			for (Object e : (JSONArray) v) {
				array.add(toValue(e, key));
			}
			return array;
		}
		return v == JSONObject.NULL ? null : v;
	}
}
