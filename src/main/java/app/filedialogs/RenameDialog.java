/*
 * Asks for a new name for the entry whose full path the host stored in fileToRename, and renames
 * it within the current directory. Nothing happens when no entry was picked or the new path equals
 * the old one. The rename is refused with a toast when the target name already exists, and
 * reported when renameTo fails. The list is reloaded after every attempted rename so it shows the
 * outcome.
 */
package app.filedialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvinor.android.htmlviewer.FileChooserActivity;
import com.dorvinor.android.htmlviewer.R;

import java.io.File;

public class RenameDialog extends DialogFragment
{
	public interface RenameListener
	{
	}

	public RenameListener listener;
	public EditText nameInput;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		nameInput = new EditText(getContext());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.ask_dir_name);
		builder.setView(nameInput);

		builder.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirm
				String newName = nameInput.getText().toString();
				// listener was set in onAttach, so this is the host activity that holds currentDir
				// and fileToRename.
				FileChooserActivity activity = (FileChooserActivity) listener;

				// If the file was not selected or name is unchanged, do nothing
				if (activity.fileToRename != null && !(activity.currentDir + newName).equals(activity.fileToRename))
				{
					// Get the new file to rename the old with
					File newFile = new File(activity.currentDir + newName);

					// Make sure a file with the same name doesn't exist
					if (!newFile.exists())
					{
						// Rename the file
						File oldFile = new File(activity.fileToRename);

						// renameTo reports failure by returning false rather than throwing.
						// Because both paths share currentDir, turning "/sdcard/a.html" into
						// "/sdcard/b.html" renames the entry in place.
						if (!oldFile.renameTo(newFile))
						{
							Toast.makeText(activity.getBaseContext(), "File couldn't be renamed.", Toast.LENGTH_SHORT).show();
						}

						// Update file list
						activity.navigateTo("");
					} else
					{
						// No reload is needed here, because nothing on disk changed.
						Toast.makeText(activity.getBaseContext(), "File already exists.", Toast.LENGTH_SHORT).show();
					}
				}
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
			listener = (FileChooserActivity) context;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement RenameListener");
		}
	}
}
