/*
 * Checks the push path end to end under Robolectric: each test registers a RecordingListener on
 * the singleton AccsDispatcher, feeds it a body built by message(), and waits on the listener's
 * latch. The first test passes the two halves of one body straight to an AccsDispatcherService in
 * reverse order. It then polls BizAccs until the stored version equals the body's toVersion. The
 * second test sends a whole body through ACCSManager.deliver and expects a version error only for
 * the listener whose type matches. Registrations are removed in finally blocks because the
 * dispatcher outlives each test.
 */
package android.alibaba.support.accs;

import android.app.Application;
import org.robolectric.annotation.Config;
import android.alibaba.support.accs.sdk.biz.BizAccs;
import android.alibaba.support.accs.strategy.IntlAppReceiver;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;

import com.alibaba.android.intl.accs.interfaces.AccsDataListener;
import com.alibaba.android.intl.accs.interfaces.AccsDataProcessor;
import com.alibaba.android.intl.accs.models.AccsPushData;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ACCS push: a message the push channel delivers (here in two slices) reaches the dispatcher
 * service the bound receiver names, is joined, parsed and dispatched to the processors and
 * listeners, and the version of the local copy advances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccsPushDispatchTest {

    @Before
    public void setUp() {
        // Runs before each test: the personal DatabaseCache is opened under a test-only file at
        // version 1. The push manager is then bound with an IntlAppReceiver, which deliver() needs
        // to reach the pushDispatcher service.
        DatabaseCache.getInstance().initPersonalContext(RuntimeEnvironment.getApplication(), "db_accs_test.db", 1,
                new AndroidSQLiteOpenHelper.AndroidBuilder());
        ACCSManager.bindApp(RuntimeEnvironment.getApplication(), "appkey", "ttid",
                new IntlAppReceiver(RuntimeEnvironment.getApplication(), null, null));
    }

    private static String message(String targetId, int from, int to) {
        // typeEnum is fixed to contact, and contentMap is itself a JSON string, so its quotes are
        // escaped twice. For message("friend-1", 0, 1) the body carries fromVersion 0 and
        // toVersion 1, and contentMap holds a tagList with one entry named vip, which the
        // processor reads.
        return "{\"targetId\":\"" + targetId + "\",\"typeEnum\":\"contact\",\"fromVersion\":" + from
                + ",\"toVersion\":" + to + ",\"contentMap\":\"{\\\"tagList\\\":[{\\\"name\\\":\\\"vip\\\"}]}\"}";
    }

    private static void deliver(String dataId, byte[] data) {
        // Sends to service id pushDispatcher with an empty ext-header map, so unlike onData below
        // no TYPE_TAG is set; the assertion only checks that deliver accepted it.
        assertTrue(ACCSManager.deliver(RuntimeEnvironment.getApplication(), "pushDispatcher", dataId, data,
                new HashMap<TaoBaseService.ExtHeaderType, String>()));
    }

    private static TaoBaseService.ExtraInfo extraInfo(String tag) {
        TaoBaseService.ExtraInfo extraInfo = new TaoBaseService.ExtraInfo();
        extraInfo.extHeader.put(TaoBaseService.ExtHeaderType.TYPE_TAG, tag);
        return extraInfo;
    }

    /**
     * getAccsSupportType gives the typeEnum values this listener accepts and
     * getAccsDataSupportType the contentMap keys. Both callbacks count down one latch of 1, so
     * await returns on whichever comes first.
     */
    static class RecordingListener implements AccsDataListener {
        final List<String> types;
        final List<String> dataTypes;
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Synchronized because callbacks arrive on a background task while the test thread reads
         * the lists.
         */
        final List<AccsPushData> received = Collections.synchronizedList(new ArrayList<AccsPushData>());
        final List<AccsPushData> versionErrors = Collections.synchronizedList(new ArrayList<AccsPushData>());

        RecordingListener(List<String> types, List<String> dataTypes) {
            this.types = types;
            this.dataTypes = dataTypes;
        }

        @Override
        public List<String> getAccsSupportType() {
            return types;
        }

        @Override
        public List<String> getAccsDataSupportType() {
            return dataTypes;
        }

        @Override
        public void onAccsDataReceived(AccsPushData accsPushData) {
            received.add(accsPushData);
            latch.countDown();
        }

        @Override
        public void onAccsDataVersionError(AccsPushData accsPushData) {
            versionErrors.add(accsPushData);
            latch.countDown();
        }
    }

    @Test
    public void slicedPushIsJoinedDispatchedAndAdvancesVersion() throws Exception {
        RecordingListener listener = new RecordingListener(Collections.singletonList("contact"),
                Collections.singletonList("tagList"));
        final List<String> processed = Collections.synchronizedList(new ArrayList<String>());
        AccsDispatcher.getInstance().registerAccsDataListener(listener);
        AccsDispatcher.getInstance().registerAccsDataProcessors("tagList", new AccsDataProcessor() {
            @Override
            public void beforeProcessor() {
                processed.add("before");
            }

            @Override
            public void processor(AccsPushData accsPushData) {
                processed.add(accsPushData.getDataList("tagList", Map.class).get(0).get("name").toString());
            }

            @Override
            public void afterProcessor() {
                processed.add("after");
            }
        });
        try {
            byte[] whole = message("friend-1", 0, 1).getBytes("utf-8");
            // For an odd length the second slice gets the extra byte: a 101-byte body splits into
            // 50 and 51.
            int half = whole.length / 2;
            byte[] first = new byte[half];
            byte[] second = new byte[whole.length - half];
            System.arraycopy(whole, 0, first, 0, half);
            System.arraycopy(whole, half, second, 0, second.length);
            // Both slices reach the one running dispatcher service, as the push channel delivers
            // them; the second arrives first: the message is joined by order number, not arrival.
            AccsDispatcherService service = Robolectric.buildService(AccsDispatcherService.class).create().get();
            service.onData(null, "d1", "pushDispatcher", second, extraInfo("m1:2:2"));
            assertTrue(listener.received.isEmpty());
            // Same data id, and a tag that differs only in its last field; this slice completes
            // the body.
            service.onData(null, "d1", "pushDispatcher", first, extraInfo("m1:2:1"));

            // Waits up to 10 seconds for either callback; a version error would also release the
            // latch, so the size and targetId checks tell the two apart.
            assertTrue(listener.latch.await(10, TimeUnit.SECONDS));
            assertEquals(1, listener.received.size());
            assertEquals("friend-1", listener.received.get(0).targetId);
            assertEquals(java.util.Arrays.asList("before", "vip", "after"), processed);
            // The version is saved after the listeners have been called, on the same background task.
            int version = 0;
            // Polls every 50 ms for at most 100 rounds, about 5 seconds, and stops as soon as the
            // stored version reaches 1, the body's toVersion.
            for (int i = 0; i < 100 && version != 1; i++) {
                Thread.sleep(50);
                version = BizAccs.getInstance().getAccsDataVersion("friend-1", "contact");
            }
            assertEquals(1, version);
        } finally {
            // AccsDispatcher is a singleton, so the listener and the tagList processor must be
            // removed or they would also receive the other test's push.
            AccsDispatcher.getInstance().unresigerAccsDataListener(listener);
            AccsDispatcher.getInstance().unRegisterAccsDataProcessors("tagList");
        }
    }

    @Test
    public void versionGapIsReportedAndOtherTypesAreNotDispatched() throws Exception {
        // Both listeners leave the contentMap keys null; contact matches the body's typeEnum,
        // order does not.
        RecordingListener contact = new RecordingListener(Collections.singletonList("contact"), null);
        RecordingListener other = new RecordingListener(Collections.singletonList("order"), null);
        AccsDispatcher.getInstance().registerAccsDataListener(contact);
        AccsDispatcher.getInstance().registerAccsDataListener(other);
        try {
            // Nothing stored for friend-2 (version 0), and the message starts at 3: versions are
            // missing locally.
            deliver("d2", message("friend-2", 3, 4).getBytes("utf-8"));

            assertTrue(contact.latch.await(10, TimeUnit.SECONDS));
            assertEquals(1, contact.versionErrors.size());
            assertTrue(contact.received.isEmpty());
            // The order listener's latch must stay closed for 200 ms, because a push of type
            // contact is never passed to it.
            assertFalse(other.latch.await(200, TimeUnit.MILLISECONDS));
        } finally {
            AccsDispatcher.getInstance().unresigerAccsDataListener(contact);
            AccsDispatcher.getInstance().unresigerAccsDataListener(other);
        }
    }
}
