/*
 * Kinds of subscription; each name appears verbatim in request URLs.
 */
package com.galnorix.bold.subscriptions;

public enum SubscriptionType {
    news, team_result, team_details, match_result, match_details
}
