/*
 * Turns a packed tribe-member response into WXTribeMember objects and hands them to a
 * GetTribeMemberListener. onSuccess unpacks the single ImRspTribe result with a TribeMembersPacker
 * and converts each non-null member's uid, nick and role. It then reports the list. Any other
 * outcome, including an empty member list, is reported as a null list with code 0 and "rsp error".
 * onError passes the channel's code through. Every listener call is skipped when no listener was
 * given.
 */
package com.alibaba.mobileim.gingko.presenter.tribe.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeMember;
import com.alibaba.mobileim.channel.itf.tribe.TribeMembersPacker;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import unnamed.TribeCache;

public class GetTribeMemberCallback implements IWxCallback {
    private TribeCache tribe;
    private GetTribeMemberListener listener;
    private long tribeId;

    public GetTribeMemberCallback(TribeCache tribe, long tribeId, GetTribeMemberListener listener) {
        this.tribe = tribe;
        this.tribeId = tribeId;
        this.listener = listener;
    }


    @Override
    public void onSuccess(Object... result) {
        if (result != null && result.length == 1) {
            // Built before the type check, but delivered only when at least one member was
            // unpacked.
            List<WXTribeMember> wxTribeMembers = new ArrayList<WXTribeMember>();
            if (result[0] instanceof ImRspTribe) {
                ImRspTribe response = (ImRspTribe) result[0];
                TribeMembersPacker membersPacker = new TribeMembersPacker();
                membersPacker.unpackData(response.getRspData());
                List<TribeMember> members = membersPacker.getMembers();


                // A null or empty member list falls through to the "rsp error" report below
                // instead of delivering an empty list.
                if (members != null && members.size() > 0) {
                    for (TribeMember member : members) {
                        // Null entries are dropped, so the delivered list can be shorter than the
                        // packer's: three entries with one null give two members.
                        if (member != null) {
                            String uid=member.getUid();
                            // The numeric user id comes from passing the raw uid string through
                            // Base64Util.fetchDecodeLongUserId.
                            WXTribeMember wxTribeMember = new WXTribeMember(Base64Util.fetchDecodeLongUserId(uid));
                            // nicks of ids starting with "u" arrive Base64-encoded
                            wxTribeMember.setTribeNick(uid!=null&&uid.startsWith("u")?Base64Util.decode(member.getNick()):member.getNick());
                            wxTribeMember.setRole(member.getRole());
                            wxTribeMembers.add(wxTribeMember);
                        }
                    }
                    if (listener != null)
                        listener.onFinish(wxTribeMembers, 0, "");
                    // Returning here keeps the failure report below from firing after a successful
                    // delivery.
                    return;
                }

            }
        }
        if (listener != null)
            listener.onFinish(null, 0, "rsp error");
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null)
            listener.onFinish(null, errorCode, errorMsg);
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * members is null on every failure path, and non-null with errorCode 0 on success.
     */
    public interface GetTribeMemberListener {
        void onFinish(List<WXTribeMember> members, int errorCode, String errorMsg);
    }

}
