package helper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients with the Gson converter. The driver API's address is the system
 * property "veltelio.api.url", so that a run can point the app at a server of its own.
 */
public class RetrofitHelper<T> {

    public static final String API_URL_PROPERTY = "veltelio.api.url";

    public T getApi(Class<T> service) {
        return getApi(service, System.getProperty(API_URL_PROPERTY, "http://localhost:8000/"));
    }

    public T getApi(Class<T> service, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
