/*
 * Fetches and caches the business cards shown for chat messages, and also loads one product's
 * content and the user's own name card. Card requests for messages are queued, de-duplicated and
 * sent as one batch 600 ms after the latest request. The batch result goes into an in-memory LRU
 * cache and into BizBusinessCard storage, and is then pushed to every registered BusinessCardView.
 * getCardInfo reads the cache first, then storage, and drops any entry whose expiry time has
 * passed. All of this state lives in the one instance returned by getInstance.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.biz.BizBusinessCard;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.hermes.im.sdk.pojo.ProductContent;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PresenterBusinessCardImpl implements PresenterBusinessCard {
    /**
     * Debounce window in milliseconds; requestBusinessCard posts with a literal 600L that matches
     * this value.
     */
    public static final int _REQUEST_DELAY_TIME = 600;
    private static PresenterBusinessCardImpl sInstance;
    /**
     * Created once and reused, so that removeCallbacks can cancel the pending post before a new
     * one is scheduled.
     */
    private Runnable mDelayRequestTask;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that first calls
     * getInstance, so the batched request starts on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Keyed by message id and holding at most 64 wrappers; the least recently used entry is
     * evicted when a 65th is added.
     */
    private LruCache<String, BusinessCardWrapper> mBusinessCardCache = new LruCache<>(64);
    private ArrayList<PresenterBusinessCard.BusinessCardView> mBusinessCardViewList = new ArrayList<>();
    /**
     * Holds the requests waiting for the next batch; contains relies on
     * BusinessCardRequestTask.equals, so the same param and message id pair is queued only once.
     */
    private BlockingQueue<BusinessCardRequestTask> mRequestWaitingQueue = new LinkedBlockingQueue();

    private PresenterBusinessCardImpl() {
    }

    /**
     * Creates the single instance lazily on the first call; later calls return the same object.
     */
    public static synchronized PresenterBusinessCardImpl getInstance() {
        PresenterBusinessCardImpl presenterBusinessCardImpl;
        synchronized (PresenterBusinessCardImpl.class) {
            if (sInstance == null) {
                sInstance = new PresenterBusinessCardImpl();
            }
            presenterBusinessCardImpl = sInstance;
        }
        return presenterBusinessCardImpl;
    }

    @Override // android.alibaba.hermes.im.presenter.PresenterBusinessCard
    public void requestProduct(String productId, int deviceWidth, PresenterBusinessCard.ProductCallback callback) {
        // The callback receives null if the fetch fails; a successful result gets its id set to
        // this productId.
        new GetProductContentTask(productId, deviceWidth, callback).execute(2, new String[0]);
    }

    @Override // android.alibaba.hermes.im.presenter.PresenterBusinessCard
    public void addBusinessCardView(PresenterBusinessCard.BusinessCardView cardView) {
        this.mBusinessCardViewList.add(cardView);
    }

    @Override // android.alibaba.hermes.im.presenter.PresenterBusinessCard
    public void removeBusinessCardView(PresenterBusinessCard.BusinessCardView cardView) {
        this.mBusinessCardViewList.remove(cardView);
    }

    @Override // android.alibaba.hermes.im.presenter.PresenterBusinessCard
    public void requestSelfNameCard(String from, String to, PresenterBusinessCard.SelfNameCardCallback callback) {
        StringBuilder builder = new StringBuilder();
        // For from "a" and to "b" the query becomes "type=1&from=a&to=b"; the values are appended
        // exactly as given.
        builder.append("type=").append(1);
        builder.append("&");
        builder.append("from=").append(from);
        builder.append("&");
        builder.append("to=").append(to);
        new GetSelfNameCardInfoTask(builder.toString(), callback).execute(2, new String[0]);
    }

    @Override // android.alibaba.hermes.im.presenter.PresenterBusinessCard
    public BusinessCardInfo getCardInfo(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        BusinessCardWrapper cardWrapper = this.mBusinessCardCache.get(messageId);
        if (cardWrapper != null) {
            if (cardWrapper.isAvailable()) {
                return cardWrapper.mBusinessCardInfo;
            }
            // An expired cached entry is removed before falling back to storage, so it is never
            // served again.
            this.mBusinessCardCache.remove(messageId);
        }
        BusinessCardInfo cardInfo = BizBusinessCard.getInstance().getBusinessCardInfo(messageId);
        // The wrapper computes expiry from the stored card's own request time, so the card's age
        // is kept across restarts of the in-memory cache.
        if (cardInfo == null || (cardWrapper = new BusinessCardWrapper(cardInfo)) == null) {
            return null;
        }
        if (cardWrapper.isAvailable()) {
            this.mBusinessCardCache.put(messageId, cardWrapper);
            return cardInfo;
        }
        // An expired stored card is deleted, so later calls neither re-read it nor cache it.
        BizBusinessCard.getInstance().deleteBusinessCardInfo(messageId);
        return null;
    }

    @Override // android.alibaba.hermes.im.presenter.PresenterBusinessCard
    public void requestBusinessCard(String cardParam, String messageId) {
        // No request is made when a valid card is already cached or stored for this message.
        if (TextUtils.isEmpty(messageId) || getCardInfo(messageId) != null) {
            return;
        }
        BusinessCardRequestTask task = new BusinessCardRequestTask(cardParam, messageId);
        if (this.mRequestWaitingQueue.contains(task)) {
            return;
        }
        this.mRequestWaitingQueue.add(task);
        if (this.mDelayRequestTask == null) {
            this.mDelayRequestTask = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PresenterBusinessCardImpl.this.doRequestBusinessCard();
                }
            };
        }
        // Each new request pushes the batch back: requests at 0 ms and at 400 ms produce a single
        // batch at 1000 ms.
        this.mHandler.removeCallbacks(this.mDelayRequestTask);
        this.mHandler.postDelayed(this.mDelayRequestTask, 600L);
    }

    private void doRequestBusinessCard() {
        // Works on a snapshot copy and clears the queue only after the task has been started.
        ArrayList<BusinessCardRequestTask> tasks = new ArrayList<>(this.mRequestWaitingQueue);
        if (!tasks.isEmpty()) {
            int size = tasks.size();
            ArrayList<String> messageIds = new ArrayList<>(size);
            ArrayList<String> messageContents = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                BusinessCardRequestTask task = tasks.get(i);
                // The first list carries the card params and the second carries the message ids;
                // GetNameCardAsyncTask's constructor takes them in that same order.
                messageIds.add(task.mParam);
                messageContents.add(task.mMessageId);
            }
            new GetNameCardAsyncTask(messageIds, messageContents).execute(2, new String[0]);
            this.mRequestWaitingQueue.clear();
        }
    }

    private void notifyBusinessCardUpdated(ArrayList<BusinessCardInfo> cardInfos, ArrayList<String> messageIds) {
        // Also called with null cardInfos when the batch fetch failed, so views must handle null.
        int size = this.mBusinessCardViewList.size();
        for (int i = 0; i < size; i++) {
            PresenterBusinessCard.BusinessCardView cardView = this.mBusinessCardViewList.get(i);
            cardView.updateBusinessCard(cardInfos, messageIds);
        }
    }

    void saveBusinessCardInfo(ArrayList<BusinessCardInfo> cardInfos, ArrayList<String> messageIds) {
        // Cards and message ids are paired by index; if the sizes differ, nothing is saved.
        if (cardInfos == null || cardInfos.isEmpty() || messageIds == null || cardInfos.isEmpty() || cardInfos.size() != messageIds.size()) {
            return;
        }
        int size = cardInfos.size();
        for (int i = 0; i < size; i++) {
            BusinessCardInfo cardInfo = cardInfos.get(i);
            String messageId = messageIds.get(i);
            // The request time is stamped before the wrapper is built, so the expiry counts from
            // now.
            cardInfo.mRequestTime = System.currentTimeMillis();
            BusinessCardWrapper wrapper = new BusinessCardWrapper(cardInfo);
            this.mBusinessCardCache.put(messageId, wrapper);
            BizBusinessCard.getInstance().saveBusinessCardInfo(messageId, cardInfo);
        }
    }

    class GetProductContentTask extends AsyncTask<String, Void, ProductContent> {
        private PresenterBusinessCard.ProductCallback mCallback;
        private int mDeviceWidth;
        private String mProductId;

        public GetProductContentTask(String productId, int deviceWidth, PresenterBusinessCard.ProductCallback callback) {
            this.mProductId = productId;
            this.mDeviceWidth = deviceWidth;
            this.mCallback = callback;
        }

        @Override
        protected void onPostExecute(ProductContent productContent) {
            super.onPostExecute(productContent);
            if (productContent != null) {
                productContent.id = this.mProductId;
            }
            if (this.mCallback != null) {
                this.mCallback.onGetProductInfo(productContent);
            }
        }

        @Override
        protected ProductContent doInBackground(String... strings) {
            try {
                return BizBusinessCard.getInstance().productContent(this.mProductId, this.mDeviceWidth);
            } catch (ServerStatusException e) {
                e.printStackTrace();
                return null;
            } catch (InvokeException e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    class GetSelfNameCardInfoTask extends AsyncTask<String, Void, ArrayList<BusinessCardInfo>> {
        private String message;
        private PresenterBusinessCard.SelfNameCardCallback mCallback;

        public GetSelfNameCardInfoTask(String message, PresenterBusinessCard.SelfNameCardCallback callback) {
            this.message = message;
            this.mCallback = callback;
        }

        @Override
        protected ArrayList<BusinessCardInfo> doInBackground(String... strings) {
            BusinessCardInfoList cardInfoList;
            try {
                cardInfoList = BizBusinessCard.getInstance().parseCardMessages(this.message);
            } catch (ServerStatusException e) {
                e.printStackTrace();
                cardInfoList = null;
            } catch (InvokeException e2) {
                e2.printStackTrace();
                cardInfoList = null;
            } catch (Exception e3) {
                e3.printStackTrace();
                cardInfoList = null;
            }
            if (cardInfoList != null) {
                return cardInfoList.messageCardInfoList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<BusinessCardInfo> cardInfos) {
            super.onPostExecute(cardInfos);
            if (cardInfos != null && !cardInfos.isEmpty() && this.mCallback != null) {
                // Only the first card of the response is handed to the callback.
                this.mCallback.onSelfNameCard(cardInfos.get(0));
            }
        }
    }

    class GetNameCardAsyncTask extends AsyncTask<String, Void, ArrayList<BusinessCardInfo>> {
        private ArrayList<String> mMessageIds;
        private ArrayList<String> mParams;

        public GetNameCardAsyncTask(ArrayList<String> messageIds, ArrayList<String> messageContents) {
            this.mParams = new ArrayList<>(messageIds);
            this.mMessageIds = new ArrayList<>(messageContents);
        }

        @Override
        protected ArrayList<BusinessCardInfo> doInBackground(String... strings) {
            ArrayList<BusinessCardInfo> list = null;
            BusinessCardInfoList cardInfoList;
            if (this.mParams == null || this.mParams.isEmpty()) {
                return null;
            }
            try {
                // All queued params go out in one call, joined by commas, for example "p1,p2".
                cardInfoList = BizBusinessCard.getInstance().parseCardMessages(TextUtils.join(",", this.mParams));
            } catch (ServerStatusException e) {
                e.printStackTrace();
                cardInfoList = null;
            } catch (InvokeException e2) {
                e2.printStackTrace();
                cardInfoList = null;
            } catch (Exception e3) {
                e3.printStackTrace();
                cardInfoList = null;
            }
            if (cardInfoList != null) {
                // Saving happens on the background thread before onPostExecute notifies the views,
                // so a view that calls getCardInfo during its update finds the cards in the cache.
                PresenterBusinessCardImpl.this.saveBusinessCardInfo(cardInfoList.messageCardInfoList, this.mMessageIds);
                list = cardInfoList.messageCardInfoList;
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BusinessCardInfo> cardInfos) {
            super.onPostExecute(cardInfos);
            PresenterBusinessCardImpl.this.notifyBusinessCardUpdated(cardInfos, this.mMessageIds);
        }
    }

    /**
     * Equality over both the param and the message id, with null fields allowed, lets the queue
     * skip repeated requests.
     */
    static class BusinessCardRequestTask {
        String mMessageId;
        String mParam;

        public BusinessCardRequestTask(String cardParam, String messageId) {
            this.mParam = cardParam;
            this.mMessageId = messageId;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            BusinessCardRequestTask that = (BusinessCardRequestTask) o;
            if (this.mParam != null) {
                if (!this.mParam.equals(that.mParam)) {
                    return false;
                }
            } else if (that.mParam != null) {
                return false;
            }
            if (this.mMessageId != null) {
                return this.mMessageId.equals(that.mMessageId);
            }
            if (that.mMessageId != null) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int result;
            if (this.mParam != null) {
                result = this.mParam.hashCode();
            } else {
                result = 0;
            }
            // The result is 31 times the param's hash plus the message id's hash, with a null
            // field counting as 0.
            return (result * 31) + (this.mMessageId != null ? this.mMessageId.hashCode() : 0);
        }
    }

    static class BusinessCardWrapper {
        BusinessCardInfo mBusinessCardInfo;
        long mExpiredTime;

        public BusinessCardWrapper(BusinessCardInfo cardInfo) {
            this.mBusinessCardInfo = cardInfo;
            // A 30-minute period gives an expiry 1,800,000 ms after mRequestTime; a period of zero
            // or less never expires.
            if (this.mBusinessCardInfo.expiryPeriodInMinutes > 0) {
                this.mExpiredTime = this.mBusinessCardInfo.mRequestTime + (this.mBusinessCardInfo.expiryPeriodInMinutes * 60 * 1000);
            } else {
                this.mExpiredTime = Long.MAX_VALUE;
            }
        }

        public boolean isAvailable() {
            // Returns false once the current time reaches the expiry time.
            return System.currentTimeMillis() < this.mExpiredTime;
        }
    }
}
