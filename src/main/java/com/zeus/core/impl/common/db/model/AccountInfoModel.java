/*
 * Plain holder for one account_info row as AccountInfoDao reads and writes it: account ID,
 * verified flag, name and ID number, each with a getter and setter.
 */
package com.zeus.core.impl.common.db.model;

public class AccountInfoModel {

    private String accountId;
    private boolean verified;
    private String name;
    private String idNumber;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    @Override
    public String toString() {
        // Leaves idNumber out, so logging a model shows the name but never the ID number.
        return "AccountInfoModel{accountId='" + accountId + "', verified=" + verified + ", name='" + name + "'}";
    }
}
