package cn.telrinex.net.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA1withRSA signing and verification over the UTF-8 bytes of the data. Keys and signatures are
 * passed as Base64 strings, with PKCS#8 for the private key and X.509 encoding for the public key.
 */
public class RsaUtil {

	public static String sign(String data, String priKey) {
		String sign = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64Util.decode(priKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey1 = keyf.generatePrivate(priPKCS8);

			java.security.Signature signet = java.security.Signature
					.getInstance("SHA1WithRSA");
			signet.initSign(priKey1);
			signet.update(data.getBytes("utf-8"));
			sign = Base64Util.encode(signet.sign());
		} catch (Exception e) {
			// Any failure, including a malformed key, is printed and leaves null.
			e.printStackTrace();
		}
		return sign;
	}

	public static boolean verify(String data, String sign, String pubKey) {
		boolean bVerify = false;
		try {

			KeyFactory keyf = KeyFactory.getInstance("RSA");
			byte[] pubKeyByte = Base64Util.decode(pubKey);
			X509EncodedKeySpec x509c = new X509EncodedKeySpec(pubKeyByte);

			PublicKey pubKey1 = keyf.generatePublic(x509c);
			java.security.Signature signet = java.security.Signature
					.getInstance("SHA1WithRSA");
			signet.initVerify(pubKey1);

			signet.update(data.getBytes("utf-8"));

			// Any exception here, such as an unreadable key or signature, leaves false, the same
			// result as a mismatch.
			bVerify = signet.verify(Base64Util.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bVerify;
	}

}
