/*
 * Builds the content URI for nav plans from an authority read from a system property.
 */
package app.navplan.data;

import android.net.Uri;

public class NavPlanContract
{

	static final String AUTHORITY = System.getProperty(NavPlanContract.class
			.getName());

	static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/navplan");

}
