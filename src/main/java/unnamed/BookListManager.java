/*
 * Keeps the book ids read from a bundled asset file and reports whether a book is listed, on
 * devices where DensityUtil.isS1Device is true. A lazily created singleton loads the list when it
 * is built. Lines beginning with '#' go into a second list, which getAllBooks and
 * buildBookIdFilter include but containsBook does not. The static helpers create the singleton
 * from the application context when needed. Copying config assets happens only when skipConfigCopy
 * is false.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.PathUtil;
import com.quararex.cloudary.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BookListManager {
    private static BookListManager instance;
    private Context context;
    private static final String TAG = BookListManager.class.getSimpleName();
    public static boolean enableFilter = true;
    /**
     * Defaults to true, so the constructor skips copyConfigFiles unless this is cleared before the
     * singleton is first built.
     */
    public static boolean skipConfigCopy = true;

    ArrayList booklist;

    ArrayList commentBooks;

    public final ArrayList getAllBooks() {
        if (booklist == null) {
            booklist = loadBookList();
        }
        // Returns a new list on each call, so callers may change it without touching the cached
        // lists.
        ArrayList temp = new ArrayList();
        if (booklist != null) {
            temp.addAll(booklist);
        }
        if (commentBooks != null) {
            temp.addAll(commentBooks);
        }
        return temp;
    }

    /**
     * A null context falls back to the application context, which is needed for asset access.
     */
    private BookListManager(Context ctx) {
        context = ctx;
        if (ctx == null) {
            context = CloudaryApplication.getAppContext();
        }
        booklist = loadBookList();
        if (!skipConfigCopy) {
            copyConfigFiles();
        }
    }

    public static BookListManager getInstance(Context ctx) {
        // The context matters only on the first call; later calls return the existing instance
        // whatever is passed.
        if (instance == null) {
            instance = new BookListManager(ctx);
        }
        return instance;
    }

    public final boolean containsBook(String bookid) {
        if (!DensityUtil.isS1Device()) {
            return false;
        }
        // An empty list is reloaded on each query, so an empty or unreadable asset file is read
        // again every time.
        if (booklist == null || booklist.size() == 0) {
            booklist = loadBookList();
        }
        if (booklist == null) return false;
        int size = booklist.size();
        for (int i = 0; i < size; i++) {
            String id = (String) booklist.get(i);
            // The match ignores case; for example, "ABC_1" matches a listed "abc_1".
            if (id.equalsIgnoreCase(bookid)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList loadBookList() {
        ArrayList list = new ArrayList();
        // Reset here, so each reload replaces the comment ids instead of appending to them.
        commentBooks = new ArrayList();
        AssetManager assetManager = context.getAssets();
        String booklistFile = DensityUtil.isS1Device() ? "s1_booklist.txt" : "default_booklist.txt";
        try {
            InputStream bookStream = assetManager.open(booklistFile);
            InputStreamReader inputStreamReader = new InputStreamReader(bookStream);
            BufferedReader buffreader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                if (line.startsWith("#")) {
                    // replace removes every '#' in the line, not only the first; for example,
                    // "#12#3" becomes "123".
                    line = line.replace("#", "");
                    commentBooks.add(line);
                    continue;
                }
                list.add(line);
            }
            inputStreamReader.close();
            buffreader.close();
            bookStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private boolean copyConfigFiles() {
        AssetManager assetManager = context.getAssets();
        String[] fileList = null;
        String path = PathUtil.getAppDataDir() + "pre_config" + File.separator;
        File outputDir = new File(path);
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            if (!outputDir.mkdirs()) {
                return false;
            }
        }
        try {
            fileList = assetManager.list("config");
            // Copies each file under the asset folder config into pre_config in the app data
            // directory; an IOException stops the loop and returns false.
            for (String fileName : fileList) {
                String outputPath = PathUtil.getAppDataDir() + "pre_config/" + fileName;
                String input = "config" + File.separator + fileName;
                DatabaseUtil.copyAssetToFile(context, outputPath, input);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getDefaultDbName() {
        return "s1_default.db";
    }

    public final boolean isS1Mode() {
        return DensityUtil.isS1Device();
    }

    public static String buildBookIdFilter() {
        String hardcode = "'2_207182', '10_1122201', '20050_6116627'";
        Context context = CloudaryApplication.getAppContext();
        if (instance == null) {
            instance = new BookListManager(context);
        }
        // On other devices, a fixed string of three quoted ids is returned.
        if (!instance.isS1Mode()) return hardcode;
        context = CloudaryApplication.getAppContext();
        if (instance == null) {
            instance = new BookListManager(context);
        }
        ArrayList books = instance.getAllBooks();
        if (books == null || books.size() == 0) return null;

        StringBuilder strBuilder = new StringBuilder("");
        int size = books.size();
        for (int i = 0; i < size; i++) {
            String id = (String) books.get(i);
            if (id != null) {
                // Each id is wrapped in single quotes and followed by a comma, and the last comma
                // is removed below; for example, ids a and b give 'a','b'.
                String temp = "'" + id + "',";
                strBuilder.append(temp);
            }
        }
        if (strBuilder.length() > 0) {
            // trim the last comma
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }
        return strBuilder.toString();
    }

    public static boolean showNotAllowedIfBlocked(Context context, final String bookId) {
        Context contexts = context;
        if (instance == null) {
            instance = new BookListManager(context);
        }
        if (!instance.isS1Mode()) return false;
        if (instance == null) {
            instance = new BookListManager(context);
        }
        // containsBook repeats the S1 check; a listed id shows a short toast and returns true.
        if (instance.containsBook(bookId)) {
            UiUtil.showShortToast(contexts, context.getString(R.string.s1_book_not_allow_update));

            return true;
        }

        return false;
    }
}
