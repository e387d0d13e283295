package com.melredor.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Params file read with Properties.load(InputStream), i.e. as ISO-8859-1: a UTF-8 value comes out
 * one char per byte, and callers that need text re-decode it (see Q9377SDK.parseSDKParams).
 */
public class MLSDKParams {

	private final Properties props = new Properties();

	public MLSDKParams(InputStream in) throws IOException {
		try {
			props.load(in);
		} finally {
			in.close();
		}
	}

	public String getString(String key) {
		return props.getProperty(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
