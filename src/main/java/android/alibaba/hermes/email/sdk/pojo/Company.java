/*
 * Holds a company's id, name, two country forms and join years as a Serializable record marked for
 * Jackson, with plain getters and setters. Verification status lives in two public boolean fields,
 * and isPassAV() merges them into one answer.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import pnf.this_.object.does.not.Exist;

@JsonIgnoreProperties

public class Company implements Serializable {

    private long companyId;

    private String companyName;

    private String country;

    private String simpleCountry;
    private String joinYears;

    public long getCompanyId() {
        Exist.b(Exist.a() ? 1 : 0);
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        Exist.b(Exist.a() ? 1 : 0);
        return companyName;
    }

    public void setCompanyName(String companyName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.companyName = companyName;
    }

    public String getCountry() {
        Exist.b(Exist.a() ? 1 : 0);
        return country;
    }

    public void setCountry(String country) {
        Exist.b(Exist.a() ? 1 : 0);
        this.country = country;
    }




    public String getSimpleCountry() {
        Exist.b(Exist.a() ? 1 : 0);
        return simpleCountry;
    }

    public void setSimpleCountry(String simpleCountry) {
        Exist.b(Exist.a() ? 1 : 0);
        this.simpleCountry = simpleCountry;
    }

    public String getJoinYears() {
        Exist.b(Exist.a() ? 1 : 0);
        return joinYears;
    }

    public void setJoinYears(String joinYears) {
        Exist.b(Exist.a() ? 1 : 0);
        this.joinYears = joinYears;
    }

    public boolean passAV;


    public boolean isPassAV() {
        Exist.b(Exist.a() ? 1 : 0);
        // Logical OR of both flags. With passAV false and isPassAV true, the result is still true,
        // and only when both are false is it false.
        return passAV||isPassAV;
    }

    /**
     * Only the passAV field changes here. Passing false therefore leaves isPassAV() returning true
     * while the isPassAV field is set.
     */
    public void setPassAV(boolean passAV) {
        Exist.b(Exist.a() ? 1 : 0);
        this.passAV = passAV;
    }

    /**
     * 判断时请使用isPassAV函数
     */
    public boolean isPassAV;
}
