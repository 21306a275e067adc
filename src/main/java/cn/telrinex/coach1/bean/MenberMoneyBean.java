/*
 * Plain holder for one gift-money record: five string fields with getters, setters and a toString
 * that prints them all. Unlike LineInfo and OrderBean, it neither implements Serializable nor tags
 * fields with @FieldBind.
 */
package cn.telrinex.coach1.bean;

public class MenberMoneyBean {
    private String id;// 返回的唯一标识号
    private String giftId;// 赠送ID
    private String memberGiftmoney;// 赠送金额
    private String presentName;// 赠送名称
    private String giftType;// 赠送类型

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getMemberGiftmoney() {
        return memberGiftmoney;
    }

    public void setMemberGiftmoney(String memberGiftmoney) {
        this.memberGiftmoney = memberGiftmoney;
    }

    public String getPresentName() {
        return presentName;
    }

    public void setPresentName(String presentName) {
        this.presentName = presentName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    /**
     * Each value is wrapped in single quotes, and a null field prints as 'null'; with only id set
     * to 7, the output begins MenberMoneyBean{id='7', giftId='null'.
     */
    @Override
    public String toString() {
        return "MenberMoneyBean{" +
                "id='" + id + '\'' +
                ", giftId='" + giftId + '\'' +
                ", memberGiftmoney='" + memberGiftmoney + '\'' +
                ", presentName='" + presentName + '\'' +
                ", giftType='" + giftType + '\'' +
                '}';
    }
}
