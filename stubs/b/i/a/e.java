// Stand-in for the support library's fragment activity, which the registries here don't serve.
// It hands on to the framework's Activity and FragmentManager.
package b.i.a;

import android.app.Activity;
import android.app.FragmentManager;

public class e extends Activity
{
	// The fragment manager that dialogs are shown with.
	public FragmentManager i()
	{
		return getFragmentManager();
	}
}
