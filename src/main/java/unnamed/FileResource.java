package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A file on disk. */
public final class FileResource extends Resource {
    private final File file;

    public FileResource(String path) {
        this.file = new File(path);
        init();
    }

    @Override
    public final boolean exists() {
        return file.exists();
    }

    @Override
    public final boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public final String getPath() {
        return file.getPath();
    }

    @Override
    public final String getName() {
        return file.getName();
    }

    @Override
    public final Resource getParent() {
        String parent = file.getParent();
        return parent == null ? null : new FileResource(parent);
    }

    @Override
    public final FileResource getFileResource() {
        return this;
    }

    @Override
    public final InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
