// Stand-in for Facebook Audience Network (an ad service, not served): what a rewarded video grants.
package com.facebook.ads;

public class RewardData {
    final String userId;
    final String currency;
    final int amount;

    public RewardData(String userId, String currency, int amount) {
        this.userId = userId;
        this.currency = currency;
        this.amount = amount;
    }
}
