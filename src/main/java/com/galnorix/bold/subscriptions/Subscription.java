/*
 * Describes one subscribe or unsubscribe request: type and external id select the item, and notify
 * true means subscribe while false means unsubscribe in SubscriptionRunnable.
 */
package com.galnorix.bold.subscriptions;

public class Subscription {

    private SubscriptionType type;
    private int externalId;
    private boolean notify;

    public Subscription(SubscriptionType type, int externalId, boolean notify) {
        this.type = type;
        this.externalId = externalId;
        this.notify = notify;
    }

    public SubscriptionType getType() {
        return type;
    }

    public int getExternalId() {
        return externalId;
    }

    public boolean isNotify() {
        return notify;
    }

}
