/*
 * Robolectric tests that drive FileChooserActivity through its real views. Before each test a
 * small tree is built under external storage. Each test launches the activity in open or save
 * mode, then taps list entries, presses labelled buttons, sends Back, picks context-menu items and
 * answers dialogs. Assertions cover the shown folder, the activity's entries, currentDir, adapter
 * and saveMode fields, files on disk, toasts and the returned result. Every helper idles the main
 * looper after acting, so posted work and new dialogs are in place before the next step or
 * assertion.
 */
package com.dorvinor.android.htmlviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest
{
	/**
	 * Storage directory path ending in "/", so entry paths are built by plain concatenation such
	 * as root + "docs/b.txt".
	 */
	private String root;

	@Before
	public void makeFiles() throws IOException
	{
		// <storage>/ holds docs/ (b.txt, sub/c.txt) and a.txt
		root = Environment.getExternalStorageDirectory() + "/";
		// mkdirs creates docs and docs/sub in one call; the writes below need both folders to
		// exist.
		new File(root + "docs/sub").mkdirs();
		write(root + "docs/b.txt", "bee");
		write(root + "docs/sub/c.txt", "sea");
		write(root + "a.txt", "ay");
	}

	private static void write(String path, String text) throws IOException
	{
		Files.write(new File(path).toPath(), text.getBytes());
	}

	private static String read(String path) throws IOException
	{
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	private static ActivityController<FileChooserActivity> launch(boolean save)
	{
		// This extra selects save mode: true turns "New file" into a Save-as dialog that only
		// returns a path.
		Intent intent = new Intent().putExtra("com.example.editor.SAVE_FILE", save);
		return Robolectric.buildActivity(FileChooserActivity.class, intent).setup();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(FileChooserActivity a, String entry)
	{
		// Relies on an entry's index in entries matching its child index in fileList.
		int pos = a.entries.indexOf(entry);
		a.fileList.performItemClick(a.fileList.getChildAt(pos), pos, pos);
		idle();
	}

	// Clicks the button labelled text, as its onClick binding in the layout does.
	static void press(Activity a, String text)
	{
		ArrayList<View> views = new ArrayList<>();
		// Matching is by shown text, so the loop below clicks only the first match that is a
		// Button and skips labels with the same text.
		a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : views)
		{
			if (view instanceof Button)
			{
				view.performClick();
				break;
			}
		}
		idle();
	}

	private static void systemBack(Activity a)
	{
		// A full down/up pair is sent, as a real Back press would produce.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	// Long-presses the entry and picks the item titled titleId from the context menu.
	private static void menu(FileChooserActivity a, String entry, int titleId)
	{
		// The long press opens the context menu as an AlertDialog, fetched below as the latest
		// dialog.
		a.fileList.getChildAt(a.entries.indexOf(entry)).performLongClick();
		idle();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
		{
			// Titles are compared with the resource string, so the match follows the app's
			// strings; there is no break, so titles are assumed unique.
			if (items.getItem(i).toString().equals(a.getString(titleId)))
			{
				shadowOf(menu).clickOnItem(i);
			}
		}
		idle();
	}

	private static AlertDialog dialog()
	{
		// Idling first lets a dialog shown by posted work become the latest one.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// Types name into the shown dialog's input, if given, and presses one of its buttons.
	private static void answer(String name, int button)
	{
		AlertDialog dialog = dialog();
		// Null skips typing, for confirm dialogs that have no input field.
		if (name != null)
		{
			((EditText) shadowOf(dialog).getView()).setText(name);
		}
		dialog.getButton(button).performClick();
		idle();
	}

	private static String result(Activity a)
	{
		// A result exists only once the activity is finishing with RESULT_OK; the chosen path is
		// in the FILE_PATH extra.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra("FILE_PATH");
	}

	@Test
	public void browseListsFoldersFirstEntersThemAndGoesBackUp() throws IOException
	{
		new File(root + "Zed").mkdir();
		write(root + "B.txt", "");
		FileChooserActivity a = launch(false).get();
		TextView label = a.findViewById(R.id.tvDir);
		assertEquals(root, label.getText().toString());
		// Folders come first and carry a trailing "/"; "docs/" before "Zed/" and "a.txt" before
		// "B.txt" show that case is ignored within each group.
		assertEquals(Arrays.asList("docs/", "Zed/", "a.txt", "B.txt"), a.entries);

		tap(a, "docs/");
		assertEquals(root + "docs/", label.getText().toString());
		assertEquals(Arrays.asList("sub/", "b.txt"), a.entries);
		tap(a, "sub/");
		// Up from docs/sub/ returns to docs/, and Back then climbs one more level to root.
		press(a, "Up");
		assertEquals(root + "docs/", a.currentDir);
		systemBack(a);
		assertEquals(root, a.currentDir);
		// The adapter shows the same order as entries after going back.
		assertEquals("docs/", a.adapter.getItem(0));

		// Back climbs to "/", and Back there cancels.
		while (!a.currentDir.equals("/"))
		{
			systemBack(a);
		}
		// Back at "/" has nothing left to climb, so only the next press finishes with
		// RESULT_CANCELED.
		assertFalse(a.isFinishing());
		systemBack(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void pickReturnsTheTappedFileOrTheShownFolder()
	{
		FileChooserActivity a = launch(false).get();
		tap(a, "docs/");
		// In open mode a tapped file finishes at once with its full path.
		tap(a, "b.txt");
		assertEquals(root + "docs/b.txt", result(a));

		a = launch(false).get();
		tap(a, "docs/");
		// Select returns the shown folder, trailing "/" included.
		press(a, "Select");
		assertEquals(root + "docs/", result(a));
	}

	@Test
	public void saveAsReturnsATypedNameAndAsksBeforeOverwriting()
	{
		FileChooserActivity a = launch(true).get();
		press(a, "New file");
		assertEquals("Save", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Typing the name of an existing folder does not finish the activity.
		answer("docs", AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.isFinishing());

		tap(a, "a.txt");
		// Tapping an existing file in save mode asks before overwriting: the negative button keeps
		// the activity open, the positive one returns the path.
		answer(null, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		tap(a, "a.txt");
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(root + "a.txt", result(a));

		a = launch(true).get();
		press(a, "New file");
		answer("new.txt", AlertDialog.BUTTON_POSITIVE);
		assertEquals(root + "new.txt", result(a));
		// Save mode only returns the typed path and leaves creating the file to the caller.
		assertFalse(new File(root + "new.txt").exists());
	}

	@Test
	public void createMakesAFileOrFolderButKeepsAnExistingOne() throws IOException
	{
		FileChooserActivity a = launch(false).get();
		press(a, "New file");
		// Outside save mode the same dialog creates the entry on disk.
		assertEquals("Create", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		answer("n.txt", AlertDialog.BUTTON_POSITIVE);
		press(a, "New folder");
		answer("new", AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(root + "n.txt").isFile());
		assertTrue(new File(root + "new").isDirectory());
		// The list is reloaded after each creation, with the new folder and file placed in sorted
		// order.
		assertEquals(Arrays.asList("docs/", "new/", "a.txt", "n.txt"), a.entries);

		press(a, "New file");
		answer("a.txt", AlertDialog.BUTTON_POSITIVE);
		// The message joins root, which already ends in "/", with "/a.txt", so the expected text
		// holds a doubled slash.
		assertEquals("File \"" + root + "/a.txt\" already exists.", ShadowToast.getTextOfLatestToast());
		// The existing file keeps its content.
		assertEquals("ay", read(root + "a.txt"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void openEntersAFolderOrViewsAFileWithAnApp()
	{
		FileChooserActivity a = launch(false).get();
		menu(a, "a.txt", R.string.open);
		// With no app able to view the file, Open shows a toast and starts nothing.
		assertEquals("No app to open this file.", ShadowToast.getTextOfLatestToast());

		// Registers a fake viewer for exactly the intent Open builds, its type taken from the
		// activity's getMimeType.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(root + "a.txt")), a.getMimeType(new File(root + "a.txt")));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "viewer";
		app.activityInfo.name = "viewer.View";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, app);
		menu(a, "a.txt", R.string.open);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.fromFile(new File(root + "a.txt")), started.getData());
		assertEquals("text/plain", started.getType());
		menu(a, "a.txt", R.string.open_with);
		started = shadowOf(a).getNextStartedActivity();
		// Open with wraps the same view intent in a chooser, carried in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		assertEquals(Uri.fromFile(new File(root + "a.txt")), ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

		// A folder opened from the menu keeps the trailing "/" that the paths below it need.
		menu(a, "docs/", R.string.open_with);
		menu(a, "sub/", R.string.open);
		assertEquals(Arrays.asList("c.txt"), a.entries);
		tap(a, "c.txt");
		assertEquals(root + "docs/sub/c.txt", result(a));
	}

	@Test
	public void pasteCopiesOrMovesTheClippedEntryIntoTheFolder() throws IOException
	{
		new File(root + "to").mkdir();
		write(root + "to/x.txt", "");
		FileChooserActivity a = launch(false).get();
		// The clipboard holds one entry: of these four clips the last, a copy of docs/, is what
		// gets pasted.
		menu(a, "docs/", R.string.copy);
		menu(a, "a.txt", R.string.cut);
		menu(a, "a.txt", R.string.copy);
		menu(a, "docs/", R.string.copy);
		tap(a, "to/");
		// Paste goes into the shown folder, here to/, whichever entry was long-pressed.
		menu(a, "x.txt", R.string.paste);
		assertEquals("sea", read(root + "to/docs/sub/c.txt"));
		assertEquals("bee", read(root + "to/docs/b.txt"));
		// Copying is recursive and leaves the source in place.
		assertEquals("bee", read(root + "docs/b.txt"));
		assertEquals(Arrays.asList("docs/", "x.txt"), a.entries);

		menu(a, "x.txt", R.string.paste);
		// A second paste finds to/docs already present and reports it with this exact text,
		// missing space included.
		assertEquals("Folder \"" + root + "to/docs\"couldn't be created.", ShadowToast.getTextOfLatestToast());

		press(a, "Up");
		menu(a, "a.txt", R.string.cut);
		menu(a, "docs/", R.string.paste);
		// A.txt is cut and pasted into root, the folder it already sits in, and stays unchanged.
		assertEquals("ay", read(root + "a.txt"));
		menu(a, "docs/", R.string.copy);
		tap(a, "docs/");
		menu(a, "b.txt", R.string.paste);
		// Pasting a copied folder into itself creates nothing.
		assertFalse(new File(root + "docs/docs").exists());

		press(a, "Up");
		menu(a, "a.txt", R.string.cut);
		tap(a, "to/");
		menu(a, "docs/", R.string.paste);
		assertEquals("ay", read(root + "to/a.txt"));
		// Cut and paste moves the file, removing it from its old folder.
		assertFalse(new File(root + "a.txt").exists());

		press(a, "Up");
		menu(a, "to/", R.string.cut);
		tap(a, "docs/");
		menu(a, "b.txt", R.string.paste);
		assertEquals("sea", read(root + "docs/to/docs/sub/c.txt"));
		// Cutting a folder moves its whole tree and removes the original.
		assertFalse(new File(root + "to").exists());
	}

	@Test
	public void renameGivesTheTypedNameUnlessItExists()
	{
		FileChooserActivity a = launch(false).get();
		menu(a, "a.txt", R.string.rename);
		answer("docs", AlertDialog.BUTTON_POSITIVE);
		// A name already taken is refused with a toast and the file keeps its old name.
		assertEquals("File already exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(root + "a.txt").isFile());

		menu(a, "a.txt", R.string.rename);
		answer("z.txt", AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(root + "a.txt").exists());
		assertTrue(new File(root + "z.txt").isFile());
		// After a rename the list is reloaded and sorted again.
		assertEquals(Arrays.asList("docs/", "z.txt"), a.entries);
	}

	@Test
	public void deleteRemovesTheEntryWithAllItHoldsOnceConfirmed()
	{
		FileChooserActivity a = launch(false).get();
		menu(a, "docs/", R.string.delete);
		answer(null, AlertDialog.BUTTON_NEGATIVE);
		// Declining the confirmation leaves the folder and its contents on disk.
		assertTrue(new File(root + "docs/sub/c.txt").exists());

		menu(a, "docs/", R.string.delete);
		answer(null, AlertDialog.BUTTON_POSITIVE);
		// Confirming removes the folder together with everything inside it.
		assertFalse(new File(root + "docs").exists());
		assertEquals(Arrays.asList("a.txt"), a.entries);
	}

	@Test
	public void cancelButtonCancels()
	{
		FileChooserActivity a = launch(false).get();
		press(a, "Cancel");
		// Cancel finishes with RESULT_CANCELED and no result path.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void storagePermissionIsRequestedAndTheListReloadedOnceGranted() throws IOException
	{
		FileChooserActivity a = launch(false).get();
		// The activity asks for storage write access with request code 112 when launched without
		// it.
		assertEquals(112, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

		String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		a.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("Permission to access file denied. Try again and grant permission.", ShadowToast.getTextOfLatestToast());
		// Written after launch, so late.txt can appear only if the grant reloads the list.
		write(root + "late.txt", "");
		a.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("Permission to access file granted. App can now read and write files..", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("docs/", "a.txt", "late.txt"), a.entries);

		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With the permission already held, a fresh launch requests nothing.
		assertNull(shadowOf(launch(false).get()).getLastRequestedPermission());
	}

	@Test
	public void recreationKeepsTheFolderModesClipboardAndEntryToRename()
	{
		ActivityController<FileChooserActivity> controller = launch(true);
		FileChooserActivity a = controller.get();
		tap(a, "docs/");
		menu(a, "b.txt", R.string.copy);
		menu(a, "sub/", R.string.rename);
		// Recreation destroys and rebuilds the activity; save mode, the shown folder, the copied
		// b.txt and the pending rename of sub/ must all survive.
		a = controller.recreate().get();
		assertTrue(a.saveMode);
		assertEquals(root + "docs/", ((TextView) a.findViewById(R.id.tvDir)).getText().toString());
		assertEquals(Arrays.asList("sub/", "b.txt"), a.entries);

		// The rename dialog comes back with the activity and renames the entry chosen before.
		answer("s2", AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("s2/", "b.txt"), a.entries);
		tap(a, "s2/");
		// The paste still brings in b.txt, so the clipboard survived recreation.
		menu(a, "c.txt", R.string.paste);
		assertTrue(new File(root + "docs/s2/b.txt").isFile());
	}
}
