/*
 * Shows a name field and, depending on the host activity's flags, either finishes a save or
 * creates an empty file or folder in the current directory. In save mode the button reads "save"
 * and the typed name becomes selectedFile, which select returns as the result. Otherwise
 * folderMode chooses between mkdir and createNewFile, each failure is shown as a toast, and the
 * list is reloaded. The host must set folderMode before showing the dialog, as createFile and
 * createFolder do.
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
import java.io.IOException;

public class NewFileDialog extends DialogFragment
{
	public interface NewFileListener
	{
	}

	public NewFileListener listener;
	public EditText nameInput;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		nameInput = new EditText(getContext());
		int positiveId = R.string.create;

		// onAttach runs before onCreateDialog, so listener already holds the host activity when
		// this cast runs.
		if (((FileChooserActivity) listener).saveMode)
		{
			positiveId = R.string.save;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.ask_dir_name);
		builder.setView(nameInput);

		builder.setPositiveButton(positiveId, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirm
				String name = nameInput.getText().toString();
				FileChooserActivity activity = (FileChooserActivity) listener;

				// When saving, select the typed name unless it is a folder
				if (activity.saveMode)
				{
					// currentDir ends in "/", so typing "page.html" in "/sdcard/" tests
					// "/sdcard/page.html". If the name is an existing folder, the dialog just
					// closes and returns no result.
					File typedFile = new File(activity.currentDir + name);

					if (!typedFile.isDirectory())
					{
						activity.selectedFile = name;
						// select ignores its argument and finishes the activity, returning
						// currentDir plus selectedFile as FILE_PATH.
						activity.select(null);
					}
				} else
				{
					try
					{
						File newFile = new File(activity.currentDir + "/" + name);

						// An existing name is reported, never replaced, for both files and
						// folders.
						if (!newFile.exists())
						{
							// Create directory for folders
							if (activity.folderMode)
							{
								// Try creating directory
								if (!newFile.mkdir())
								{
									// Unable to create folder
									Toast.makeText(activity.getBaseContext(), "FOlder \"" + newFile + "\" couldn't be created.", Toast.LENGTH_SHORT).show();
								}
							} else
							{
								// Try creating file
								if (!newFile.createNewFile())
								{
									// Unable to create file
									Toast.makeText(activity.getBaseContext(), "File \"" + newFile + "\"couldn't be created.", Toast.LENGTH_SHORT).show();
								}
							}
						} else
						{
							String type = "File \"";

							if (activity.folderMode)
							{
								type = "Folder \"";
							}

							//The file already exists
							Toast.makeText(activity.getBaseContext(), type + activity.currentDir + "/" + name + "\" already exists.", Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e)
					{
						//Unable to create file
						String type = "file";

						if (activity.folderMode)
						{
							type = "folder";
						}

						// mkdir signals failure by returning false rather than throwing, so this
						// catch is only reached from createNewFile.
						Toast.makeText(activity.getBaseContext(), "Can't create " + type + " in \"" + activity.currentDir + "\"", Toast.LENGTH_SHORT).show();
					}

					// Runs after both success and failure. The empty argument keeps currentDir and
					// only refreshes the list so a new entry shows up.
					activity.navigateTo("");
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
			throw new ClassCastException(context.toString() + " must implement NewFileListener");
		}
	}
}
