// Stand-in for Play services' renamed precondition checks.
package common;

import java.util.Objects;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        return Objects.requireNonNull(reference, String.valueOf(errorMessage));
    }

    public static <T> T requireNonNull(T reference) {
        return Objects.requireNonNull(reference, "null reference");
    }
}
