/*
 * Builds a signed form of a key by appending "#" and a lowercase hex MD5 of the key written twice
 * plus a fixed suffix, and exposes the hex MD5 helper on its own.
 */
package cn.telrinex.coach1.util;

import java.security.MessageDigest;

/**
 * 对key进行签名处理
 * 
 */
public class Md5Signer {
	/**
	 * Returns null for a null, empty or whitespace-only key; otherwise the trimmed key is used
	 * both before the "#" and inside the signature.
	 */
	public static String buildSignedKey(String key) {
		String result = null;
		if (!org.apache.commons.lang3.StringUtils.isBlank(key)) {
			key = key.trim();
			StringBuffer buffer = new StringBuffer();
			buffer.append(key);
			buffer.append("#");
			buffer.append(computeSignature(key));
			result = buffer.toString();
		}
		return result;
	}

	private static String computeSignature(String key) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(key);
		buffer.append(key);
		buffer.append("YOUR_SIGN_KEY");
		String signature = md5Hex(buffer.toString());
		return signature;
	}

	/**
	 * md5 encode the string
	 */
	public static String md5Hex(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on it.
			md.update(src.getBytes());
			byte[] b = md.digest();
			int i;
			StringBuffer buffer = new StringBuffer("");
			// Each signed byte is mapped to 0–255 and written as two hex digits: -1 becomes 255
			// and "ff", 10 becomes "0a", giving 32 characters for the 16-byte digest.
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buffer.append("0");
				buffer.append(Integer.toHexString(i));
			}
			// 32bit
			src = buffer.toString();
		} catch (Exception e) {
			// If the digest cannot be computed, the unchanged input string is returned.
			e.printStackTrace();
		}
		return src;
	}
}
