// Stand-in for xUtils 2's http.ResponseInfo, written for this app.
package com.lidroid.xutils.http;

/**
 * The answer of an HTTP request: status code and body.
 */
public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
