/*
 * Asks the user to confirm deleting the entry picked from the file list's context menu. The host
 * activity stores that entry's full path in fileToDelete before showing the dialog. The positive
 * button deletes it, with everything inside if it is a folder, then reloads the current folder
 * through navigateTo(""). Cancel changes nothing.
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

import java.io.File;

public class DeleteDialog extends DialogFragment
{
	public interface DeleteListener
	{
	}

	/**
	 * Set in onAttach to the host activity. Each button handler casts it back to
	 * FileChooserActivity, so the dialog only works when shown from that activity.
	 */
	public DeleteListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.confirm_delete);

		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirm
				((FileChooserActivity) listener).deleteRecursive(new File(
						((FileChooserActivity) listener).fileToDelete));
				((FileChooserActivity) listener).navigateTo("");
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
			// Any other host fails this cast, and the rethrown exception stops the fragment from
			// attaching.
			listener = (FileChooserActivity) context;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement NewFileListener");
		}
	}
}
