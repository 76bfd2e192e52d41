package com.cyletec.sidekick.sdk.card;

import com.cyletec.model.domain.sidekick.card.ContextCard;

import java.util.List;

/**
 * Interface to redirect events observed on a {@link io.reactivex.Observable} to a UI component.
 */
public interface ContextCardCallback {

    /**
     * Emit a list of context cards, if any.
     *
     * @param response A list of context cards, if any.
     */
    void onNext(List<ContextCard> response);

    /**
     * An error occurred while obtaining the list of context cards.
     *
     * @param t An exception, if any.
     */
    void onError(Throwable t);

    /**
     * There is no more data to emit from the requested list of context cards.
     */
    void onComplete();
}
