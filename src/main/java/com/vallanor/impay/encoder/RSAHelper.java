package com.vallanor.impay.encoder;

import android.util.Base64;

import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码RSA加密 (RSA/ECB/PKCS1Padding, upper-case hex ciphertext). The server holds the private half.
 */
public class RSAHelper {

	// 公钥 (X.509, Base64), used for both the login (1) and the card (2) password
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDut/vxZYTt0A7uFTLkRf8po6Ay/Z82RZ4pSy7hBNLAGzEEvyn1JgdpK9oY0zPZwgKi7i9nbGTv6D7T0mjjOhBVQSKiEewYucsVY1apMPlbBHCT4orfrM+VoZAqjJ83FSqOfsR+8L+uMjM5WD3/VJp2JitdOqOZg/UJq2e/PFhTJwIDAQAB";

	/**
	 * @param data 明文
	 * @param keySelector 1 登录密码, 2 银行卡密码
	 * @return 密文, null when encryption fails
	 */
	public String EncryptByRSAPublicKey(String data, int keySelector) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return CryptoUtils.getInstance().toHexString(cipher.doFinal(data.getBytes("UTF-8")), "");
		} catch (Exception e) {
			LogUtil.printError("RSA " + keySelector + ": " + e.getMessage());
			return null;
		}
	}
}
