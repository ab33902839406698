// Stand-in for Crashlytics Answers: logs each event.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    /**
     * A new instance comes back on each call, not a singleton.
     */
    public static Answers getInstance() { return new Answers(); }

    public void logCustom(CustomEvent event) { Log.i("Answers", event.name + " " + event.attributes); }
}
