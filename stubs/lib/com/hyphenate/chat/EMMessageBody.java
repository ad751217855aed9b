package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMMessageBody: the base of a message's content.
 */
public abstract class EMMessageBody {
}
