package cn.telrinex.net.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading replies of the payment gateway.
 */
public class NetUtil {

	/** The whole stream as UTF-8 text. */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** "k1=v1<sep>k2=v2..." as a JSON object (a value keeps any '=' after the first). */
	public static JSONObject parseToJson(String text, String separator) throws JSONException {
		JSONObject json = new JSONObject();
		for (String pair : text.split(separator)) {
			int i = pair.indexOf('=');
			if (i > 0) {
				json.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return json;
	}
}
