/*
 * Retrofit endpoint: a GET on "json" relative to the configured base URL.
 */
package app.node;

import com.zennomex.ppub.yuehx.ghdfb.GeoLocation;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GeoLocationService {
    @GET("json")
    Call<GeoLocation> fetchLocation();
}
