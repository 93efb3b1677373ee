/*
 * Extends the tribe model with extra detail getters, contact and introduction lookups that take an
 * IWxCallback, and int codes for tribe type, message receiving, at-message receiving and cache
 * type.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;

import java.util.List;

public interface ITribe extends YWTribe {
  // 群类型 0
  int TYPE_OPEN = 1;
  int TYPE_CLOSED = 0;
  int TYPE_REC = 2;
  
  //接收方式 0
  int TYPE_REJ = 0;
  int TYPE_REC_NOT_ALERT = 1;
  //@消息接受方式 0
  int TYPE_REJ_AT = 0;
  int TYPE_REC_AT = 1;
  
  int TYPE_SHOW_TRIBE = 1;
  int TYPE_CACHE_TRIBE = 0;

	int getCheckMode();

	String getFormalIconUrl();

	String getMyTribeNick();

	String getShowName();

	String getTribeBulletin();

	String getTribeDesc();

	String getRole();

	@Override
	String getMasterId();

	List<IContact> getTribeContacts(IWxCallback callback);

	int getCacheType();

	ITribe getTribeIntroduction(IWxCallback callback);
  
	@Override
	int getMemberCount();
	
	@Override
	String getTribeIcon();
	 
	@Override
	long getTribeId();
	
	@Override
	String getTribeName();
}
