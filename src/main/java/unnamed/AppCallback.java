package unnamed;

/** What AppUtils.f() runs for the page that set it (AppUtils.setAppCallback); null sets none. */
public interface AppCallback {
    void onAppEvent();
}
