package pojo;

/**
 * The common reply of the driver API: a result code and a message to show.
 */
public class ResultObject {

    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
