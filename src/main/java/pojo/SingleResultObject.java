/*
 * Driver API reply whose data holds a single T, alongside the shared result code and message.
 */
package pojo;

public class SingleResultObject<T> extends ResultObject {

    private T data;

    public T getData() {
        return data;
    }
}
