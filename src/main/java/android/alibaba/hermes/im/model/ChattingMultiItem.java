/*
 * Contract for one chat list entry holding typed data. A caller injects the chat, business card
 * and translate presenters and the module options through the setters, then binds the item to a
 * View and forwards clicks and long clicks with the list position.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.im.presenter.PresenterBusinessCard;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.view.View;

public interface ChattingMultiItem<Data> {
    int getItemType();
    void setPresenterChat(PresenterChat mPresenterChat);

    void setData(Data data);
    Data getData();
    void setPresenterBusinessCard(PresenterBusinessCard mPresenterBusinessCard);
    void setPresenterTranslate(PresenterTranslate mPresenterTranslate);

    void setHermesModuleOptions(HermesModuleOptions mHermesModuleOptions);

    void bindToView(View convertView);
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
