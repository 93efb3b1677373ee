/*
 * Wraps another IWxCallback. onSuccess parses its single JSON string argument with a
 * ContactInfoPacker and passes the resulting ProfileContact on, while onError and onProgress are
 * forwarded unchanged. The wrapped callback may be null, and every forward checks for that first.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import pnf.this_.object.does.not.Exist;

public class ProfileInfoCallback implements IWxCallback {
    private IWxCallback mWxCallback;

    public ProfileInfoCallback(IWxCallback wxCallback) {
        this.mWxCallback = wxCallback;
    }

    @Override // com.alibaba.mobileim.channel.event.IWxCallback
    public void onSuccess(Object... args) {
        Exist.b(Exist.a() ? 1 : 0);
        // Anything other than exactly one String argument, or an unpack result other than 0, ends
        // in onError(11, ""), so the packer's own non-zero code is not passed on.
        if (args != null && args.length == 1 && (args[0] instanceof String)) {
            String jsonArray = (String) args[0];
            ContactInfoPacker packer = new ContactInfoPacker();
            if (packer.unpackData(jsonArray) == 0) {
                ProfileContact account = packer.getProfileContact();
                // With no wrapped callback, the parsed contact is dropped and nothing else
                // happens.
                if (this.mWxCallback != null) {
                    this.mWxCallback.onSuccess(account);
                    return;
                }
                return;
            }
        }
        onError(11, "");
    }

    @Override // com.alibaba.mobileim.channel.event.IWxCallback
    public void onError(int errCode, String info) {
        Exist.b(Exist.a() ? 1 : 0);
        // A null wrapped callback makes errors, including the code 11 from onSuccess, disappear
        // silently.
        if (this.mWxCallback != null) {
            this.mWxCallback.onError(errCode, info);
        }
    }

    @Override // com.alibaba.mobileim.channel.event.IWxCallback
    public void onProgress(int progress) {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.mWxCallback != null) {
            this.mWxCallback.onProgress(progress);
        }
    }
}
