package cn.telrinex.net.util;

import android.util.Base64;

/**
 * Base64 for the keys and signatures of RsaUtil.
 */
public class Base64Util {

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
