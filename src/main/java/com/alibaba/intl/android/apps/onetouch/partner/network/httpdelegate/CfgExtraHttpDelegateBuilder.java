package com.alibaba.intl.android.apps.onetouch.partner.network.httpdelegate;

import unnamed.BaseRequestTask;

/**
 * Cfg Extra Http Delegate Builder.
 */

public interface CfgExtraHttpDelegateBuilder {

  /**
   * Receives a request builder and returns nothing, so any effect is made on that builder.
   */
  void apply(BaseRequestTask.Builder builder);
}
