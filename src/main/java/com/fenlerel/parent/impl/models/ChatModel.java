package com.fenlerel.parent.impl.models;

/**
 * One class-chat message: who wrote it and the text.
 */
public class ChatModel {
    private String from;
    private String text;

    public ChatModel(String from, String text) {
        this.from = from;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }
}
