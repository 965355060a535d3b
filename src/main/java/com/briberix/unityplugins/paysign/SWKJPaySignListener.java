/*
 * Callback that receives the payment signing response as a parsed JSON object.
 */
package com.briberix.unityplugins.paysign;

import org.json.JSONObject;

public interface SWKJPaySignListener
{
	void OnSignResponse(JSONObject jsSignResponse);
}
