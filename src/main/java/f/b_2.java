/*
 * Holds the session's uid in one lazily made instance. setUid maps null to an empty string, so b()
 * never returns null and d() stays false until a non-empty uid is set.
 */
package f;

import android.text.TextUtils;

/**
 * The session's logged-in user.
 */
public class b_2 {
    private static b_2 instance;
    private String mUid = "";

    public static b_2 a() {
        if (instance == null) {
            synchronized (b_2.class) {
                instance = new b_2();
            }
        }
        return instance;
    }

    /** Whether a user is logged in. */
    public boolean d() {
        return !TextUtils.isEmpty(mUid);
    }

    /** The logged-in user's uid, also Play's obfuscated account id. */
    public String b() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid == null ? "" : uid;
    }
}
