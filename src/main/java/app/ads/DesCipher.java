/*
 * Holds one shared pair of DES/CBC ciphers built from a fixed key. encrypt returns Base64 text
 * without line breaks, and decrypt reverses that. getInstance creates the instance on first use.
 */
package app.ads;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	private Cipher encryptCipher = null;

	private Cipher decryptCipher = null;

	private static String TRANSFORMATION = "DES/CBC/PKCS5Padding";
	private static String ALGORITHM = "DES";
	private static String KEY = getDefaultKey();

	private static DesCipher instance;

	/**
	 * The key string's bytes serve as both the DES key and the IV, so the string must give at
	 * least 8 bytes. If setup fails, the exception is only printed and the cipher fields stay
	 * null.
	 */
	private DesCipher(String key) {
		try {
			IvParameterSpec spec = new IvParameterSpec(key.getBytes());
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
			encryptCipher = Cipher.getInstance(TRANSFORMATION);
			encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, spec);
			decryptCipher = Cipher.getInstance(TRANSFORMATION);
			decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, spec);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	private DesCipher() {
		this(KEY);
	}

	/**
	 * The first call builds the instance and later calls reuse it, so every caller shares the same
	 * two Cipher objects.
	 */
	public static DesCipher getInstance() {
		if(instance == null) {
			instance = new DesCipher();
		}
		return instance;
	}

	public String encrypt(String data) throws BadPaddingException,
			IllegalBlockSizeException {
		// getBytes and new String both use the platform default charset, so encrypt and decrypt
		// must run with the same default to round-trip text.
		byte[] outputData = encryptCipher.doFinal(data.getBytes());
		return new String(Base64.encode(outputData, Base64.NO_WRAP));
	}

	public String decrypt(String data) throws BadPaddingException,
			IllegalBlockSizeException {
		byte[] encoded = Base64.decode(data, Base64.NO_WRAP);
		byte[] encoded3 = decryptCipher.doFinal(encoded);
		return new String(encoded3);
	}

	/**
	 * 重新排序构造默认密钥
	 */
	private static String getDefaultKey() {

		// The key is built at run time by reversing a literal.
		return new StringBuilder("_IBOMTAB").reverse().toString();
	}
}
