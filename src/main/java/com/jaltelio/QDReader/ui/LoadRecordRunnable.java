package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.model.ShelfBookItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits a text book into chapters: the lines that read as a chapter heading (第…章/节/回/卷, or
 * "Chapter n") become the titles, which go to the handler (what 1).
 */
class LoadRecordRunnable implements Runnable {
	private static final Pattern HEADING = Pattern.compile(
			"^\\s*(\u7b2c[\\d\u96f6\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e24]{1,9}[\u7ae0\u8282\u56de\u5377].{0,30}|[Cc]hapter\\s+\\d+.{0,30})\\s*$");
	private final DirectoryActivity activity;
	private final ShelfBookItem record;

	LoadRecordRunnable(DirectoryActivity activity, ShelfBookItem record) {
		this.activity = activity;
		this.record = record;
	}

	@Override
	public void run() {
		ArrayList<String> titles = new ArrayList<String>();
		String path = record.filePath != null ? record.filePath : activity.filePath;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (HEADING.matcher(line).matches()) {
						titles.add(line.trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendMessage(activity.handler.obtainMessage(1, titles));
	}
}
