package cn.telrinex.coach1.bean;

/**
 * Stores six String values behind getters and setters: store_ids, stpName, stpId and three money
 * amounts. It has no FieldBind keys, no Serializable marker and no validation.
 */
public class YouHuibean {
    private String store_ids;
   private  String stpName ;
   private  String stpId;

    /**
     * The three amounts are separate text fields. Nothing here converts, compares or sums them, so
     * callers pick which one to read.
     */
    private String stpMoneyCh;
    private String stpMoneyHk;
    private String stpMoneyAm;

    public String getStore_ids() {
        return store_ids;
    }

    public void setStore_ids(String store_ids) {
        this.store_ids = store_ids;
    }

    public String getStpMoneyCh() {
        return stpMoneyCh;
    }

    public void setStpMoneyCh(String stpMoneyCh) {
        this.stpMoneyCh = stpMoneyCh;
    }

    public String getStpMoneyHk() {
        return stpMoneyHk;
    }

    public void setStpMoneyHk(String stpMoneyHk) {
        this.stpMoneyHk = stpMoneyHk;
    }

    public String getStpMoneyAm() {
        return stpMoneyAm;
    }

    public void setStpMoneyAm(String stpMoneyAm) {
        this.stpMoneyAm = stpMoneyAm;
    }

    public String getStpName() {
        return stpName;
    }

    public void setStpName(String stpName) {
        this.stpName = stpName;
    }

    public String getStpId() {
        return stpId;
    }

    public void setStpId(String stpId) {
        this.stpId = stpId;
    }

    /**
     * Prints stpName, stpId and the three money fields, each in single quotes. store_ids is not
     * part of the text, so it never appears in this output.
     */
    @Override
    public String toString() {
        return "YouHuibean{" +
                "stpName='" + stpName + '\'' +
                ", stpId='" + stpId + '\'' +
                ", stpMoneyCh='" + stpMoneyCh + '\'' +
                ", stpMoneyHk='" + stpMoneyHk + '\'' +
                ", stpMoneyAm='" + stpMoneyAm + '\'' +
                '}';
    }

}
