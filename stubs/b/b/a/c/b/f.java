/*
 * Stand-in for the EngageLab push SDK and its service, which are not part of this project, under
 * the class names that the app calls: only the members that the app calls.
 */
package b.b.a.c.b;

import android.os.Bundle;

/**
 * A notification, with its extras.
 */
public class f {

    private final Bundle extras;

    public f(Bundle extras) {
        this.extras = extras;
    }

    public Bundle j() {
        return extras;
    }

    @Override
    public String toString() {
        return "NotificationMessage" + extras;
    }
}
