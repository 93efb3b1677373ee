/*
 * Presenter contract for business card and product data shown in chat items. Card views register
 * and unregister to receive batched card updates along with a list of open ids. Product and own
 * name card lookups answer through a callback passed with each request.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.ProductContent;

import java.util.ArrayList;

public interface PresenterBusinessCard {
    BusinessCardInfo getCardInfo(String clientId);
    void addBusinessCardView(BusinessCardView view);
    void removeBusinessCardView(BusinessCardView view);
    void requestBusinessCard(String subType, String objID);
    void requestProduct(String productId, int messageType, ProductCallback productCallback);
    void requestSelfNameCard(String cardUrl, String key, SelfNameCardCallback selfNameCardCallback);

    interface BusinessCardView {
        void updateBusinessCard(ArrayList<BusinessCardInfo> cardInfos, ArrayList<String> openIds);
    }

    interface ProductCallback {
        void onGetProductInfo(ProductContent content);
    }

    interface SelfNameCardCallback {
        void onSelfNameCard(BusinessCardInfo cardInfo);
    }
}
