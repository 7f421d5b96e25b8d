// Stand-in for the support library's dialog fragment, which the registries here don't serve.
// It hands on to the framework's DialogFragment under the names the dialogs use.
package b.i.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

public class c_2 extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return Q(savedInstanceState);
	}

	// Builds the dialog when the framework creates it.
	public Dialog Q(Bundle savedInstanceState)
	{
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onAttach(Context context)
	{
		w(context);
	}

	// Runs when the fragment attaches to its activity.
	public void w(Context context)
	{
		super.onAttach(context);
	}

	public void R(FragmentManager manager, String tag)
	{
		show(manager, tag);
	}

	public Activity c()
	{
		return getActivity();
	}

	public Context g()
	{
		return getContext();
	}
}
