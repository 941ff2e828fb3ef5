// Stand-in for the chat client's protocol message (host class, not part of this project).
package base.module;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;
import org.json.JSONString;

import base.event.IEventToken;

/**
 * A typed message: fields by name, whose values are strings, numbers, booleans, nested protocols
 * or arrays (Vectors) of those. Its event token is its type name.
 */
public class Protocol implements IEventToken, JSONString {
	private final String typeName;
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	Protocol(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public Object getToken() {
		return typeName;
	}

	void set(String name, Object value) {
		fields.put(name, value);
	}

	public void setShort(String name, int value) {
		fields.put(name, (short) value);
	}

	public void setString(String name, String value) {
		fields.put(name, value);
	}

	/** @return the field as text, or null when absent */
	public String getString(String name) {
		Object v = fields.get(name);
		return v == null ? null : v.toString();
	}

	public int getInt(String name) {
		return number(name).intValue();
	}

	public short getShort(String name) {
		return number(name).shortValue();
	}

	public byte getByte(String name) {
		return number(name).byteValue();
	}

	public boolean getBoolean(String name) {
		Object v = fields.get(name);
		return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).intValue() != 0;
	}

	/** @return the nested protocol, or null */
	public Protocol get(String name) {
		Object v = fields.get(name);
		return v instanceof Protocol ? (Protocol) v : null;
	}

	/** @return the array of nested protocols or strings; empty when absent */
	@SuppressWarnings("unchecked")
	public Vector<Object> getArray(String name) {
		Object v = fields.get(name);
		return v instanceof Vector ? (Vector<Object>) v : new Vector<Object>();
	}

	private Number number(String name) {
		Object v = fields.get(name);
		return v instanceof Number ? (Number) v : 0;
	}

	/** One JSON line: the type first, then the fields. */
	public String toJSONString() {
		StringBuilder b = new StringBuilder("{\"type\":").append(JSONObject.quote(typeName));
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			if (!e.getKey().equals("type")) {
				b.append(',').append(JSONObject.quote(e.getKey())).append(':').append(JSONObject.valueToString(e.getValue()));
			}
		}
		return b.append('}').toString();
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
