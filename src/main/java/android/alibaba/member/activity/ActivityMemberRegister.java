/*
 * Runs sign-up by swapping a single fragment in content_frame according to the chosen country.
 * China uses captcha verification followed by a form; other countries use one foreign form.
 * mCurrentFragment and mCountryData carry the current step and country between callbacks. Country
 * picks arrive in onActivityResult, the captcha step reports through OnCaptchaVerifyListener, and
 * pressing back on the China form returns to verification.
 */
package android.alibaba.member.activity;

import android.alibaba.member.R;
import android.alibaba.member.fragment.FragmentRegisterChinaForm;
import android.alibaba.member.fragment.FragmentRegisterChinaVerify;
import android.alibaba.member.fragment.FragmentRegisterForeignForm;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

/**
 * Member registration
 */
public class ActivityMemberRegister extends ActivityParentSecondary
        implements FragmentRegisterChinaVerify.OnCaptchaVerifyListener {

    /**
     * Replaced before each swap, because a FragmentTransaction can only be committed once.
     */
    FragmentTransaction mFragmentTransaction;
    /**
     * The fragment now in content_frame; every swap removes it before adding the next one.
     */
    Fragment mCurrentFragment;
    RegisterCountryData mCountryData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Exist.b(Exist.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent() {
        Exist.b(Exist.a() ? 1 : 0);
        return R.layout.activity_frame_content;
    }

    @Override
    public String getActivityNavTitle() {
        Exist.b(Exist.a() ? 1 : 0);
        return getString(R.string.signup_page_title);
    }

    @Override
    protected void initBodyControl() {
        Exist.b(Exist.a() ? 1 : 0);
        super.initBodyControl();
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The starting country depends on isMaterialDesign: United States with the foreign form,
        // or China (Mainland) with captcha verification.
        if (isMaterialDesign()) {
            RegisterCountryInfo countryInfo = new RegisterCountryInfo();
            countryInfo.setAliCountryFullName("United States");
            countryInfo.setAliCountryAbbr("US");
            mCountryData = new RegisterCountryData();
            mCountryData.setCountryData(countryInfo);
            mCurrentFragment = FragmentRegisterForeignForm.newInstance(mCountryData);
        } else {
            RegisterCountryInfo countryInfo = new RegisterCountryInfo();
            countryInfo.setAliCountryFullName("China(Mainland)");
            countryInfo.setAliCountryAbbr("CN");
            mCountryData = new RegisterCountryData();
            mCountryData.setCountryData(countryInfo);
            mCurrentFragment = FragmentRegisterChinaVerify.newInstance(mCountryData);
        }
        mFragmentTransaction.add(R.id.content_frame, mCurrentFragment);
        // commitAllowingStateLoss lets the change go through even after state is saved, but the
        // change can be lost if the activity is restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns true only when it replaced the fragment. The abbreviation is compared with "cn"
     * ignoring case. "CN" keeps either China step in place, or else installs a fresh verification
     * step. Any other or empty abbreviation keeps an existing foreign form, or else installs one.
     * With no country data it returns false.
     */
    private boolean changeFragmentByCountry() {
        Exist.b(Exist.a() ? 1 : 0);
        boolean result = false;
        if (mCountryData != null) {
            String country = mCountryData.getCountryAbbr();
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!TextUtils.isEmpty(country) && "cn".equals(country.toLowerCase())) {
                if (mCurrentFragment instanceof FragmentRegisterChinaVerify) {
                    result = false;
                } else if (mCurrentFragment instanceof FragmentRegisterChinaForm) {
                    result = false;
                } else {
                    FragmentRegisterChinaVerify fragmentChina = FragmentRegisterChinaVerify.newInstance(mCountryData);
                    mFragmentTransaction.remove(mCurrentFragment).add(R.id.content_frame, fragmentChina);
                    mFragmentTransaction.commitAllowingStateLoss();
                    mCurrentFragment = fragmentChina;
                    result = true;
                }
            } else {
                if (mCurrentFragment instanceof FragmentRegisterForeignForm) {
                    result = false;
                } else {
                    FragmentRegisterForeignForm fragmentForeign = FragmentRegisterForeignForm.newInstance(mCountryData);
                    mFragmentTransaction.remove(mCurrentFragment).add(R.id.content_frame, fragmentForeign);
                    mFragmentTransaction.commitAllowingStateLoss();
                    mCurrentFragment = fragmentForeign;
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       Exist.b(Exist.a() ? 1 : 0);
        boolean countryHandled = false;
        // 1992: country selection result
        if (resultCode == Activity.RESULT_OK && 1992 == requestCode) {
            if (data.hasExtra("_name_register_country_data")) {
                Serializable country = data.getSerializableExtra("_name_register_country_data");
                if (country instanceof RegisterCountryData) {
                    mCountryData = (RegisterCountryData) country;
                    // A swapped-in fragment is already built from the chosen country, so the
                    // result is forwarded only when the current fragment stayed and must update
                    // itself.
                    if (!changeFragmentByCountry()) {
                        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    countryHandled = true;
                }
            }
        }
        // Any other result goes to the current fragment, including a cancelled country pick or one
        // without the country extra.
        if (!countryHandled) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isMarginSidesInPadLand() {
        Exist.b(Exist.a() ? 1 : 0);
        return true;
    }

    @Override
    public void onCaptchaVerifySuccess(String phoneNo, String phoneCC) {
        Exist.b(Exist.a() ? 1 : 0);
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentRegisterChinaForm fragmentChina = FragmentRegisterChinaForm.newInstance(phoneNo, phoneCC);
        mFragmentTransaction.remove(mCurrentFragment).add(R.id.content_frame, fragmentChina);
        mFragmentTransaction.commitAllowingStateLoss();
        mCurrentFragment = fragmentChina;
    }

    @Override
    public void onCaptchaVerifyFailure(String description) {
        Exist.b(Exist.a() ? 1 : 0);
    }

    @Override
    public void onBackPressed() {
        Exist.b(Exist.a() ? 1 : 0);
        // Back from the China form goes to a new verification step built from mCountryData, so the
        // phone must be verified again. From any other step, back behaves as normal.
        if (mCurrentFragment instanceof FragmentRegisterChinaForm) {
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            FragmentRegisterChinaVerify fragmentChina = FragmentRegisterChinaVerify.newInstance(mCountryData);
            mFragmentTransaction.remove(mCurrentFragment).add(R.id.content_frame, fragmentChina);
            mFragmentTransaction.commitAllowingStateLoss();
            mCurrentFragment = fragmentChina;
        } else {
            super.onBackPressed();
        }

    }
}
