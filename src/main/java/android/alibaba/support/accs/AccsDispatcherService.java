/*
 * Receives ACCS push payloads, reassembles sliced ones, and passes each complete payload to a
 * background task. That task decodes it as UTF-8 JSON into an InternalAccsPushData and hands it to
 * AccsDispatcher. A sliced payload carries a TYPE_TAG header of the form key:total:index. Slices
 * are buffered in the part map under their key until the total is reached, then joined in index
 * order starting at 1. Payloads without a usable tag are dispatched as they are. The bind, unbind,
 * send and response callbacks forward to the superclass.
 */
package android.alibaba.support.accs;

import android.alibaba.support.accs.impl.models.InternalAccsPushData;
import android.alibaba.support.accs.sdk.biz.BizAccs;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.models.AccsPushData;
import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.pnf.dex2jar0;
import com.taobao.accs.base.TaoBaseService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.android.agoo.accs.AgooService;

/**
 * 接收ACCS推送数据，合并分包后进行分发的Service
 */
public class AccsDispatcherService extends AgooService {

    public static final String SERVICE_ID = "pushDispatcher";

    /**
     * Holds the slices still being collected, keyed by the tag's key. An entry is removed only
     * after its payload is fully assembled.
     */
    public Map<String, AccsSeparatePackage> part = new HashMap<>();

    @Override
    public void onData(String userId, String dataId, String serviceId, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Any Throwable from the superclass is swallowed, so this service's own dispatch still
        // runs.
        try {
            super.onData(userId, dataId, serviceId, data, extraInfo);
        } catch (Throwable e) {

        }
        // TYPE_TAG 格式为 key:总数:序号，用于合并分包数据
        boolean ifSlicingData = false;
        Object typeTag = extraInfo.extHeader.get(TaoBaseService.ExtHeaderType.TYPE_TAG);
        if (typeTag != null) {
            String tag = (String) typeTag;
            if (!TextUtils.isEmpty(tag)) {
                String[] split = tag.split(":");
                // A tag with fewer than three segments, or with an empty key, total or index,
                // leaves ifSlicingData false. The whole data array is then dispatched as a single
                // payload.
                if (split.length >= 3) {
                    String key = split[0];
                    String sum = split[1];
                    String order = split[2];
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sum)) {
                        if (!TextUtils.isEmpty(order)) {
                            ifSlicingData = true;
                            Map<Integer, byte[]> pack = new HashMap<>();
                            AccsSeparatePackage separatePackage = part.get(key);
                            if (separatePackage == null) {
                                separatePackage = new AccsSeparatePackage();
                                separatePackage.setSeparateKey(key);
                                // The total comes from the first slice seen for a key, and later
                                // slices' totals are ignored. A total or index that is not numeric
                                // makes parseInt throw NumberFormatException.
                                separatePackage.setTotalCount(Integer.parseInt(sum));
                                separatePackage.setSeparatePackage(pack);
                            } else {
                                pack = separatePackage.getSeparatePackage();
                            }

                            int b = Integer.parseInt(order);
                            // A repeated index overwrites the earlier slice, so duplicates do not
                            // raise the count.
                            pack.put(b, data);
                            part.put(key, separatePackage);

                            // For tag k:3:2, once indexes 1, 2 and 3 have all arrived the map size
                            // equals 3. The slices are then read in the order 1, 2, 3.
                            if (pack.size() == separatePackage.getTotalCount()) {
                                List<byte[]> byteList = new ArrayList<>();
                                for (int i = 0; i < pack.keySet().size(); i++) {
                                    byte[] each = pack.get(i + 1);
                                    if (each != null && each.length != 0) {
                                        byteList.add(each);
                                    } else {
                                        // Returns without dispatching if any index from 1 to the
                                        // total is missing or empty, for example slices numbered
                                        // 0, 1, 2 for a total of 3. The key's entry then stays in
                                        // part.
                                        return;
                                    }
                                }

                                byte[] bytes = concatAll(byteList);

                                AccsServiceAsyncTask accsServiceAsyncTask = new AccsServiceAsyncTask(bytes);
                                accsServiceAsyncTask.execute(1);
                                // The key is removed only after a successful dispatch. A later
                                // message with the same key therefore starts a new package.
                                part.remove(key);
                            }
                        }
                    }
                }
            }
        }

        if (!ifSlicingData) {
            AccsServiceAsyncTask accsServiceAsyncTask = new AccsServiceAsyncTask(data);
            accsServiceAsyncTask.execute(1);
        }
    }


    /**
     * Sums all the lengths first, then copies each array right after the previous one. For arrays
     * of 2 and 3 bytes, the result is 5 bytes with the second array at offset 2. An empty
     * collection gives a zero-length array.
     */
    public static byte[] concatAll(Collection<byte[]> datas) {
        int length = 0;

        for (byte[] b : datas) {
            length += b.length;
        }

        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] b : datas) {
            System.arraycopy(b, 0, result, offset, b.length);
            offset += b.length;
        }

        return result;
    }

    static class AccsServiceAsyncTask extends AsyncTask<Void, Void, Void> {
        public AccsServiceAsyncTask(byte[] data) {
            mBytes = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            String data = null;
            try {
                // If the decoding throws, data stays null.
                data = new String(mBytes, "utf-8");
            } catch (UnsupportedEncodingException e) {

            }

            // The decoded text is written to file before the empty check, so a null or empty
            // payload is also passed to the save call.
            BizAccs.getInstance().saveAccsData2File("accsPush", data);

            if (!TextUtils.isEmpty(data)) {
                // Parses the JSON straight into InternalAccsPushData, which the dispatcher then
                // validates.
                AccsPushData accsPushData = JSON.parseObject(data, InternalAccsPushData.class);
                AccsDispatcher.getInstance().onAccsDataReceive(accsPushData);
            }

            return null;
        }

        byte[] mBytes = null;
    }

    @Override
    public void onBind(String userId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        if (TextUtils.equals(SERVICE_ID, userId)) {
        }
        super.onBind(userId, errorCode, extraInfo);
    }

    @Override
    public void onUnbind(String userId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        if (TextUtils.equals(SERVICE_ID, userId)) {
        }
        super.onUnbind(userId, errorCode, extraInfo);
    }

    @Override
    public void onSendData(String userId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        if (TextUtils.equals(SERVICE_ID, userId)) {
        }
        super.onSendData(userId, dataId, errorCode, extraInfo);
    }

    @Override
    public void onResponse(String userId, String dataId, int errorCode, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        if (TextUtils.equals(SERVICE_ID, userId)) {
        }
        super.onResponse(userId, dataId, errorCode, data, extraInfo);
    }
}
