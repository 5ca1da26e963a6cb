/*
 * Part of the book service stand-in (see BookService): the files that /chapter/<rpid>_<bookid>_<chapterid>
 * hands out, and the chapter keys.
 *
 * Text chapters (book format 0) are in the form the chapter-library stand-in (stubs/native/nsapi.c)
 * opens, UTF-8:
 *     SNB-STANDIN 1
 *     chapter: <chapter id>
 *     paid: 0 | 1
 *     keycheck: <16 lower-case hex digits: FNV-1a 64 of the chapter key>   (only when paid: 1)
 *     <one empty line>
 *     <the chapter text>
 * The chapter key (authKey) is 32 hex digits derived from a secret of this server run and the
 * chapter; the service hands it out only for free or bought chapters.
 * An EPUB book (format 5) is one chapter, id 0 (the app numbers an EPUB's chapters from 0), whose file
 * is the whole book as one EPUB, its "parts" the EPUB's chapters. Audio books (format 8) get a short MPEG
 * audio file of silent frames, as long as the chapter's duration in seconds; a paid audio chapter's
 * file only with "?auth=<its key>" (the service puts that in the URL only for who may hear it).
 */
package bookservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChapterFiles {

    private static final byte[] SECRET = new byte[16];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    private ChapterFiles() {
    }

    static String authKey(String chapterKey) {
        return hex(sha256(chapterKey.getBytes(StandardCharsets.UTF_8))).substring(0, 32);
    }

    static String hash(byte[] file) {
        return file == null ? "" : hex(sha256(file)).substring(0, 32);
    }

    /** An audio file of a paid chapter only with its key (?auth=, as book.getdownloadurl hands it out). */
    static boolean mayFetch(BookService s, String key, String auth) throws JSONException {
        JSONObject b = book(s, key);
        if (b.getInt("bookFormat") != 8 || BookService.isFreeChapter(b, chapter(b, key))) {
            return true;
        }
        return authKey(key).equals(auth);
    }

    static String contentType(BookService s, String key) throws JSONException {
        int format = book(s, key).getInt("bookFormat");
        return format == 8 ? "audio/mpeg" : format == 5 ? "application/epub+zip" : "application/octet-stream";
    }

    static byte[] chapterFile(BookService s, String key) throws JSONException, IOException {
        JSONObject b = book(s, key);
        JSONObject c = chapter(b, key);
        if (b == null || c == null) {
            return null;
        }
        int format = b.getInt("bookFormat");
        if (format == 8) {
            return silence(Math.max(1, c.optInt("duration")));
        }
        if (format == 5) {
            return epub(b, c);
        }
        boolean paid = !BookService.isFreeChapter(b, c);
        StringBuilder sb = new StringBuilder("SNB-STANDIN 1\n");
        sb.append("chapter: ").append(c.getInt("chapterid")).append('\n');
        sb.append("paid: ").append(paid ? 1 : 0).append('\n');
        if (paid) {
            sb.append("keycheck: ").append(String.format("%016x", fnv1a64(authKey(key)))).append('\n');
        }
        sb.append('\n').append(c.getString("chapterName")).append('\n').append(c.optString("text"));
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject book(BookService s, String key) {
        int i = key.lastIndexOf('_');
        return i < 0 ? null : s.books.get(key.substring(0, i));
    }

    private static JSONObject chapter(JSONObject b, String key) throws JSONException {
        if (b == null) {
            return null;
        }
        String id = key.substring(key.lastIndexOf('_') + 1);
        JSONArray ch = b.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) {
            if (String.valueOf(ch.getJSONObject(i).getInt("chapterid")).equals(id)) {
                return ch.getJSONObject(i);
            }
        }
        return null;
    }

    static long fnv1a64(String s) {
        long h = 0xcbf29ce484222325L;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return h;
    }

    /** MPEG-1 layer III frames at 128 kbit/s, 44.1 kHz, with empty audio data: silence. */
    private static byte[] silence(int seconds) {
        int frameLength = 417;
        int frames = seconds * 38;
        byte[] out = new byte[frames * frameLength];
        for (int f = 0; f < frames; f++) {
            int o = f * frameLength;
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x90;
            out[o + 3] = (byte) 0x64;
        }
        return out;
    }

    private static byte[] epub(JSONObject b, JSONObject part) throws JSONException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            m.setCrc(crc.getValue());
            zip.putNextEntry(m);
            zip.write(mime);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            JSONArray ch = part.getJSONArray("parts");
            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            StringBuilder nav = new StringBuilder();
            for (int i = 0; i < ch.length(); i++) {
                JSONObject c = ch.getJSONObject(i);
                String id = "c" + (i + 1);
                manifest.append("<item id=\"").append(id).append("\" href=\"").append(id)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"").append(id).append("\"/>");
                nav.append("<navPoint id=\"").append(id).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
                        .append(xml(c.getString("chapterName"))).append("</text></navLabel><content src=\"").append(id)
                        .append(".xhtml\"/></navPoint>");
                StringBuilder body = new StringBuilder();
                for (String line : c.optString("text").split("\n")) {
                    body.append("<p>").append(xml(line)).append("</p>");
                }
                put(zip, "OEBPS/" + id + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html "
                        + "xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + xml(c.getString("chapterName"))
                        + "</title></head><body><h2>" + xml(c.getString("chapterName")) + "</h2>" + body + "</body></html>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package version=\"2.0\" "
                    + "xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"id\"><metadata "
                    + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + xml(b.getString("bookName"))
                    + "</dc:title><dc:creator>" + xml(b.getString("authorName")) + "</dc:creator><dc:identifier id=\"id\">"
                    + b.getInt("rpid") + "_" + b.getInt("bookid") + "</dc:identifier><dc:language>en</dc:language></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                    + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx "
                    + "xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>"
                    + xml(b.getString("bookName")) + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] sha256(byte[] in) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(SECRET);
            return md.digest(in);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
