/*
 * Contact profile contract that adds first and last name, company, mobile and email to
 * ImUserProfile, with setters that return the profile so calls can be chained.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImUserProfile;

public interface ImContactProfile extends ImUserProfile {

    String getFirstName();

    String getLastName();

    String getCompanyName();

    String getMobile();

    String getEmail();

    ImContactProfile setFirstName(String firstName);

    ImContactProfile setLastName(String lastName);

    ImContactProfile setCompanyName(String companyName);

    ImContactProfile setAvatar(String path);

    ImContactProfile setFullName(String name);


}
