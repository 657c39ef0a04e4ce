/*
 * Contract for objects that render themselves as a JSON string.
 */
package app.ads;

public interface JsonSerializable {
	/**
	* <br>简要说明:Json序列化的接口
	 */
	public String toJsonString();
}
