package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMOptions: keeps the values it is given; only autoLogin
 * changes what the stand-in does.
 */
public class EMOptions {
    boolean requireAck;
    boolean requireDeliveryAck;
    boolean acceptInvitationAlways = true;
    boolean autoLogin = true;

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
