/*
 * Transforms a value in three steps: DES-encrypt it, swap the ciphertext through a fixed table of
 * three pairs, then decrypt the swapped ciphertext. mapForward and mapBackward hold the same pairs
 * in opposite directions, so decodeValue undoes encodeValue for the listed values. Cipher failures
 * surface as the checked exceptions in the signatures.
 */
package app.ads;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class StringMapper {

	/**
	 * Each branch matches one whole ciphertext. Any other input returns an empty string, and src
	 * must not be null because equals is called on it.
	 */
	public static String mapForward(String src) {
		String tempStr = "";

		if (src.equals("1WHVoREN3cmp3h8Im97LRj3n22cxYe+MUtz1MnXVdPM=")) {
			tempStr = "1WHVoREN3cmp3h8Im97LRudzM0fuq1UXv2ct8UOCtz0=";
		} else if (src.equals("1WHVoREN3cmp3h8Im97LRrPqdqDBoTrbIQKq2hpDiuo=")) {
			tempStr = "1WHVoREN3cmp3h8Im97LRudzM0fuq1UX0fp7b4Q0rKCDyoXKgx1TrA==";
		} else if (src.equals("1WHVoREN3cmp3h8Im97LRgSg0xeP77CA4DBMgOwPUvM=")) {
			tempStr = "1WHVoREN3cmp3h8Im97LRt5Wynv9ZSgERrGm/WS2t3Hxm/wowWmWSQ==";
		}
		return tempStr;
	}

	/**
	 * Reverses mapForward pair by pair, so mapBackward(mapForward(x)) returns x for the three
	 * listed ciphertexts.
	 */
	public static String mapBackward(String src) {
		String tempStr = "";
		if (src.equals("1WHVoREN3cmp3h8Im97LRudzM0fuq1UXv2ct8UOCtz0=")) {
			tempStr = "1WHVoREN3cmp3h8Im97LRj3n22cxYe+MUtz1MnXVdPM=";
		} else if (src.equals("1WHVoREN3cmp3h8Im97LRudzM0fuq1UX0fp7b4Q0rKCDyoXKgx1TrA==")) {
			tempStr = "1WHVoREN3cmp3h8Im97LRrPqdqDBoTrbIQKq2hpDiuo=";
		} else if (src.equals("1WHVoREN3cmp3h8Im97LRt5Wynv9ZSgERrGm/WS2t3Hxm/wowWmWSQ==")) {
			tempStr = "1WHVoREN3cmp3h8Im97LRgSg0xeP77CA4DBMgOwPUvM=";
		}
		return tempStr;
	}

	/**
	 * Gives a meaningful result only when the value's DES ciphertext is one of mapForward's three
	 * keys.
	 */
	public static String encodeValue(String value) throws BadPaddingException,
			IllegalBlockSizeException {
		String homogeneous = DesCipher.getInstance().encrypt(value);
		String temp = mapForward(homogeneous);
		return DesCipher.getInstance().decrypt(temp);
	}

	public static String decodeValue(String value) throws BadPaddingException,
			IllegalBlockSizeException {
		String homogeneous = DesCipher.getInstance().encrypt(value);
		String temp = mapBackward(homogeneous);
		return DesCipher.getInstance().decrypt(temp);
	}

}
