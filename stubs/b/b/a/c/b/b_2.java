/*
 * Stand-in for the EngageLab push SDK and its service, which are not part of this project, under
 * the class names that the app calls: only the members that the app calls.
 */
package b.b.a.c.b;

import android.os.Bundle;

/**
 * A custom message.
 */
public class b_2 {

    private final Bundle data;

    public b_2(Bundle data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CustomMessage" + data;
    }
}
