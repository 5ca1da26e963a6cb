/*
 * Stand-in for the bundled login SDK's self-check sender thread body (outside SDK).
 */
package unnamed;

import org.json.JSONObject;

final class ReportRunnable implements Runnable {
    private final String name;
    private final String opName;
    private final JSONObject body;

    ReportRunnable(String name, String opName, JSONObject body) {
        this.name = name;
        this.opName = opName;
        this.body = body;
    }

    @Override
    public final void run() {
        AutoTestSender.sendReport(name, opName, false, body);
    }
}
