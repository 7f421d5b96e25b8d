/*
 * Lets the user edit a script kept in the private preferences file "JS" under the key JS_CONTENT,
 * then hands it back to the caller. onCreate loads the stored text, or an empty string if none is
 * stored, and selects all of it. inject saves the text and returns it as an extra under the same
 * key. cancel returns RESULT_CANCELED and leaves the stored text untouched.
 */
package com.dorvinor.android.htmlviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class JSActivity extends Activity
{
	public EditText jsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_js);

		jsEditor = findViewById(R.id.js_editor);

		SharedPreferences preferences = getSharedPreferences("JS", Context.MODE_PRIVATE);
		String injectedJS = preferences.getString("JS_CONTENT", "");

		jsEditor.setText(injectedJS);
		jsEditor.setSelection(0, injectedJS.length());
	}

	public void inject(View view)
	{
		SharedPreferences.Editor editor = getSharedPreferences("JS",Context.MODE_PRIVATE).edit();
		editor.putString("JS_CONTENT", jsEditor.getText().toString());
		// commit writes synchronously before finish, so the next onCreate reads the text just
		// saved.
		editor.commit();

		Intent intent = new Intent();
		intent.putExtra("JS_CONTENT", jsEditor.getText().toString());

		setResult(RESULT_OK, intent);
		finish();
	}

	public void cancel(View view)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
}
