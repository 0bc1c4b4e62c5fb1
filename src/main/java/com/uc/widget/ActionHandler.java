package com.uc.widget;

/** Receives a bar or title action by id; 106 is back (up, or close). */
public interface ActionHandler {
    void handleAction(int action);
}
