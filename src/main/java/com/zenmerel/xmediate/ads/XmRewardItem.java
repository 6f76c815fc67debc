package com.zenmerel.xmediate.ads;

/**
 * The reward a rewarded video grants: its type and amount. The no-argument form has an empty type
 * and an amount of 0.
 */
public class XmRewardItem {

    private final String type;

    private final int amount;

    public XmRewardItem() {
        this("", 0);
    }

    public XmRewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
