/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig, written for this project because no
 * Maven registry serves the Firebase libraries. There is no remote service: a value is read from the
 * Java system property of the same name (e.g. -Durl_webservice=http://127.0.0.1:8080/ws.asmx), ""
 * when there is none. fetch completes at once.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instancia = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instancia;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** An already completed, successful task. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing to activate: values are read when asked for. */
    public boolean activateFetched() {
        return true;
    }

    public String getString(String key) {
        return System.getProperty(key, "");
    }
}
