// Stand-in for the support library's activity helpers, which the registries here don't serve.
package b.f.b;

import android.app.Activity;

public class a_2
{
	// Requests the permissions; the answer reaches the activity's onRequestPermissionsResult.
	public static void c(Activity activity, String[] permissions, int requestCode)
	{
		activity.requestPermissions(permissions, requestCode);
	}
}
