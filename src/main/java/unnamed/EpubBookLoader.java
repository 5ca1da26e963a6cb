package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an EPUB package: META-INF/container.xml names the package (OPF) file, whose metadata,
 * manifest and spine give the book's information, and whose NCX gives the table of contents.
 */
public final class EpubBookLoader {
    private static EpubBookLoader instance;

    private String packagePath;

    public static synchronized EpubBookLoader getInstance() {
        if (instance == null) {
            instance = new EpubBookLoader();
        }
        return instance;
    }

    /** Selects the EPUB file that readBookInfo reads. */
    public final EpubBookLoader openPackage(String path) {
        this.packagePath = path;
        return this;
    }

    /**
     * The book's information. Its source is the OPF entry inside the archive, so its folder is
     * the content folder. As the readers use them, the title holds the language code, the
     * publisher holds the book's title, the description holds the cover image's href and the
     * extras map play order (Integer, from 0) to TocItem. Null when the file is no EPUB package.
     */
    public final BookInfo readBookInfo(String path) throws IOException {
        if (path == null) {
            path = packagePath;
        }
        ZipFile zip = new ZipFile(path);
        try {
            String opfPath = findPackagePath(zip);
            if (opfPath == null) {
                return null;
            }
            ZipEntry opfEntry = zip.getEntry(opfPath);
            if (opfEntry == null) {
                return null;
            }
            String folder = opfPath.lastIndexOf('/') == -1 ? "" : opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
            // Opened as a zip above, whatever its name (a downloaded store EPUB is a .snb chapter file).
            FileResource file = new FileResource(path);
            file.type = 0x0100;
            BookInfo info = new BookInfo(DerivedResource.createChild(file, opfPath));
            HashMap<String, String> hrefs = new HashMap<String, String>();
            HashMap<String, String> types = new HashMap<String, String>();
            List<String> spine = new ArrayList<String>();
            String ncxId = null;
            String coverId = null;
            try {
                XmlPullParser parser = newParser(zip.getInputStream(opfEntry));
                String text = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String tag = localName(parser.getName());
                        text = null;
                        if (tag.equals("item")) {
                            hrefs.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
                            types.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "media-type"));
                        } else if (tag.equals("spine")) {
                            ncxId = parser.getAttributeValue(null, "toc");
                        } else if (tag.equals("itemref")) {
                            spine.add(parser.getAttributeValue(null, "idref"));
                        } else if (tag.equals("meta") && "cover".equals(parser.getAttributeValue(null, "name"))) {
                            coverId = parser.getAttributeValue(null, "content");
                        }
                    } else if (event == XmlPullParser.TEXT) {
                        text = parser.getText();
                    } else if (event == XmlPullParser.END_TAG && text != null) {
                        String tag = localName(parser.getName());
                        if (tag.equals("title") && info.getPublisher() == null) {
                            info.setPublisher(text.trim());
                        } else if (tag.equals("creator")) {
                            info.addAuthor(text);
                        } else if (tag.equals("language")) {
                            info.setTitle(text.trim());
                        }
                        text = null;
                    }
                }
            } catch (XmlPullParserException e) {
                throw new IOException(e.toString());
            }
            if (coverId != null && hrefs.get(coverId) != null) {
                info.setDescription(hrefs.get(coverId));
            }
            if (ncxId == null) {
                for (String id : types.keySet()) {
                    if ("application/x-dtbncx+xml".equals(types.get(id))) {
                        ncxId = id;
                    }
                }
            }
            if (ncxId != null && hrefs.get(ncxId) != null) {
                String ncxPath = DerivedResource.normalizePath(folder + hrefs.get(ncxId));
                ZipEntry ncxEntry = zip.getEntry(ncxPath);
                if (ncxEntry != null) {
                    readNavPoints(zip.getInputStream(ncxEntry), relativeFolder(folder, ncxPath), info);
                }
            }
            // Without a table of contents, every spine item is a chapter titled by its href.
            if (info.getExtras().size() == 0) {
                for (String id : spine) {
                    String href = hrefs.get(id);
                    if (href != null) {
                        info.getExtras().put(Integer.valueOf(info.getExtras().size()), new TocItem(href, href));
                    }
                }
            }
            return info;
        } finally {
            zip.close();
        }
    }

    /** The rootfile's full-path in META-INF/container.xml. */
    private static String findPackagePath(ZipFile zip) throws IOException {
        ZipEntry container = zip.getEntry("META-INF/container.xml");
        if (container == null) {
            return null;
        }
        try {
            XmlPullParser parser = newParser(zip.getInputStream(container));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && localName(parser.getName()).equals("rootfile")) {
                    return parser.getAttributeValue(null, "full-path");
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e.toString());
        }
        return null;
    }

    /** Each navPoint in document order, its label and its content src made relative to the OPF folder. */
    private static void readNavPoints(InputStream in, String prefix, BookInfo info) throws IOException {
        try {
            XmlPullParser parser = newParser(in);
            String label = null;
            boolean inLabel = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = localName(parser.getName());
                    if (tag.equals("navPoint")) {
                        label = null;
                    } else if (tag.equals("navLabel")) {
                        inLabel = true;
                    } else if (tag.equals("content")) {
                        String src = parser.getAttributeValue(null, "src");
                        if (src != null) {
                            info.getExtras().put(Integer.valueOf(info.getExtras().size()),
                                    new TocItem(label != null ? label : src, DerivedResource.normalizePath(prefix + src)));
                        }
                    }
                } else if (event == XmlPullParser.TEXT && inLabel && parser.getText().trim().length() > 0) {
                    label = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG && localName(parser.getName()).equals("navLabel")) {
                    inLabel = false;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e.toString());
        } finally {
            in.close();
        }
    }

    /** The NCX's folder relative to the OPF folder: "" when both are the same. */
    private static String relativeFolder(String opfFolder, String ncxPath) {
        String ncxFolder = ncxPath.lastIndexOf('/') == -1 ? "" : ncxPath.substring(0, ncxPath.lastIndexOf('/') + 1);
        return ncxFolder.startsWith(opfFolder) ? ncxFolder.substring(opfFolder.length()) : ncxFolder;
    }

    private static XmlPullParser newParser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        return parser;
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon == -1 ? name : name.substring(colon + 1);
    }
}
