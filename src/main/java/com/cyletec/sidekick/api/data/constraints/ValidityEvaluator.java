package com.cyletec.sidekick.api.data.constraints;

import android.util.Log;

import com.cyletec.model.domain.Confidence;
import com.cyletec.model.domain.Validity;

import java.util.Calendar;
import java.util.List;

/**
 * Responsible of evaluating the validity of a {@link Validity} object, by checking its expiration
 * and confidence fields and by evaluating each contained {@link Constraint}
 */
public final class ValidityEvaluator {

    private static final String TAG = "CyleTec." + ValidityEvaluator.class.getSimpleName();

    /**
     * Checks if the current time has passed the expiration
     *
     * @return true if the expired date has passed
     */
    public static boolean hasExpired(Validity validity, Calendar currentTime) {
        // Expiry equal to currentTime is not counted as expired, because before is strict.
        final Calendar expires = Calendar.getInstance();
        expires.setTimeInMillis(validity.getExpires());
        return expires.before(currentTime);
    }

    /**
     * Checks if a desired confidence matches the confidence of a Validity.
     *
     * @param confidence Intended confidence, null for "wildcard".
     * @return true if the confidence matches the intended one or if null param.
     */
    public static boolean hasSameConfidence(Validity validity, Confidence confidence) {
        // Compared by identity, which suits enum constants.
        return confidence == null || confidence == validity.getConfidence();
    }

    /**
     * Checks that all constraints within a {@link Validity} object evaluate to true
     *
     * @param validity where the list of constraints are contained
     * @return true if no constraint failed
     */
    public static boolean meetsConstraints(Validity validity) {
        return meetsConstraints(validity.getConstraints());
    }

    /**
     * Checks that all constraints in the given list evaluate to true
     *
     * @param constraints the list of constraints to evaluate
     * @return true if no constraint failed
     */
    public static boolean meetsConstraints(List<Constraint> constraints) {
        // An empty list counts as met; a null list throws.
        if (constraints.isEmpty()) {
            return true;
        }
        // Stops at the first failure, so later constraints, including slow location lookups, are
        // not evaluated.
        for (Constraint constraint : constraints) {
            if (!constraint.evaluate()) {
                Log.i(TAG, constraint.getPrintableName() + " constraint was not met");
                return false;
            }
        }
        return true;
    }
}
