/*
 * Browses local storage, starting at /sdcard/, and lists subfolders plus .txt, .umd, .epub and
 * .chm files. It also runs a recursive scan that reports each folder and each matching file to a
 * Handler. selectedPaths starts with the file paths of the user's shelf books, and toggleShelfBook
 * keeps it in step with the shelf. refreshView picks what to show from the scanning flag and
 * scanState. The static helpers let companion listener and task classes reach private members.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.FileItem;
import com.jaltelio.QDReader.ui.shelf.BookShelfManager;
import com.quararex.cloudary.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowserActivity extends BaseActivity
{
	ListView fileList;
	public File currentDir;
	/**
	 * Rebuilt by buildFileList each time a directory is listed, and replaced by an empty list when
	 * a scan starts.
	 */
	ArrayList fileItems;
	TextView pathText;
	Button searchButton;
	View backButton;
	public ArrayList selectedPaths;
	public FileListAdapter adapter;
	/**
	 * Selects a branch in refreshView: -1 lists currentDir, 0 lists it and then starts a scan, 1
	 * starts a scan without listing.
	 */
	int scanState = -1;
	//
	private TextView lastFileView;
	//
	public int categoryId = 0;
	//
	Handler handler = new FileScanHandler(this);
	/**
	 * scanFile does nothing while this is false. refreshView clears it when a scan is running, so
	 * the walk skips every entry it reaches after that.
	 */
	boolean scanning = false;

	static String stringOf(FileBrowserActivity activity, int id)
	{
		return activity.loadString(id);
	}

	static void showFiles(FileBrowserActivity activity, File[] files)
	{
		activity.buildFileList(files);
	}

	static boolean goUp(FileBrowserActivity activity)
	{
		return activity.navigateToParent();
	}

	// adds the file to the local shelf, or removes it when it is already there
	static boolean toggleShelfBook(FileBrowserActivity activity, String path,
			CheckBox checkBox, int categoryId)
	{
		if (activity.selectedPaths.contains(path))
		{
			BookItem bookItem = BookStore.getBookByPath(path);
			if (bookItem != null)
			{
				ArrayList books = new ArrayList();
				books.add(bookItem);
				BookShelfManager.removeBooks(books);
				activity.selectedPaths.remove(path);
				activity.toastHelper.show(activity,
						activity.loadString(R.string.yicong_bendi_yichu), 0);
			}
			checkBox.setChecked(false);
		}
		else
		{
			BookShelfManager.addBook(path, categoryId);
			activity.selectedPaths.add(path);
			activity.toastHelper.show(activity,
					activity.loadString(R.string.yi_tianjia_bendishujia), 0);
			checkBox.setChecked(true);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.setContentView(R.layout.filebrowser);
		// Falls back to -1 when the intent has no "categoryId" extra, replacing the field's
		// initial 0.
		categoryId = getIntent().getIntExtra("categoryId", -1);
		pathText = (TextView)this.findViewById(R.id.filepath);
		fileList = (ListView)this.findViewById(R.id.localfilelist);
		searchButton = (Button)this.findViewById(R.id.btnSearchFiles);
		backButton = this.findViewById(R.id.btnBack);
		lastFileView = (TextView)this.findViewById(R.id.lastFileText);
		lastFileView.setOnClickListener(new LastFileClickListener(this));
		//
		selectedPaths = new ArrayList();
		// Fetches the current user's books in the saved sort order, defaulting to "LastReadTime
		// desc", so that files already on the shelf count as selected.
		ArrayList userbooks = (ArrayList)BookStore.getBooks(
				false, SettingsStore.getSetting("SettingSortField",
						"LastReadTime desc"),
				BaseApplication.getInstance().getQDUserId());
		for (int i = 0; i < userbooks.size(); i++)
		{
			BookItem bookItem = (BookItem)userbooks.get(i);
			selectedPaths.add(bookItem.filePath);
		}
		currentDir = new File("/sdcard/");
		fileList.setOnItemClickListener(new FileItemClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		refreshView();
		// The automatic scan is posted only when the user has no shelf books, so a first visit
		// looks for books without a tap.
		if (selectedPaths == null || selectedPaths.size() == 0)
			handler.post(new InitialScanTask(this));
	}

	public final void refreshView()
	{
		// Pressing while a scan runs only resets the button label and clears the flag, which stops
		// the recursive walk.
		if (scanning)
		{
			searchButton.setText(loadString(R.string.sao_miao));
			scanning = false;
		}
		else if (scanState == -1)
		{
			searchButton.setText(loadString(R.string.sao_miao));
			if (currentDir.isDirectory())
			{
				File currFiles[] = currentDir.listFiles();
				this.buildFileList(currFiles);
			}
		}
		else if (scanState == 0)
		{
			searchButton.setText(loadString(R.string.sao_miao));
			if (currentDir.isDirectory())
			{
				File currFiles[] = currentDir.listFiles();
				this.buildFileList(currFiles);
			}
			// The label is set twice in this branch; the second call leaves the button showing the
			// stop text while the scan runs.
			searchButton.setText(loadString(R.string.tingzhi_saomiao));
			fileItems = new ArrayList();
			adapter.notifyDataSetChanged();
			// Each scan restarts from /sdcard/, whatever folder was being browsed.
			currentDir = new File("/sdcard/");
			Thread t = new Thread(new ScanStartTask(this));
			t.start();
		}
		else if (scanState == 1)
		{
			searchButton.setText(loadString(R.string.tingzhi_saomiao));
			fileItems = new ArrayList();
			adapter.notifyDataSetChanged();
			currentDir = new File("/sdcard/");
			Thread t = new Thread(new ScanStartTask(this));
			t.start();
		}
	}

	private void buildFileList(File[] files)
	{
		int i;
		// With null input, such as an unreadable directory, the list stays empty and is not
		// sorted, but the adapter and path label are still refreshed.
		this.fileItems = new ArrayList();
		new FileItem();
		FileItem tempItem;
		java.text.DecimalFormat df = new DecimalFormat("#0.0");
		if (files != null)
		{
			for (i = 0; i < files.length; i++)
			{
				File file = files[i];
				if (file.isDirectory())
				{
					tempItem = new FileItem();
					// fileType codes: 1 folder, 2 txt, 3 umd, 4 epub, 5 chm. Extension checks are
					// lowercased, so "A.TXT" also matches.
					tempItem.fileType = 1;
					tempItem.fileName = file.getName();
					tempItem.filePath = file.getAbsolutePath();
					this.fileItems.add(tempItem);
				}
				else
				{
					if (file.getName().toLowerCase().endsWith(".txt"))
					{
						tempItem = new FileItem();
						tempItem.fileType = 2;
						tempItem.fileName = file.getName();
						tempItem.filePath = file.getAbsolutePath();
						// Bytes to kilobytes with one decimal: 1536 bytes gives 1.5 and shows
						// "1.5k"; 100 bytes gives 0.0977 and shows "0.1k".
						tempItem.fileSize = df.format(file.length() * 1.0 / 1024)
								+ "k";
						this.fileItems.add(tempItem);
					}
					else if (file.getName().toLowerCase().endsWith(".umd"))
					{
						tempItem = new FileItem();
						tempItem.fileType = 3;
						tempItem.fileName = file.getName();
						tempItem.filePath = file.getAbsolutePath();
						tempItem.fileSize = df.format(file.length() * 1.0 / 1024)
								+ "k";
						this.fileItems.add(tempItem);
					}
					else if (file.getName().toLowerCase().endsWith(".epub"))
					{
						tempItem = new FileItem();
						tempItem.fileType = 4;
						tempItem.fileName = file.getName();
						tempItem.filePath = file.getAbsolutePath();
						tempItem.fileSize = df.format(file.length() * 1.0 / 1024)
								+ "k";
						this.fileItems.add(tempItem);
					}
					else if (file.getName().toLowerCase().endsWith(".chm"))
					{
						tempItem = new FileItem();
						tempItem.fileType = 5;
						tempItem.fileName = file.getName();
						tempItem.filePath = file.getAbsolutePath();
						tempItem.fileSize = df.format(file.length() * 1.0 / 1024)
								+ "k";
						this.fileItems.add(tempItem);
					}
				}
			}
			Collections.sort(this.fileItems, new FileNameComparator());
		}
		//
		adapter = new FileListAdapter(this, this);
		fileList.setAdapter(adapter);
		pathText.setText(loadString(R.string.lujing_maohao)
				+ currentDir.getAbsolutePath());
	}

	private boolean navigateToParent()
	{
		boolean success = false;
		// Returns false at the filesystem root. currentDir is replaced before the directory check,
		// so a parent that isn't a directory still becomes currentDir even though the method
		// fails.
		if (currentDir.getParent() != null)
		{
			currentDir = new File(currentDir.getParent());
			if (currentDir.isDirectory())
			{
				File currFiles[] = currentDir.listFiles();
				this.buildFileList(currFiles);
				success = true;
			}
		}
		return success;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through three cases: stop a running scan, leave scan state 1 through
		// refreshView, or go up one folder. The activity finishes only when it cannot go up. Other
		// keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (scanning)
				refreshView();
			else
			{
				if (scanState == 1)
				{
					scanState = 0;
					refreshView();
				}
				else
				{
					boolean upped = this.navigateToParent();
					if (!upped)
					{
						this.finish();
					}
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	public final void scanFile(File file)
	{
		if (scanning)
		{
			// The walk is depth-first and recursive, so a very deep folder tree means a deep call
			// stack on the scanning thread.
			if (file.isDirectory())
			{
				// report the folder that is being scanned
				Message msg = new Message();
				// Message 631 carries a folder's absolute path; message 629 carries a FileItem for
				// a matching book file. Both go to the same handler.
				msg.what = 631;
				msg.obj = file.getAbsolutePath();
				handler.sendMessage(msg);
				//
				File[] files = file.listFiles();
				// listFiles returns null for unreadable folders, and those folders are skipped
				// without being reported as errors.
				if (files != null)
				{
					for (int i = 0; i < files.length; i++)
					{
						File child = files[i];
						scanFile(child);
					}
				}
			}
			else
			{
				// report a found book file
				if (file.getName().toLowerCase().endsWith(".txt"))
				{
					java.text.DecimalFormat df = new DecimalFormat("#0.0");
					FileItem tempItem = new FileItem();
					tempItem.fileType = 2;
					tempItem.fileName = file.getName();
					tempItem.filePath = file.getAbsolutePath();
					tempItem.fileSize = df.format(file.length() * 1.0 / 1024)
							+ "k";
					Message msg = new Message();
					msg.what = 629;
					msg.obj = tempItem;
					handler.sendMessage(msg);
				}
				else if (file.getName().toLowerCase().endsWith(".umd"))
				{
					java.text.DecimalFormat df = new DecimalFormat("#0.0");
					FileItem tempItem = new FileItem();
					tempItem.fileType = 3;
					tempItem.fileName = file.getName();
					tempItem.filePath = file.getAbsolutePath();
					tempItem.fileSize = df.format(file.length() * 1.0 / 1024)
							+ "k";
					Message msg = new Message();
					msg.what = 629;
					msg.obj = tempItem;
					handler.sendMessage(msg);
				}
				else if (file.getName().toLowerCase().endsWith(".epub"))
				{
					java.text.DecimalFormat df = new DecimalFormat("#0.0");
					FileItem tempItem = new FileItem();
					tempItem.fileType = 4;
					tempItem.fileName = file.getName();
					tempItem.filePath = file.getAbsolutePath();
					tempItem.fileSize = df.format(file.length() * 1.0 / 1024)
							+ "k";
					Message msg = new Message();
					msg.what = 629;
					msg.obj = tempItem;
					handler.sendMessage(msg);
				}
				else if (file.getName().toLowerCase().endsWith(".chm"))
				{
					java.text.DecimalFormat df = new DecimalFormat("#0.0");
					FileItem tempItem = new FileItem();
					tempItem.fileType = 5;
					tempItem.fileName = file.getName();
					tempItem.filePath = file.getAbsolutePath();
					tempItem.fileSize = df.format(file.length() * 1.0 / 1024)
							+ "k";
					Message msg = new Message();
					msg.what = 629;
					msg.obj = tempItem;
					handler.sendMessage(msg);
				}
			}
		}
	}

	private String loadString(int id)
	{
		// Resolves the id against the current resources, so the text follows the device locale.
		return getResources().getString(id);
	}
}
