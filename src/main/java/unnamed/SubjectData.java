package unnamed;

import com.quararex.cloudary.PageSubject;

import java.util.ArrayList;

/**
 * The topics of PageSubject, kept across a configuration change (onRetainNonConfigurationInstance).
 * The list stays null until the first load ends; a failed load leaves an empty list.
 */
public final class SubjectData {
    private PageSubject activity;
    private ArrayList list;

    public SubjectData(PageSubject activity) {
        this.activity = activity;
    }

    public final void setActivity(PageSubject activity) {
        this.activity = activity;
    }

    public final ArrayList getList() {
        return list;
    }

    public final void setList(ArrayList list) {
        this.list = list;
    }

    public final void release() {
        list = null;
        activity = null;
    }
}
