package app.filedialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import b.b.c.g;
import b.i.a.c_2;

import com.dorvinor.android.htmlviewer.FileChooserActivity;
import com.dorvinor.android.htmlviewer.R;

import java.io.File;

/**
 * Renames FileChooserActivity.fileToRename, which is set from the context menu, to currentDir +
 * the typed name.
 */
public class RenameDialog extends c_2
{
	public interface RenameListener
	{
	}

	public RenameListener listener;
	public EditText nameInput;

	@Override
	public Dialog Q(Bundle savedInstanceState)
	{
		nameInput = new EditText(g());

		g.a_2 builder = new g.a_2(c());
		builder.b(R.string.ask_dir_name);
		builder.a.n = nameInput;

		builder.d(R.string.rename, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirm
				String newName = nameInput.getText().toString();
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

						// A failed renameTo only shows a toast. The list is refreshed either way.
						if (!oldFile.renameTo(newFile))
						{
							Toast.makeText(activity.getBaseContext(), "File couldn't be renamed.", Toast.LENGTH_SHORT).show();
						}

						// Update file list
						activity.navigateTo("");
					} else
					{
						// The existing target is left untouched and the list is not reloaded.
						Toast.makeText(activity.getBaseContext(), "File already exists.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		builder.c(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Don't modify
			}
		});

		return builder.a();
	}

	@Override
	public void w(Context context)
	{
		super.w(context);

		try
		{
			// Same host rule as the other file dialogs: only FileChooserActivity is accepted.
			listener = (FileChooserActivity) context;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement RenameListener");
		}
	}
}
