/*
 * Keeps local transit and sensing region data in step with the server's DataConfig by comparing
 * its modification timestamps with those saved in SensingPreferences. When the timestamps differ,
 * transit data is cleared at once, while the sensing region is fetched over the network and stored
 * asynchronously. The Controller methods hold no state and do nothing.
 */
package com.cyletec.sensing.persistence;

import android.content.Context;

import com.cyletec.sensing.Controller;
import com.cyletec.sensing.networking.SensingServiceClient;
import com.cyletec.sensing.networking.data.DataConfig;

import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("WeakerAccess")
public class DataController implements Controller {

    private static final String TAG = "DataController";

    private final SensingDatabase sensingDatabase;
    private final SensingServiceClient sensingServiceClient;
    private final SensingPreferences sensingPreferences;

    public DataController(SensingDatabase sensingDatabase,
                          SensingServiceClient sensingServiceClient,
                          SensingPreferences sensingPreferences) {
        this.sensingDatabase = sensingDatabase;
        this.sensingServiceClient = sensingServiceClient;
        this.sensingPreferences = sensingPreferences;
    }

    /**
     * data must not be null, because it is dereferenced at once. Timestamps are compared for
     * inequality, not order: a saved value of 7 with a server value of 5 still triggers a refresh
     * and saves 5.
     */
    public void checkDataConfig(final DataConfig data) {
        if (sensingPreferences.getTransitNodeLastModifiedTimestamp() != data
                .getTransitNodeModifiedTimestamp()) {
            // The stored transit region data is cleared here, not refetched. The new timestamp is
            // saved right after, so the same config will not clear it a second time.
            sensingDatabase.transitRegionDao().clear();

            sensingPreferences.setTransitNodeLastModifiedTimestamp(data
                    .getTransitNodeModifiedTimestamp());
        }

        if (sensingPreferences.getSensingRegionLastModifiedTimestamp() != data
                .getSensingRegionModifiedTimestamp()) {
            // The request runs on the io scheduler, and this method returns before the request
            // finishes.
            sensingServiceClient.getSensingRegion()
                    .subscribeOn(Schedulers.io())
                    .subscribe(sensingRegionResponse -> {
                                sensingDatabase.sensingRegionDao().update(sensingRegionResponse
                                        .getSensingRegion());
                                // The timestamp is saved only after the region has been written.
                                // If the request or the write fails, the old timestamp stays, so
                                // the next call with the same config tries again.
                                sensingPreferences.setSensingRegionLastModifiedTimestamp(data
                                        .getSensingRegionModifiedTimestamp());
                            },
                            throwable -> {
                            });
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void teardown() {
    }
}
