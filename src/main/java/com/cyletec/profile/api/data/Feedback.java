/*
 * Feedback on a timeline item: whether it was correct, plus free-text details.
 */
package com.cyletec.profile.api.data;

public class Feedback {

    public boolean correct;
    public String details;
}
