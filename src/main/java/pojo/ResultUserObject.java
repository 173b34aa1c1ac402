/*
 * The login and verify reply adds the driver's user object. Gson fills the private fields by name,
 * so the field names must match the JSON keys.
 */
package pojo;

/**
 * Reply to login and verify, with the driver's details.
 */
public class ResultUserObject extends ResultObject {

    private User user;

    public User getUser() {
        return user;
    }

    public static class User {

        private String name;
        private String accessToken;
        /**
         * Left at 0 when the JSON has no trackingId.
         */
        private int trackingId;

        public String getName() {
            return name;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public int getTrackingId() {
            return trackingId;
        }
    }
}
