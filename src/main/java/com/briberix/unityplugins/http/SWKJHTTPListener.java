/*
 * Callback for an HTTP request, receiving either the response body text or a cancellation.
 */
package com.briberix.unityplugins.http;

public interface SWKJHTTPListener
{
	void OnHttpResponse(String strContent);
	void OnHttpCancel();
}
