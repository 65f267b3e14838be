/*
 * Holds the result of a binding query: whether an account is bound, two user identifiers, the
 * third-party id and its type. Every field is set once through the constructor and only read
 * afterwards, since there are no setters.
 */
package com.vellalia.sdk.abroad.binding.bean;

public class LeyoBindingQueryBean {
    /**
     * @param thirdId 第三方平台用户identifier
     */
    public LeyoBindingQueryBean(boolean isBind,String uid,String userId,String thirdId,int thirdType){
        // Values are stored exactly as passed, with no null checks, so any getter returning a
        // String may return null.
        this.isBind = isBind;
        this.uid = uid;
        this.userId = userId;
        this.thirdId = thirdId;
        this.thirdType = thirdType;
    }

    private boolean isBind;
    private String uid;
    private String userId;
    private String thirdId;
    private int thirdType;

    @Override
    public String toString() {
        return "LeyoBindingQueryBean{" +
                "isBind=" + isBind +
                ", uid='" + uid + '\'' +
                ", userId='" + userId + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", thirdType=" + thirdType +
                '}';
    }

    public String getThirdId() {
        return thirdId;
    }

    public int getThirdType() {
        return thirdType;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isBind() {
        return isBind;
    }
}
