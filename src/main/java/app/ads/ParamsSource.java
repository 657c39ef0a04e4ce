/*
 * Supplies the name-value pairs that HttpRequest sends as query or form parameters.
 */
package app.ads;

import java.util.Map;

public interface ParamsSource {
    Map<String, Object> getParams();
}
