/*
 * Serves the debug repository from JSON files bundled in the app's assets. Each public method
 * builds an Observable that reads and parses its file with Gson inside fromCallable, subscribed on
 * the RxJava io scheduler and observed on the Android main thread. It then applies a timeout and
 * hands the single emitted list to the caller's callback or listener. Context cards and transit
 * intents take their asset names from string resources, while vouchers use a fixed name and are
 * converted to UI vouchers before delivery.
 */
package com.cyletec.ui.sbb.data.source;

import android.content.Context;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.model.domain.sidekick.TransitIntent;
import com.cyletec.model.domain.sidekick.Voucher;
import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.sidekick.api.data.ContextCardsResponse;
import com.cyletec.sidekick.api.data.FactsResponse;
import com.cyletec.sidekick.data.SidekickDataModelConverter;
import com.cyletec.ui.R;
import com.cyletec.ui.sbb.GetTransitIntentListener;
import com.cyletec.ui.sbb.data.DebugRepository;
import com.cyletec.ui.sbb.data.constants.Constants;
import com.cyletec.ui.sbb.data.model.HomeWorkCard;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import com.annimon.stream.function.Function;
import com.annimon.stream.Stream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DebugSource implements DebugRepository {

    /**
     * The context supplies the resources that name the asset files and the asset manager that
     * opens them, and is also passed to each UI voucher that is built.
     */
    private Context mContext;

    public DebugSource(Context context) {
        mContext = context;
    }

    @Override
    public void loadCards(final ApiCallback<List<ContextCard>> callback) {
        // Any parse or I/O failure, and a timeout after DEFAULT_SUBSCRIPTION_TIMEOUT_IN_SECOND
        // seconds, reaches callback.error wrapped in an AxonError that keeps the original
        // throwable as its cause.
        getContextCards()
                .timeout(Constants.DEFAULT_SUBSCRIPTION_TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
                .subscribe(callback::success, v -> callback.error(new AxonError(v.getMessage(), v)));
    }

    @Override
    public void getVouchers(final ApiCallback<List<com.cyletec.ui.sbb.data.model.Voucher>> callback) {
        getVouchers()
                .timeout(Constants.DEFAULT_SUBSCRIPTION_TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
                .subscribe(callback::success, v -> Collections.emptyList());
    }

    @Override
    public void getTransitIntents(final GetTransitIntentListener listener) {
        // Uses a fixed 10 second limit rather than the shared constant used by the other two
        // methods.
        getTransitIntents()
                .timeout(10, TimeUnit.SECONDS)
                .subscribe(listener::onFinish, v -> Collections.emptyList());
    }

    private List<ContextCard> fetchContextCardFromJsonFile() throws Exception {
        Gson gson = new Gson();
        String fileNameJson = mContext.getResources().getString(R.string.debug_cards_json_file);
        // The stream is decoded as UTF-8, and Gson builds a ContextCardsResponse whose data list
        // is returned as is.
        return ((ContextCardsResponse) gson.fromJson(
                new JsonReader(
                        new InputStreamReader(
                                mContext.getAssets().open(fileNameJson), "UTF-8")),
                new TypeToken<ContextCardsResponse>() {
                }.getType()))
                .getData();
    }

    private List<TransitIntent> fetchTransitIntentsFromJsonFile() throws Exception {
        Gson gson = new Gson();
        String fileNameJson = mContext.getResources().getString(R.string.debug_home_work_card_json_file);
        // Only the first commuter intent is used; an empty intents list makes get(0) throw, and
        // fromCallable turns that into an error for the subscriber.
        HomeWorkCard.CommuterTransitIntent commuterTransitIntent = ((HomeWorkCard) gson.fromJson(
                new JsonReader(
                        new InputStreamReader(
                                mContext.getAssets().open(fileNameJson), "UTF-8")),
                new TypeToken<HomeWorkCard>() {
                }.getType()))
                .getIntents()
                .get(0);

        return Collections.singletonList(commuterTransitIntent.getTransitIntent());
    }

    private List<Voucher> fetchVouchersFromJsonFile() throws Exception {
        Gson gson = new Gson();
        final String voucherJsonFile = "voucher_data.json";
        FactsResponse mockFactsResponse = gson.fromJson(
                new JsonReader(
                        new InputStreamReader(mContext.getAssets().open(voucherJsonFile), "UTF-8")),
                new TypeToken<FactsResponse>() {
                }.getType());

        // The converter receives the device's current language code, for example "de" for a German
        // locale.
        SidekickDataModelConverter converter = new SidekickDataModelConverter(Locale.getDefault().getLanguage());
        return converter.transform(mockFactsResponse, Voucher.class);
    }

    private Observable<List<ContextCard>> getContextCards() {
        return Observable.fromCallable(this::fetchContextCardFromJsonFile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<List<com.cyletec.ui.sbb.data.model.Voucher>> getVouchers() {
        return Observable.fromCallable(this::fetchVouchersFromJsonFile)
                .map(vouchers -> Stream.of(vouchers)
                        .map((Function<Voucher, com.cyletec.ui.sbb.data.model.Voucher>) voucher -> com.cyletec.ui.sbb.data.model.Voucher.getDefaultVoucher(mContext, voucher)).toList())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<List<TransitIntent>> getTransitIntents() {
        return Observable.fromCallable(this::fetchTransitIntentsFromJsonFile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
