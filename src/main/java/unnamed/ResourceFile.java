package unnamed;

import java.util.List;

/** A resource named by a path only, such as an asset packaged with the app. */
public abstract class ResourceFile extends Resource {
    private final String path;

    protected ResourceFile(String path) {
        this.path = path;
        init();
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public final FileResource getFileResource() {
        return null;
    }

    /** The resources inside this one when it is a directory. */
    protected abstract List listFiles();
}
