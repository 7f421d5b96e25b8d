package com.dorvinor.android.htmlviewer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.filedialogs.DeleteDialog;
import app.filedialogs.NewFileDialog;
import app.filedialogs.OverwriteDialog;
import app.filedialogs.RenameDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses storage and returns the chosen path as "FILE_PATH". In save mode, picking an existing
 * file must be confirmed first. The dialogs in app.filedialogs read and write this activity's
 * public fields directly.
 */
public class FileChooserActivity extends Activity implements NewFileDialog.NewFileListener, OverwriteDialog.OverwriteListener, DeleteDialog.DeleteListener, RenameDialog.RenameListener
{
	/**
	 * Paths are built as currentDir + entry name, so this keeps a trailing "/". The root is just
	 * "/".
	 */
	public String currentDir;

	public ArrayAdapter<String> adapter;
	public ListView fileList;
	public TextView dirLabel;
	/**
	 * Backing list of adapter. It is refilled in place, never replaced, so the adapter keeps
	 * seeing it.
	 */
	public List<String> entries;

	public boolean folderMode;
	public boolean saveMode;

	/**
	 * Entry name relative to currentDir, or null to return currentDir itself.
	 */
	public String selectedFile;

	/**
	 * Path set by Cut or Copy. isCut tells paste whether to delete the source afterwards.
	 */
	public String clipPath;
	public String fileToRename;
	public String fileToDelete;
	public boolean isCut;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_chooser);

		// On recreation, saveMode comes from onRestoreInstanceState instead of the intent.
		if (savedInstanceState == null)
		{
			saveMode = getIntent().getBooleanExtra("com.example.editor.SAVE_FILE", false);
		}

		// Get permission to view storage
		boolean hasPermission = (checkSelfPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_GRANTED);

		if (!hasPermission)
		{
			// Request code 112 must match the case in onRequestPermissionsResult, which reloads
			// the listing once permission is granted.
			requestPermissions(
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					112);
		}

		entries = new ArrayList<>();

		// The trailing "/" lets entry names be appended directly.
		currentDir = Environment.getExternalStorageDirectory().toString() + "/";

		//Input the directory
		dirLabel = findViewById(R.id.tvDir);
		dirLabel.setText(currentDir);

		//Put the items of first directory to entries
		entries.addAll(listSorted(new File(currentDir)));

		fileList = findViewById(R.id.file_list);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries);
		fileList.setAdapter(adapter);

		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> av, View view, int pos, long id)
			{
				// Folder entries end with "/", so they go to navigateTo unchanged and currentDir
				// keeps its trailing slash.
				File file = new File(currentDir + "/" + adapter.getItem(pos));
				if (file.exists() && file.isDirectory())
				{
					// If file is a directory, navigate to it
					navigateTo((String) av.getAdapter().getItem(pos));
				} else if (file.isFile())
				{
					// If file is a file, select it
					selectedFile = adapter.getItem(pos);

					// Tapping an existing file in save mode means overwriting it, so confirmation
					// comes first.
					if (saveMode)
					{
						// If saving, then the file is to be overwritten, so show confirm AlertDialog
						OverwriteDialog dialog = new OverwriteDialog();
						dialog.show(getFragmentManager(), "confirmOverwrite");
					} else
					{
						// For just selecting, no need for confirmation, simply return it
						select(null);
					}
				} else
				{
					// Unable to open
					Toast.makeText(getBaseContext(), "\"" + file.toString() + "\" is not a file.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		registerForContextMenu(fileList);
	}

	// Return a mime type for a file
	public final String getMimeType(File file)
	{
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		if (mimeType == null)
		{
			return "*/*";
		}

		return mimeType;
	}

	// Lets the Context Menu gets created only for Listview
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Options should only popup for an item in the list
		if (view.getId() == R.id.file_list)
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			// Use the position of the pressed list item as the menu item id
			int itemId = info.position;

			// Populate the menu object
			menu.add(0, itemId, 0, R.string.open);
			// All seven items share the list position as their id. onContextItemSelected tells
			// them apart by title, so the titles must stay distinct.
			menu.add(0, itemId, 0, R.string.open_with);
			menu.add(0, itemId, 0, R.string.cut);
			menu.add(0, itemId, 0, R.string.copy);
			menu.add(0, itemId, 0, R.string.paste);
			menu.add(0, itemId, 0, R.string.rename);
			menu.add(0, itemId, 0, R.string.delete);
		}
	}

	@Override
	// Executes when an menu item from the context menu is selected
	public boolean onContextItemSelected(MenuItem item)
	{
		// If Open
		if (item.getTitle().toString().equals(getString(R.string.open)))
		{
			// Get the path to the open file
			String openPath = currentDir + fileList.getItemAtPosition(item.getItemId());

			// Prepare a new file
			File openFile = new File(openPath);

			// Check if it is a directory
			if (openFile.isDirectory())
			{
				// Unreadable folders are not entered, since listing them would show nothing.
				if (openFile.canRead())
				{
					navigateTo(openFile.getName() + "/");
				} else
				{
					Toast.makeText(getBaseContext(), "Folder couldn't be read.", Toast.LENGTH_SHORT).show();
				}
			}
			// Or just a file
			else if (openFile.isFile())
			{
				// Prepare an intent
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(openFile), getMimeType(openFile));

				// Open using the intent
				if (intent.resolveActivity(getBaseContext().getPackageManager()) != null)
				{
					startActivity(intent);
				} else
				{
					Toast.makeText(getBaseContext(), "No app to open this file.", Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(getBaseContext(), "Selected item is not a file.", Toast.LENGTH_SHORT).show();
			}
		}

		// If open with
		else if (item.getTitle().toString().equals(getString(R.string.open_with)))
		{
			// Get the path to the file to open
			String openPath = currentDir + fileList.getItemAtPosition(item.getItemId());

			// Prepare the new file
			File openFile = new File(openPath);

			// Check if it is a folder
			if (openFile.isDirectory())
			{
				if (openFile.canRead())
				{
					navigateTo(openFile.getName() + "/");
				} else
				{
					Toast.makeText(getBaseContext(), "Folder couldn't be read.", Toast.LENGTH_SHORT).show();
				}
			}
			// Or just a file
			else if (openFile.isFile())
			{
				// Prepare the intent
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(openFile), getMimeType(openFile));
				// The chooser is started, but resolution is checked on the plain intent, because
				// the apps behind it are what matter.
				Intent openWith = Intent.createChooser(intent, "Open with:");

				// Open with
				if (intent.resolveActivity(getBaseContext().getPackageManager()) != null)
				{
					startActivity(openWith);
				} else
				{
					Toast.makeText(getBaseContext(), "No app to open this file.", Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(getBaseContext(), "Selected item is not a file.", Toast.LENGTH_SHORT).show();
			}
		}

		// If cut
		else if (item.getTitle().toString().equals(getString(R.string.cut)))
		{
			// Copy path to clipboard
			isCut = true;
			// Only the path is remembered; nothing moves until Paste.
			clipPath = currentDir + fileList.getItemAtPosition(item.getItemId());
		}

		// If copy
		else if (item.getTitle().toString().equals(getString(R.string.copy)))
		{
			// Copy path to clipboard
			isCut = false;
			clipPath = currentDir + fileList.getItemAtPosition(item.getItemId());
		}

		// If paste
		else if (item.getTitle().toString().equals(getString(R.string.paste)))
		{
			// Get the destination path
			String destinationPath = currentDir + fileList.getItemAtPosition(item.getItemId());

			// Copy clipped file, if anything was cut or copied
			if (clipPath != null)
			{
				File from = new File(clipPath);
				// The pressed entry only fixes the destination folder, because pasteFile uses its
				// parent. Pressing "a.txt" or "sub/" in "/sdcard/docs/" both paste into
				// "/sdcard/docs".
				pasteFile(from, destinationPath);
			}

			// clipPath is kept, so a later paste copies the same source again instead of moving
			// it.
			isCut = false;
		}

		// If rename
		else if (item.getTitle().toString().equals(getString(R.string.rename)))
		{
			// Get the current path to the file
			fileToRename = currentDir + fileList.getItemAtPosition(item.getItemId());

			// Input the new name
			RenameDialog renameDialog = new RenameDialog();
			// RenameDialog reads fileToRename only when confirmed.
			renameDialog.show(getFragmentManager(), "renameFile");
		}

		// If delete
		else if (item.getTitle().toString().equals(getString(R.string.delete)))
		{
			// Get the path to the file to delete
			fileToDelete = currentDir + fileList.getItemAtPosition(item.getItemId());

			// Confirm
			DeleteDialog confirm = new DeleteDialog();
			// DeleteDialog reads fileToDelete on confirm. Nothing is deleted before then.
			confirm.show(getFragmentManager(), "deleteFile");
		}

		return super.onContextItemSelected(item);
	}

	//Save instance state
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// These keys must match those read in onRestoreInstanceState.
		outState.putString("directory", currentDir);
		outState.putString("selectedFile", selectedFile);
		outState.putBoolean("createFolder", folderMode);
		outState.putBoolean("isSave", saveMode);
		outState.putString("fileToCopy", clipPath);
		outState.putString("fileToRename", fileToRename);
		outState.putString("fileToDelete", fileToDelete);

		super.onSaveInstanceState(outState);
	}

	//Restore saved instance state
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate, so these values override the defaults set there.
		currentDir = savedInstanceState.getString("directory");
		selectedFile = savedInstanceState.getString("selectedFile");
		folderMode = savedInstanceState.getBoolean("createFolder");
		saveMode = savedInstanceState.getBoolean("isSave");
		clipPath = savedInstanceState.getString("fileToCopy");
		fileToRename = savedInstanceState.getString("fileToRename");
		fileToDelete = savedInstanceState.getString("fileToDelete");

		// The label and the list were filled for the default folder, so they are reloaded.
		navigateTo("");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 112:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Permission granted -  perform your operation
					Toast.makeText(this, "Permission to access file granted. App can now read and write files..", Toast.LENGTH_SHORT).show();
					// The listing built in onCreate may be empty without permission, so it is
					// reloaded here.
					navigateTo("");
				} else
				{
					//Permission denied - Inform user to try again
					Toast.makeText(this, "Permission to access file denied. Try again and grant permission.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	// Copies a single file
	public static void copyFile(File src, File dst) throws IOException
	{
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try
		{
			// Opening dst creates it or truncates it, so a target with the same name is
			// overwritten without prompting.
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			// Copies the whole source in one call, starting at offset 0.
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally
		{
			// Close errors are only logged, so they cannot hide an exception from the copy itself.
			if (inChannel != null)
			{
				try
				{
					inChannel.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if (outChannel != null)
			{
				try
				{
					outChannel.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	// For recursively deleting file
	public final void deleteRecursive(File fileOrDirectory)
	{
		// Children go first because a directory can only be deleted once it is empty.
		// listFiles returns null for a folder that can't be listed; its delete below then fails
		// and is reported.
		File[] children = fileOrDirectory.listFiles();
		if (fileOrDirectory.isDirectory() && children != null)
		{
			for (File child : children)
			{
				if (child.isFile())
				{
					// Try deleting the file
					if (!child.delete())
					{
						Toast.makeText(getBaseContext(), "File \"" + child + "\" couldn't be deleted.", Toast.LENGTH_SHORT).show();
					}
				} else if (child.isDirectory())
				{
					deleteRecursive(child);
				}
			}
		}

		// Try deleting the file
		if (!fileOrDirectory.delete())
		{
			// If any child failed, the directory is not empty, so it is reported here too.
			Toast.makeText(getBaseContext(), "File \"" + fileOrDirectory + "\" couldn't be deleted.", Toast.LENGTH_SHORT).show();
		}
	}

	// For pasting the files
	public final void pasteFile(File from, String to)
	{
		// Get the parent directory of the destination file
		String destParentPath = new File(to).getParent();

		// If copying directories
		if (from.isDirectory())
		{
			// Try making a new folder of the same name copied folder
			File dest = new File(destParentPath + "/" + from.getName());

			// mkdirs returns false when the folder already exists, so pasting onto an existing
			// name copies nothing and shows the toast. So does pasting a folder into itself,
			// which would copy its new copy again without end.
			if (!dest.getPath().startsWith(from.getPath() + "/") && dest.mkdirs())
			{
				// Example: from "/a/src" to "/b/x" gives parent "/b", so files land in "/b/src/".
				// A subfolder "s" is passed as "/b/src/s", whose parent "/b/src" places it inside.
				// A folder that can't be listed gives null, and none of its contents is copied.
				File[] files = from.listFiles();
				for (File file : files != null ? files : new File[0])
				{
					if (file.isFile())
					{
						try
						{
							copyFile(file, new File(destParentPath + "/" + from.getName() + "/" + file.getName()));
							// With cut, each file is deleted only after its copy succeeded.
							if (isCut)
							{
								deleteRecursive(file);
							}
						} catch (IOException e)
						{
							e.printStackTrace();
							Toast.makeText(getBaseContext(), "File \"" + file + "\" couldn't be copied.", Toast.LENGTH_SHORT).show();
						}
					} else if (file.isDirectory())
					{
						// Subfolders go inside the newly created folder
						pasteFile(file, destParentPath + "/" + from.getName() + "/" + file.getName());
					}
				}

				// With cut, the emptied folder goes too. It stays if anything in it wasn't moved.
				if (isCut)
				{
					from.delete();
				}
			} else
			{
				Toast.makeText(getBaseContext(), "Folder \"" + dest + "\"" + "couldn't be created.", Toast.LENGTH_SHORT).show();
			}
		}
		// A file pasted into its own folder is left alone, as copying it onto itself would empty it.
		else if (from.isFile() && !from.equals(new File(destParentPath + "/" + from.getName())))
		{
			try
			{
				// Copy the file
				copyFile(from, new File(destParentPath + "/" + from.getName()));

				if (isCut)
				{
					deleteRecursive(from);
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "File \"" + from + "\" couldn't be copied.", Toast.LENGTH_SHORT).show();
			}
		}

		// Refresh the file list
		navigateTo("");
	}

	//Return the list of files with folders on first
	public final List<String> listSorted(File dir)
	{
		List<String> files = new ArrayList<>();
		List<String> folders = new ArrayList<>();

		// listFiles returns null for unreadable or non-directory paths, which yields an empty
		// list.
		File[] entries = dir.listFiles();

		// Classify files and folders
		if (entries != null)
		{
			for (File entry : entries)
			{
				if (entry.isDirectory())
				{
					// Add a marker on the right of folder name
					folders.add(entry.getName() + "/");
				} else
				{
					files.add(entry.getName());
				}
			}
		}

		// Sort both lists separately
		String[] foldersSorted = folders.toArray(new String[folders.size()]);
		String[] filesSorted = files.toArray(new String[files.size()]);
		// Case-insensitive, so "b.txt" sorts before "C.txt".
		Arrays.sort(foldersSorted, String.CASE_INSENSITIVE_ORDER);
		Arrays.sort(filesSorted, String.CASE_INSENSITIVE_ORDER);

		// Reuses the folders list; its contents were already copied into foldersSorted.
		folders.clear();

		folders.addAll(Arrays.asList(foldersSorted));
		folders.addAll(Arrays.asList(filesSorted));

		return folders;
	}

	//Navigate to another directory
	public final void navigateTo(String dir)
	{
		// dir is relative to currentDir. "" just reloads the current folder.
		entries.clear();

		//Input list of default files and folders
		entries.addAll(listSorted(new File(currentDir + dir)));

		// Example: currentDir "/sdcard/" and dir "docs/" give "/sdcard/docs/".
		currentDir = currentDir + dir;
		dirLabel.setText(currentDir);

		// Needed because entries is changed directly.
		adapter.notifyDataSetChanged();
	}

	//Go back one folder
	public void back(View view)
	{
		// The parent of "/" is null, so the root must be caught first.
		if (!currentDir.equals("/"))
		{
			//Give path for higher dir
			File backDir = new File(currentDir);
			// "/sdcard/docs/" becomes "/sdcard/". "/sdcard/" gives "//", which is fixed below.
			currentDir = backDir.getParent() + "/";

			if (currentDir.equals("//"))
			{
				currentDir = "/";
			}

			navigateTo("");
		}
	}

	//Create new file
	public void createFile(View view)
	{
		// Set before showing the dialog, because NewFileDialog reads folderMode when confirmed.
		folderMode = false;

		NewFileDialog dialog = new NewFileDialog();
		dialog.show(getFragmentManager(), "newFile");
	}

	//Create new folder
	public void createFolder(View view)
	{
		folderMode = true;

		NewFileDialog dialog = new NewFileDialog();
		dialog.show(getFragmentManager(), "newFolder");
	}

	// When file is selected/create by click
	public void select(View v)
	{
		Intent intent = new Intent();

		// With selectedFile null, the result is currentDir itself.
		intent.putExtra("FILE_PATH", (currentDir + (selectedFile == null ? "" : selectedFile)));

		setResult(RESULT_OK, intent);
		finish();
	}

	// When back button is pressed
	@Override
	public void onBackPressed()
	{
		//If there is not a higher folder, return exit
		if (currentDir.equals("/"))
		{
			cancel(null);
		} else
		{
			//If there is a higher folder, go one up
			File backDir = new File(currentDir);
			// getParent drops the trailing slash, which is added back except at the root.
			currentDir = backDir.getParent();

			if (!currentDir.equals("/"))
			{
				currentDir = currentDir + "/";
			}

			navigateTo("");
		}
	}

	//If back is pressed
	public void cancel(View view)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
}
