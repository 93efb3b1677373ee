/*
 * DialogFragment base that adds a check on whether its host activity is still usable. onCreate and
 * onResume only call the superclass.
 */
package android.alibaba.support.base.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class FragmentAliBasicDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false when the fragment is detached or the host is finishing or destroyed.
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
     * alone.
     */
    protected boolean isActivityAvaiable(){
        Activity parentActivity = getActivity();

        if(parentActivity == null) {
            return false;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(parentActivity.isFinishing() || parentActivity.isDestroyed()){
                return false;
            }
        }
        else{
            if(parentActivity.isFinishing()){
                return false;
            }
        }

        return true;
    }
}
