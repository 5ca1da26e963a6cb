/*
 * Models a resource named inside a parent resource; its path is the parent's path, a ':' and the
 * name. The static helpers normalize paths, and they create or list children only for parents
 * whose type has 0x0100 in the high byte, handing those to EntryResource. Existence follows the
 * parent, and the owning file is found by walking up the parent chain.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A resource that is derived from another resource.
 */
public abstract class DerivedResource extends Resource {
    /**
     * Drops leading "./", removes each "/./", then folds each "/../" into the segment before it;
     * for example, "a/b/../c" becomes "a/c" and "a/../c" becomes "c".
     */
    public static String normalizePath(String path) {
        while (path.startsWith("./")) {
            path = path.substring(2);
        }
        int i;
        while ((i = path.lastIndexOf("/./")) != -1) {
            path = path.substring(0, i) + path.substring(i + 2);
        }
        while (true) {
            i = path.indexOf("/../");
            if (i <= 0) {
                return path;
            }
            int j = path.lastIndexOf('/', i - 1);
            if (j == -1) {
                path = path.substring(i + 4);
                continue;
            }
            path = path.substring(0, j) + path.substring(i + 3);
        }
    }

    public static DerivedResource createChild(Resource parent, String path) {
        if (parent == null) {
            return null;
        }
        path = normalizePath(path);
        switch (parent.type & 0xFF00) {
            case 0x0100:
                return new EntryResource(parent, path);
            default:
                return null;
        }
    }

    static List listChildren(Resource parent) {
        switch (parent.type & 0xFF00) {
            case 0x0100:
                return EntryResource.listEntries(parent);
            default:
                return Collections.emptyList();
        }
    }

    protected final Resource parent;
    protected final String name;

    protected DerivedResource(Resource parent, String name) {
        this.parent = parent;
        this.name = name;
        // init runs after parent and name are set, so it can use them.
        init();
    }

    @Override
    public final boolean exists() {
        return parent.exists();
    }

    @Override
    public final boolean isDirectory() {
        return false;
    }

    @Override
    public final String getPath() {
        // For example, parent path "/x/b.zip" and name "a.txt" give "/x/b.zip:a.txt".
        return parent.getPath() + ':' + name;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final Resource getParent() {
        return parent;
    }

    @Override
    public final FileResource getFileResource() {
        Resource p = parent;
        // Returns null when no ancestor is a FileResource.
        while (p != null && !(p instanceof FileResource)) {
            p = p.getParent();
        }
        return (FileResource) p;
    }
}
