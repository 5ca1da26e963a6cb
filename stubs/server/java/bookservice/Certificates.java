/*
 * Part of the book service stand-in (see BookService): issues the client certificate that
 * device.regist hands out, as a PKCS12 file made by the JDK's keytool. The subject's OU and CN
 * together are the device serial number the app reads from it.
 */
package bookservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class Certificates {

    private Certificates() {
    }

    /** A new RSA key pair and self-signed certificate for device serial ("d" + cn). */
    static byte[] issue(File dir, String cn, String password) throws IOException, InterruptedException {
        File store = new File(dir, "device-" + cn + ".pfx");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "device", "-keyalg", "RSA", "-keysize", "1024", "-sigalg", "SHA1withRSA",
                "-dname", "CN=" + cn + ", OU=d, OID.1.2.7.21.4.8.4.14.3=" + cn, "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        byte[] log = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + new String(log));
        }
        return Files.readAllBytes(store.toPath());
    }
}
