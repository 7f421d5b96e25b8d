// Stand-in for the support library's context helpers, which the registries here don't serve.
package b.f.c;

import android.content.Context;

public class a_2
{
	// The permission check: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
	public static int a(Context context, String permission)
	{
		return context.checkSelfPermission(permission);
	}
}
