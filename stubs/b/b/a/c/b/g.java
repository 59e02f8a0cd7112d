/*
 * Stand-in for the EngageLab push SDK and its service, which are not part of this project, under
 * the class names that the app calls: only the members that the app calls.
 */
package b.b.a.c.b;

/**
 * A vendor platform's push token.
 */
public class g {

    private final byte platform;
    private final String token;

    public g(byte platform, String token) {
        this.platform = platform;
        this.token = token;
    }

    @Override
    public String toString() {
        return "PlatformToken{platform=" + platform + ", token=" + token + "}";
    }
}
