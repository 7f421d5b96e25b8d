// Stand-in for the support library's alert dialog, which the registries here don't serve.
// Its builder hands on to the framework's AlertDialog.Builder.
package b.b.c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class g
{
	// What the builder holds beside the framework builder: n is the custom view.
	public static class b_2
	{
		public View n;
	}

	public static class a_2
	{
		public final b_2 a = new b_2();
		private final AlertDialog.Builder builder;

		public a_2(Context context)
		{
			builder = new AlertDialog.Builder(context);
		}

		// Sets the message.
		public a_2 b(int messageId)
		{
			builder.setMessage(messageId);
			return this;
		}

		// Sets the negative button.
		public a_2 c(int textId, DialogInterface.OnClickListener listener)
		{
			builder.setNegativeButton(textId, listener);
			return this;
		}

		// Sets the positive button.
		public a_2 d(int textId, DialogInterface.OnClickListener listener)
		{
			builder.setPositiveButton(textId, listener);
			return this;
		}

		public Dialog a()
		{
			return builder.setView(a.n).create();
		}
	}
}
