/*
 * Ride status as text, such as "Assigned", "Loading" or "In Transit" in the tests.
 */
package pojo;

public class Status {

    private String value;

    public String getValue() {
        return value;
    }
}
