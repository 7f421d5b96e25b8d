/*
 * Confirms choosing an existing file as the save target. The host shows it when a file is tapped
 * in save mode, after setting selectedFile. The positive button calls select, which finishes the
 * chooser and returns currentDir plus selectedFile. Cancel keeps the chooser open so the user can
 * pick another name.
 */
package app.filedialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorvinor.android.htmlviewer.FileChooserActivity;
import com.dorvinor.android.htmlviewer.R;

public class OverwriteDialog extends DialogFragment
{
	public interface OverwriteListener
	{
	}

	public OverwriteListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.confirm_overwrite);

		builder.setPositiveButton(R.string.overwrite, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirm
				((FileChooserActivity) listener).select(null);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Don't modify
			}
		});

		return builder.create();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			// Fails for any host other than FileChooserActivity, which the button handler relies
			// on.
			listener = (FileChooserActivity) context;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement NewFileListener");
		}
	}
}
