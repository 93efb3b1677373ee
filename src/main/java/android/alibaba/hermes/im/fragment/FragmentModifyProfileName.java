/*
 * Edits the logged-in member's first and last name. onCreateView loads the current account, fills
 * both fields, and wires up text watchers, focus listeners and clear buttons. Each text change
 * updates the clear-button visibility and calls checkIfCouldSubmit, which tells the host
 * ActivityModifyProfile to enable or disable its save button. onSaveClick is called from outside
 * this fragment: it sends the trimmed names in a background task, then refetches the account by
 * login id and stores it. The activity is finished only when the edit call reports success.
 * mAccountInfo is shared between the view setup and the save task, which reads its loginId.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityModifyProfile;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class FragmentModifyProfileName extends FragmentParentBase {
    
    /**
     * Name inputs whose trimmed text feeds both the submit check and the values sent on save.
     */
    private EditText mFirstNameEdit;
    private EditText mLastNameEdit;
    
    private PageTrackInfo mPageTrackInfo;
    
    private TextWatcher mFirstNameWatcher;
    private TextWatcher mLastNameWatcher;
    
    /**
     * Per-field clear buttons that empty the matching input when tapped.
     */
    private ImageView mFirstNameClearImage;
    private ImageView mLastNameClearImage;
    
    /**
     * Account loaded in onCreateView and replaced by a refetched copy after a successful save. Its
     * loginId is read only after the edit call has succeeded.
     */
    private AccountInfo mAccountInfo;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_profile_name, null);
        mFirstNameEdit = (EditText) view.findViewById(R.id.id_modify_profile_first_name);
        mLastNameEdit = (EditText) view.findViewById(R.id.id_modify_profile_last_name);
        
        mFirstNameClearImage = (ImageView) view.findViewById(R.id.id_modify_profile_first_name_clear);
        
        mLastNameClearImage = (ImageView) view.findViewById(R.id.id_modify_profile_last_name_clear);
        
        mAccountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
        
        // With no logged-in account there is nothing to edit, so the activity is closed and the
        // bare view is returned with no listeners attached.
        if(mAccountInfo == null) {
            
            finishActivity();
            return view;
        }
        
        // The fields are filled before the watchers are attached, so this initial text triggers no
        // watcher and checkIfCouldSubmit does not run here. The save button keeps whatever state
        // the activity gave it until the first edit.
        mFirstNameEdit.setText(mAccountInfo.firstName);
        // Puts the cursor after the existing first name, for example at index 4 for a four-letter
        // name.
        mFirstNameEdit.setSelection(mAccountInfo.firstName.length());
        mLastNameEdit.setText(mAccountInfo.lastName);
        
        
        // The clear button is shown only while the field has focus and holds text.
        mFirstNameWatcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0 && mFirstNameEdit.hasFocus()) {
                    
                    mFirstNameClearImage.setVisibility(View.VISIBLE);
                
                }
                else {
                    
                    mFirstNameClearImage.setVisibility(View.GONE);
                }
                checkIfCouldSubmit();
                
            }
        };
        
        mLastNameWatcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0 && mLastNameEdit.hasFocus()) {
                    
                    mLastNameClearImage.setVisibility(View.VISIBLE);
                
                }
                else {
                    
                    mLastNameClearImage.setVisibility(View.GONE);
                }
                
                checkIfCouldSubmit();
                
            }
        };
        
        mFirstNameEdit.addTextChangedListener(mFirstNameWatcher);
        
        mLastNameEdit.addTextChangedListener(mLastNameWatcher);
        
        // On gaining focus the clear image is shown even if the field is empty, and the watcher
        // adjusts it once the text changes. Gaining focus also logs a tracking event under the
        // page name.
        mFirstNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    
                    mFirstNameClearImage.setVisibility(View.VISIBLE);
                    
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "FirstNameEdit", "", 0);
                }
                else {
                    
                    mFirstNameClearImage.setVisibility(View.GONE);
                }
            }
        });
        
        mLastNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "LastNameEdit", "", 0);
                    
                    mLastNameClearImage.setVisibility(View.VISIBLE);
                }
                else {
                    
                    mLastNameClearImage.setVisibility(View.GONE);
                    
                }
            }
        });
        
        // Clearing the editable fires afterTextChanged with length 0, which hides this image and
        // makes checkIfCouldSubmit disable save.
        mFirstNameClearImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                mFirstNameEdit.getEditableText().clear();
            }
        });
        
        mLastNameClearImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                mLastNameEdit.getEditableText().clear();
                
            }
        });
        
        return view;
    }
    
    /**
     * Save is enabled only while both fields hold at least one non-space character. Lengths are
     * taken after trimming, matching the value onSaveClick sends. The host
     * activity must be an ActivityModifyProfile or the cast fails.
     */
    private void checkIfCouldSubmit() {
        
        if(mFirstNameEdit.getEditableText().toString().trim().length() > 0 && mLastNameEdit.getEditableText().toString().trim().length() > 0) {
            
            ((ActivityModifyProfile)getActivity()).setSaveButtonEnable();
        }
        else {
            
            ((ActivityModifyProfile)getActivity()).setSaveButtonDisable();
        }
    }
    
    /**
     * Entry point for the host's save action. It tracks the click, then runs the update off the
     * main thread, with the loading control shown in onPreExecute and hidden in onPostExecute.
     */
    public void onSaveClick() {
        
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "NameSave", "", 0);
        
        new AsyncTask<String, Void, Boolean>() {
            
            @Override
            protected void onPreExecute() {
                
                super.onPreExecute();
                
                showLoadingControl();
                
            }
            
            @Override
            protected Boolean doInBackground(String... params) {
                
                // Stays false when editAccountInfo throws a server-status or invoke exception, so
                // the form stays open.
                boolean result = false;
                
                try {
                    // Sends the trimmed values, the same ones checkIfCouldSubmit measured. For
                    // example, "  Ann " is sent as "Ann".
                    result = BizMember.getInstance().editAccountInfo(mFirstNameEdit.getText().toString()
                            .trim(), mLastNameEdit.getText().toString().trim(), null);
                } catch (ServerStatusException e) {
                    e.printStackTrace();
                } catch (InvokeException e) {
                    e.printStackTrace();
                }
                
                // The refresh runs only after a successful edit. Its failures are printed and
                // swallowed, so result stays true and the screen still closes even if the stored
                // account was not updated.
                if(result) {
                    try {
                        
                        mAccountInfo = BizMember.getInstance().getAccountInfoByLoginId(
                                mAccountInfo.loginId);
                        
                        // Stores the refetched account through HermesSellerExt, so the new names
                        // are kept beyond this fragment.
                        HermesSellerExt.getInstance().saveAccountInfo(mAccountInfo);
                        
                    } catch (ServerStatusException e) {
                        e.printStackTrace();
                    } catch (InvokeException e) {
                        e.printStackTrace();
                    }
                    catch(Exception e) {
                        
                        e.printStackTrace();
                    }
                }
                
                return result;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                
                // If the activity is no longer available, this returns before touching the UI and
                // leaves the loading control undismissed.
                if(!isActivityAvaiable()) {
                    
                    return;
                }
                
                dismisLoadingControl();
                
                // On failure the loading control is hidden and the user stays on the form with the
                // entered names. No error is shown here.
                if(result) {
                    
                    finishActivity();
                }
            }
            
        }.execute(2, new String[0]);
        
    }
    
    @Override
    public PageTrackInfo getPageInfo() {
        
        // Created on first use and then reused, so every event tracked by this fragment reports
        // the page name My_Name.
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("My_Name");
        }
        return mPageTrackInfo;
    }
}
