/*
 * Implements AccsInterface by passing each call to a singleton or static helper. Listener,
 * processor and account registration go to AccsDispatcher, the audit and the saved bind and
 * downgrade flags go to BizAccs, user binding goes to AccsUtil, and setup goes to AccsInitializer.
 * isAccsRequestSupport is the one method with its own logic: it combines the network switch, a URL
 * prefix check and ConnStrategyCenter state to decide whether a request may use ACCS, and
 * notifyStrategyIPChanged feeds new IPs to that same strategy center.
 */
package android.alibaba.support.accs.impl.interfaces;

import android.alibaba.support.accs.AccsDispatcher;
import android.alibaba.support.accs.AccsInitializer;
import android.alibaba.support.accs.sdk.biz.BizAccs;
import android.alibaba.support.accs.strategy.ConnStrategyCenter;
import android.alibaba.support.accs.AccsUtil;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.intl.accs.interfaces.AccsDataListener;
import com.alibaba.android.intl.accs.interfaces.AccsDataProcessor;
import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.intl.accs.interfaces.OnAccsBindListener;
import com.alibaba.android.intl.accs.interfaces.PresenterAccsAccount;
import com.pnf.dex2jar2;

import java.util.List;

import unnamed.NetworkSwitches;

public class AccsInterfaceImpl extends AccsInterface {

  /**
   * Does nothing, so setup happens only when initialize is called.
   */
  @Override
  public void init(Application application) {
  }

  @Override
  public void registerAccsDataListener(AccsDataListener listener) {
    AccsDispatcher.getInstance().registerAccsDataListener(listener);
  }

  @Override
  public void unresigerAccsDataListener(AccsDataListener listener) {
    AccsDispatcher.getInstance().unresigerAccsDataListener(listener);
  }

  @Override
  public void auditAccs(Context context, String appId, String accountId, String token) {
    BizAccs.getInstance().auditAccs(context, appId, accountId, token);
  }

  @Override
  public void saveAccsBindUserSuccess(Context context, boolean isSuccess) {
    BizAccs.getInstance().saveAccsBindUserSuccess(context, isSuccess);
  }

  @Override
  public void setPresenterAccsAccount(PresenterAccsAccount accsAccount) {
    AccsDispatcher.getInstance().setPresenterAccsAccount(accsAccount);
  }

  @Override
  public void saveAccsDowngrade(Context context, boolean isSuccess) {
    BizAccs.getInstance().saveAccsDowngrade(context, isSuccess);
  }

  @Override
  public void unBindUser(Context context) {
    AccsUtil.unBindUser(context);
  }

  @Override
  public void bindUser(Context context, String uid) {
    AccsUtil.bindUser(context, uid);
  }

  @Override
  public void registerAccsDataProcessors(String dataId, AccsDataProcessor processor) {
    AccsDispatcher.getInstance().registerAccsDataProcessors(dataId, processor);
  }

  @Override
  public void unRegisterAccsDataProcessors(String dataId) {
    AccsDispatcher.getInstance().unRegisterAccsDataProcessors(dataId);
  }

  /**
   * Forwards the application, debug flag, app id and bind listener unchanged to AccsInitializer.
   */
  @Override
  public void initialize(Application application, boolean isDebugMode, String appId, OnAccsBindListener onAccsBindListener) {
    AccsInitializer.initialize(application, isDebugMode, appId, onAccsBindListener);
  }

  /**
   * Returns true only when all four checks pass: the switch is on, the URL starts with the gateway
   * prefix, the app bind succeeded and at least one strategy IP is available. For example, with
   * the switch on, a matching URL and a successful bind but no strategy IPs, the result is false.
   * Each failing branch logs its reason.
   */
  @Override
  public boolean isAccsRequestSupport(String url) {
    dex2jar2.b(dex2jar2.a() ? 1 : 0);
    boolean isAccsEnabled = NetworkSwitches.isAccsEnabled();
    if (isAccsEnabled) {
      // A null URL fails the prefix check instead of throwing.
      boolean urlVerify = url != null && url.startsWith("https://gateway.example");
      if (urlVerify) {
        ConnStrategyCenter strategyCenter = ConnStrategyCenter.getInstance();
        if (strategyCenter.isAccsBindAppSuccess()) {
          if (strategyCenter.hasAvailableStrategyIps()) {
            AccsUtil.d("ACCS is ready!!!");
          } else {
            AccsUtil.d("ACCS Serivice has not any available strategy IP!!!");
            isAccsEnabled = false;
          }
        } else {
          AccsUtil.d("ACCS Serivice has not bind app success!!!");
          isAccsEnabled = false;
        }
      } else {
        AccsUtil.d("url[", url, "]is not start with domain:", "https://gateway.example");
        isAccsEnabled = false;
      }
    } else {
      // isAccsEnabled is already false on this branch, so the method returns false without
      // checking the URL or the strategy center.
      AccsUtil.d("ACCS is not enable!!!");
    }
    return isAccsEnabled;
  }

  @Override
  public void notifyStrategyIPChanged(List<String> strategyIPList) {
    // The list goes to the strategy center unchanged.
    ConnStrategyCenter strategyCenter = ConnStrategyCenter.getInstance();
    strategyCenter.notifyIPChanged(strategyIPList);
  }
}
