package app.filedialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import b.b.c.g;
import b.i.a.c_2;

import com.dorvinor.android.htmlviewer.FileChooserActivity;
import com.dorvinor.android.htmlviewer.R;

/**
 * Shown only in save mode when an existing file is tapped. By then selectedFile has already been
 * set.
 */
public class OverwriteDialog extends c_2
{
	public interface OverwriteListener
	{
	}

	public OverwriteListener listener;

	@Override
	public Dialog Q(Bundle savedInstanceState)
	{
		g.a_2 builder = new g.a_2(c());
		builder.b(R.string.confirm_overwrite);

		builder.d(R.string.overwrite, new DialogInterface.OnClickListener()
		{
			// select(null) returns currentDir + selectedFile to the caller and finishes. Nothing
			// is written here.
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirm
				((FileChooserActivity) listener).select(null);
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
			// Only FileChooserActivity is accepted, so other hosts fail here rather than when
			// Overwrite is pressed.
			listener = (FileChooserActivity) context;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement NewFileListener");
		}
	}
}
