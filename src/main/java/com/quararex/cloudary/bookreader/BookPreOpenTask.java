/*
 * Prepares one chapter of a book in the background: it unpacks the chapter's text and trims
 * newlines at both ends. It then encodes the text in the book's charset into a direct ByteBuffer
 * and has the BookPageFactory lay it out into pages stored in bookmarks. The factory is shared
 * state: this task writes its startIndex, extraStart, extraBuffer and bookmarks. The background
 * result is the chapter index on success or -1, and onPostExecute copies it into startIndex.
 */
package com.quararex.cloudary.bookreader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import com.prilaria.core.ChapterUnpacker;
import com.quararex.cloudary.util.Logger;
import unnamed.ParallelTask;

public final class BookPreOpenTask extends ParallelTask {

	private BookPageFactory book;
	/**
	 * Set by requestCancel and cleared in onPreExecute; parseBook does not read it itself, but
	 * passes this task to readPage.
	 */
	public boolean cancelRequested;

	public BookPreOpenTask(BookPageFactory book) {
		this.cancelRequested = false;
		this.book = book;
	}
	
	@Override
	protected final Object doInBackground(Object[] values) {
		// The arguments must be a String[] of at least three entries: file path, book key, and the
		// chapter index as decimal text.
		return parseBook((String[]) values);
	}
	
	@Override
	protected final void onPostExecute(Object object) {
		Integer res = (Integer) object;
		// A -1 result also lands here, so after a failed unpack startIndex is -1 and the next
		// request for the same chapter unpacks again instead of taking the shortcut.
		this.book.startIndex = res;
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// Drops the page list so a cancelled run leaves no half-built pages behind.
		this.book.bookmarks = null;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.cancelRequested = false;
		// Clears the previous chapter's pages before the new run starts.
		this.book.bookmarks = null;
	}

	private Integer parseBook(String... values) {
		String filePath = values[0];
		String bookKey = values[1];
		String chapterIndex = values[2];
		
		Integer ret;
	    // The chapter already loaded into the factory is returned as is, without unpacking.
	    if (Integer.parseInt(chapterIndex) == book.startIndex) {
	        ret = book.startIndex;
	    } else {
	        String content;
	        // An empty file gives empty content, which leads to extraStart 0 and a -1 result
	        // further down.
	        if (new File(filePath).length() == 0L) {
	            content = "";
	        } else {
	        	ChapterUnpacker reader = ChapterUnpacker.getInstance();
	            // The unpacker is keyed by the chapter's chapterId as text, not by its index.
	            boolean success = reader.unpackChapter(filePath, bookKey, (new StringBuilder())
	                        .append(book.getChapter(Integer.parseInt(chapterIndex)).chapterId).toString());
	            // The content is read before success is checked; on failure it is discarded and -1
	            // is returned.
	            content = reader.getContent();
	            if (!success) {
	                ret = -1;
	                return ret;
	            }
	        }
	        // Strip leading and trailing line breaks
	        if (content.length() > 0) {
	            // Example: "\n\nabc\n" becomes "abc"; content made only of newlines becomes "",
	            // which later yields -1.
	            do {
	                if (!content.substring(0, 1).equals("\n")) {
	                    break;
	                }
	                content = content.substring(1, content.length());
	            } while (content.length() > 0);
	        }
	        if (content.length() > 0) {
	            do {
	                if (!content.substring(content.length() - 1, content.length())
	                        .equals("\n")) {
	                    break;
	                }
	                content = content.substring(0, content.length() - 1);
	            } while (content.length() > 0);
	        }
	        // Set here on the worker thread; onPostExecute later overwrites it with the returned
	        // value.
	        book.startIndex = Integer.parseInt(chapterIndex);
	        try {
	        	// The length is counted in encoded bytes, not characters: in UTF-8 a two-character
	        	// Chinese string counts 6. If the charset is unsupported, extraStart keeps its
	        	// previous value.
	        	book.extraStart = content.getBytes(book.charset).length;
	        } catch (UnsupportedEncodingException e1) {
	            Logger.getInstance();
	            Logger.error("BookReaderPreOpenSNBAsyncTask", (new StringBuilder())
	                        .append(" UnsupportedEncodingException ").append(e1)
	                        .toString());
	        }
	        // Zero bytes means there is nothing to lay out, so the chapter reports -1.
	        if (book.extraStart == 0) {
	            ret = -1;
	        } else {
	            try {
	                // The direct buffer is sized to exactly the encoded length, so the put below
	                // fills it completely.
	                book.extraBuffer = ByteBuffer.allocateDirect(content.getBytes(
	                        book.charset).length);
	            } catch (UnsupportedEncodingException e1) {
	                Logger.getInstance();
	                Logger.error("BookReaderPreOpenSNBAsyncTask",
	                        (new StringBuilder()).append(" UnsupportedEncodingException ")
	                                .append(e1).toString());
	            }
	            // The position is reset before the put, and again after it, so readPage sees the
	            // bytes from offset 0.
	            book.extraBuffer.position(0);
	            try {
	                book.extraBuffer.put(content.getBytes(book.charset));
	            } catch (UnsupportedEncodingException e1) {
	                Logger.getInstance();
	                Logger.error("BookReaderPreOpenSNBAsyncTask",
	                        (new StringBuilder()).append(" UnsupportedEncodingException ")
	                                .append(e1).toString());
	            }
	            book.extraBuffer.position(0);
	            
	            // readPage gets this task, the byte count and the buffer; its page list becomes
	            // bookmarks.
	            book.bookmarks = book.readPage(this, book.extraStart, book.extraBuffer);
	            ret = Integer.parseInt(chapterIndex);
	        }
	    }
		return ret;
	}

	public final void requestCancel(){
		cancelRequested = true;
	}
}
