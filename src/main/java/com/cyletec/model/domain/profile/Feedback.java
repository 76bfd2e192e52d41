/*
 * Pairs a correctness flag with a details string; both are set only in the constructor and only
 * read afterward.
 */
package com.cyletec.model.domain.profile;

public class Feedback {

    private boolean correct;
    private String details;

    public Feedback(boolean correct, String details) {
        this.correct = correct;
        this.details = details;
    }

    public String getDetails() {
        return this.details;
    }

    public boolean isCorrect() {
        return this.correct;
    }

}
