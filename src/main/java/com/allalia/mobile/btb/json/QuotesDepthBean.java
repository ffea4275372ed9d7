/*
 * Plain holder for one order-book depth level: ask and bid prices, quantities and cumulative
 * values, all stored as doubles. It has no Jackson annotations, so any binding relies on the
 * default property names derived from its accessors.
 */
package com.allalia.mobile.btb.json;

public class QuotesDepthBean {

    double AskPrice;      //  '委卖价格
    double BidPrice;      //  '委买价格
    double AskCount;      //  '委卖数量
    double BidCount;      //  '委买数量
    /**
     * Nothing in this class computes the two cumulative values; they are stored exactly as set.
     */
    double AskPercent;    //  '委卖累计
    double BidPercent;    //  '委买累计

    public double getAskPrice() {
        return AskPrice;
    }

    public void setAskPrice(double askPrice) {
        AskPrice = askPrice;
    }

    public double getBidPrice() {
        return BidPrice;
    }

    public void setBidPrice(double bidPrice) {
        BidPrice = bidPrice;
    }

    public double getAskCount() {
        return AskCount;
    }

    public void setAskCount(double askCount) {
        AskCount = askCount;
    }

    public double getBidCount() {
        return BidCount;
    }

    public void setBidCount(double bidCount) {
        BidCount = bidCount;
    }

    public double getAskPercent() {
        return AskPercent;
    }

    public void setAskPercent(double askPercent) {
        AskPercent = askPercent;
    }

    public double getBidPercent() {
        return BidPercent;
    }

    public void setBidPercent(double bidPercent) {
        BidPercent = bidPercent;
    }
}
