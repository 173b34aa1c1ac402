package pojo;

/**
 * A truck's assignment: its tracking, which holds the ride.
 */
public class TruckForTransit {

    private Tracking tracking;

    public Tracking getTracking() {
        return tracking;
    }

    public static class Tracking {

        private Ride ride;

        public Ride getRide() {
            return ride;
        }
    }
}
