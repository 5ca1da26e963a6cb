/*
 * Stand-in for the bundled login SDK's login-step report (outside SDK): one step of a login
 * (step number, result type, start, code, duration and detail) for StatReporter2.
 */
package unnamed;

import android.content.Context;

public final class ReportRecord {
    private final int step;
    private final String type;
    private final long startTime;
    private final int code;
    private final long elapsed;
    private final int flag;
    private String detail;
    private boolean finished;

    public ReportRecord(Context context, int step, String type, long startTime, int code, long elapsed, int flag,
            String detail) {
        this.step = step;
        this.type = type;
        this.startTime = startTime;
        this.code = code;
        this.elapsed = elapsed;
        this.flag = flag;
        this.detail = detail == null ? "" : detail;
    }

    public ReportRecord(Context context, int step, String type, long startTime, int code, long elapsed, int flag) {
        this(context, step, type, startTime, code, elapsed, flag, "");
    }

    public ReportRecord(Context context, int step, String type, long startTime, int code, long elapsed, String detail) {
        this(context, step, type, startTime, code, elapsed, 0, detail);
    }

    public ReportRecord(Context context, String type, long startTime, int code, long elapsed, int flag, String detail) {
        this(context, LoginStatus.state, type, startTime, code, elapsed, flag, detail);
    }

    public ReportRecord(Context context, String type, long startTime, int code, long elapsed) {
        this(context, LoginStatus.state, type, startTime, code, elapsed, 0, "");
    }

    public static ReportRecord create(Context context, int step, String type, long startTime, long elapsed,
            String detail) {
        return new ReportRecord(context, step, type, startTime, 0, elapsed, 0, detail);
    }

    public final int getStep() {
        return step;
    }

    /** The free-text detail of the step (a phone number, a session id or a list of results). */
    public final String getPhoneNumber() {
        return detail;
    }

    public final void setPhoneNumber(String detail) {
        this.detail = detail;
    }

    public final void markFinished() {
        finished = true;
    }

    @Override
    public final String toString() {
        return step + "|" + type + "|" + startTime + "|" + code + "|" + elapsed + "|" + flag + "|" + detail
                + (finished ? "|end" : "");
    }
}
