/*
 * Parses a JSON object string into a HashMap of its top-level keys and values, and leaves nested
 * objects or arrays as org.json types. Null or empty input gives an empty map, and malformed text
 * is logged and also gives an empty map.
 */
package com.brareno.base.util;

import android.text.TextUtils;

import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PPJsonUtil {

	private static final PPLogger logger = PPLoggerFactory.getLogger(PPJsonUtil.class);

	private PPJsonUtil() {}
	
	public static Map<String, Object> convertJSONString(String json) {
		Map<String, Object> retValue = new HashMap<>();
		
		// Json string이 비어 있을 경우 빈 map return
		if (TextUtils.isEmpty(json)) {
			return retValue;
		} 
		
		try {
			JSONObject obj = new JSONObject(json);
			for (Iterator<?> iter = obj.keys(); iter.hasNext(); ) {
				String key = (String) iter.next();
				// JSON null comes back as JSONObject.NULL and not as Java null.
				Object value = obj.get(key);
				retValue.put(key, value);
			}
		} catch (JSONException e) {
			logger.e(e);
		}
		
		return retValue;
	}

}
