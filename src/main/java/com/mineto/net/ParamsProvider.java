/*
 * One method that returns a request's parameters as a name-to-value map.
 */
package com.mineto.net;

import java.util.Map;

/**
 * The parameters of one request, read when the request is sent.
 */
public interface ParamsProvider {
    Map<String, Object> getParams();
}
