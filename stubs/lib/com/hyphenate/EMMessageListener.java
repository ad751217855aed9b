package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's EMMessageListener: called on the chat stand-in's own
 * background thread with the messages fetched for the logged-in user.
 */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
