/*
 * Sends two kinds of read notices in the background and never uses their result. Each public
 * method checks its arguments, packs three strings into an array and starts a task. The task's
 * background step forwards those strings in order to the BizSourcingSupport singleton. Network and
 * server-status exceptions are printed and become false.
 */
package android.alibaba.member.util;

import android.alibaba.member.sdk.biz.BizSourcingSupport;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class PushMessageUtils {

    public static void readPushMessage(final String traceId, final String token) {
        // Both a trace id and a token are needed; otherwise no task starts.
        if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(token))
            return;
        // Array order matches the task's forwarding order: trace id, an empty middle value, then
        // token.
        new ReadMessageTask().execute(2, new String[]{traceId, "", token});
    }

    public static void readOneTouchMessage(final String messageId, final String messageType, final String messageGroup) {
        // Nothing is sent without a message id or a group; a group alone reads all its messages.
        if (TextUtils.isEmpty(messageId) && TextUtils.isEmpty(messageGroup))
            return;
        // The id, type and group keep their order; empty id or type values are passed as they are.
        new ReadOneTouchMessageTask().execute(2, new String[]{messageId, messageType, messageGroup});
    }

    static class ReadOneTouchMessageTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(final String... params) {
            try {
                return BizSourcingSupport.getInstance().readOneTouchMessage(
                        params[0], params[1], params[2]);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // Reached only after one of the two caught exceptions; the task has no onPostExecute,
            // so this value goes nowhere.
            return false;
        }
    }

    static class ReadMessageTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(final String... params) {
            try {
                return BizSourcingSupport.getInstance().readPushedMessageTrace(
                        params[0], params[1], params[2]);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }

            // As in the other task, false marks a caught exception and no code reads it.
            return false;
        }
    }
}
