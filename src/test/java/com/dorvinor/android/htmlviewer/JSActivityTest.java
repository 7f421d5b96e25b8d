/*
 * Robolectric tests for JSActivity's script editor, which is backed by the "JS" shared preferences
 * under the key "JS_CONTENT". The editor opens with the stored script. Inject stores the edited
 * text and returns it in the result. Cancel returns RESULT_CANCELED and leaves the stored text as
 * it was. Buttons are pressed through the helper in FileChooserActivityTest.
 */
package com.dorvinor.android.htmlviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSActivityTest
{
	private static JSActivity start()
	{
		return Robolectric.buildActivity(JSActivity.class, new Intent()).setup().get();
	}

	private static String stored()
	{
		// An empty string stands for no stored script.
		return RuntimeEnvironment.getApplication().getSharedPreferences("JS", Context.MODE_PRIVATE).getString("JS_CONTENT", "");
	}

	@Test
	public void injectStoresAndReturnsTheEditedScript()
	{
		JSActivity a = start();
		EditText editor = a.findViewById(R.id.js_editor);
		assertEquals("", editor.getText().toString());
		editor.setText("alert(1);");
		FileChooserActivityTest.press(a, "Inject");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("alert(1);", shadowOf(a).getResultIntent().getStringExtra("JS_CONTENT"));
		assertEquals("alert(1);", stored());

		editor = start().findViewById(R.id.js_editor);
		assertEquals("alert(1);", editor.getText().toString());
		// On reopening, the whole stored script is selected, from 0 to its length of 9.
		assertEquals(0, editor.getSelectionStart());
		assertEquals(9, editor.getSelectionEnd());
	}

	@Test
	public void cancelLeavesTheStoredScript()
	{
		// Commit writes before launch, so the editor opens with "old".
		RuntimeEnvironment.getApplication().getSharedPreferences("JS", Context.MODE_PRIVATE).edit().putString("JS_CONTENT", "old").commit();
		JSActivity a = start();
		EditText editor = a.findViewById(R.id.js_editor);
		assertEquals("old", editor.getText().toString());
		editor.setText("new");
		FileChooserActivityTest.press(a, "Cancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertEquals("old", stored());
	}
}
