package unnamed;

/** What AppUtils.runAppCallback() runs for the page that set it (AppUtils.setAppCallback); null sets none. */
public interface AppCallback {
    void onAppEvent();
}
