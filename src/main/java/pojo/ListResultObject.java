/*
 * Driver API reply whose data is a list of T, alongside the shared result code and message.
 */
package pojo;

import java.util.List;

public class ListResultObject<T> extends ResultObject {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
