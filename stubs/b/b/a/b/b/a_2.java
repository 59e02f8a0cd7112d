/*
 * Stand-in for the EngageLab push SDK and its service, which are not part of this project, under
 * the class names that the app calls: only the members that the app calls.
 */
package b.b.a.b.b;

import android.content.Context;

public class a_2 {

    /**
     * The registration id that the service gave at connect; "" before.
     */
    public static String e(Context context) {
        return context.getSharedPreferences("engagelab", Context.MODE_PRIVATE).getString("registrationId", "");
    }
}
