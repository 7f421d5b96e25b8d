package app.filedialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import b.b.c.g;
import b.i.a.c_2;

import com.dorvinor.android.htmlviewer.FileChooserActivity;
import com.dorvinor.android.htmlviewer.R;

import java.io.File;

/**
 * Confirmation dialog for deleting FileChooserActivity.fileToDelete. The host must be a
 * FileChooserActivity.
 */
public class DeleteDialog extends c_2
{
	public interface DeleteListener
	{
	}

	public DeleteListener listener;

	@Override
	public Dialog Q(Bundle savedInstanceState)
	{
		g.a_2 builder = new g.a_2(c());
		builder.b(R.string.confirm_delete);

		builder.d(R.string.delete, new DialogInterface.OnClickListener()
		{
			// Deletes the stored path recursively, then calls navigateTo("") to reload the current
			// folder, because the removed entry is still listed until then.
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirm
				((FileChooserActivity) listener).deleteRecursive(new File(
						((FileChooserActivity) listener).fileToDelete));
				((FileChooserActivity) listener).navigateTo("");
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
			// The click handler casts listener back to FileChooserActivity, so any other host
			// fails here rather than on confirm.
			listener = (FileChooserActivity) context;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement NewFileListener");
		}
	}
}
