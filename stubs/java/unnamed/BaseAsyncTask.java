/*
 * Stand-in for the bundled login SDK's task base (outside SDK): an AsyncTask over plain objects.
 */
package unnamed;

import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {
}
