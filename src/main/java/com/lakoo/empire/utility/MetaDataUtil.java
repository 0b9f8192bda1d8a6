/*
 * Reads the manifest meta-data bundle of the context's own package, or gives null when the package
 * manager cannot find that package.
 */
package com.lakoo.empire.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's <meta-data> entries from the manifest.
 */
public class MetaDataUtil {

	public static Bundle getMetaData(Context context) {
		try {
			// Without the GET_META_DATA flag the returned info carries no meta-data bundle.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
