package com.melredor.sdk.utils;

import android.content.Context;

public class ResourceHelper {

	/** Looks up "R.type.name" (e.g. "R.layout.ml_real_name") in the context's package. */
	public static int getIdentifier(Context context, String name) {
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
