/*
 * Holds a batch of received chat bot activities, each parsed as a Message; the list is null if it
 * is never filled.
 */
package ch.sbb.mobile.android.repository.chatbot.dto;

import java.util.ArrayList;

public class SocketResponse {
    private ArrayList<Message> activities;

    public ArrayList<Message> getActivities() {
        return activities;
    }
}
