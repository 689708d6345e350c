package cn.selvanix.pubgcode.entity;

/**
 * A recharge amount: its price in yuan and the gold it gives; the custom one takes a typed amount.
 */
public class RechargeMoneyBean {
    public int price;
    public String gold;
    public boolean isCustom;
    public boolean isSelected;

    public RechargeMoneyBean(int price, String gold, boolean isCustom) {
        this.price = price;
        this.gold = gold;
        this.isCustom = isCustom;
    }
}
