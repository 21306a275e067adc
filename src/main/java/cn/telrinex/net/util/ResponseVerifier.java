package cn.telrinex.net.util;

import org.json.JSONObject;

/**
 * Checks a signed server response: the text of result before &sign_type= is verified against its
 * sign value with the embedded RSA public key.
 */
public class ResponseVerifier{
	String response;
	public ResponseVerifier(String response){
		this.response = response;
	}
	
	// 1: RSA signature check failed, 2: passed or not RSA, 0: unparsable response
	int verify(){
		
		try {
			String result = NetUtil.parseToJson(response, ";").getString("result");
			// Drops the first and last characters of result; a value shorter than 2 characters, or
			// one without &sign_type=, throws and gives 0.
			String jsonStr = result.substring(1, result.length()-1);
			String signData = jsonStr.substring(0, jsonStr.indexOf("&sign_type="));
			JSONObject signJSON = NetUtil.parseToJson(jsonStr, "&");
			String sign_type = signJSON.getString("sign_type").replace("\"", "");
			String sign = signJSON.getString("sign").replace("\"", "");
			String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5tp8010L2oi/hxZTGF4t6tbwMNRRzESSCe0PMLSFlccmba0pPgcOUwtl4e45nnPt3oO42s65ao7CyYu612IlxYqW/UqwRhhv3oNvvhVds8PWMXeaMhy4jScrGD99tORDo+RzLLkBio/0cadadWxsHilm7ISDpSqkQ2y5kMGoboQIDAQAB";
			if (sign_type.equalsIgnoreCase("RSA") && !RsaUtil.verify(signData, sign, publicKey)) {
				return 1;
			}
			return 2;

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 0;
	}
}
