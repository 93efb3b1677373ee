/*
 * Form that holds components in insertion order and passes each call on to all of them in that
 * order. getView lays their views out vertically; the other methods aggregate per-component
 * results into one boolean or list.
 */
package android.alibaba.onetouch.riskmanager.base.form;

import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** 简单表单模型
 */

public class SimpleForm implements Form {
  private Context mContext;
  /**
   * Insertion order sets both the vertical display order and the order in which components are
   * called.
   */
  private ArrayList<Component> mComponents = new ArrayList<>();

  public SimpleForm(Context context) {
    mContext = context;
  }

  @Override
  public SimpleForm addComponent(Component component) {
    mComponents.add(component);
    return this;
  }

  @Override
  public View getView() {
    // A new layout is created on each call, and every component view is added full-width with its
    // own height.
    LinearLayout layout = new LinearLayout(mContext);
    layout.setOrientation(LinearLayout.VERTICAL);
    for(Component component : mComponents) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      layout.addView(component.getComponentView(), params);
    }
    return layout;
  }

  @Override
  public SimpleForm buildData() {
    for(Component component : mComponents) {
      component.saveData();
    }
    return this;
  }

  /**
   * Every component is asked, even after one reports incomplete, and each gets the running result
   * so far.
   */
  @Override
  public boolean isCompleted() {
    boolean result = true;
    for(int i = 0, size = mComponents.size(); i < size; i++) {
      Component component = mComponents.get(i);
      // Once false, the result stays false. Example: with A complete, B incomplete, and C
      // complete, C receives prevCompleted false and the method returns false.
      if(!component.isCompleted(result)) result = false;
    }
    return result;
  }


  @Override
  public boolean isChanged() {
    // Stops at the first changed component, so later components are not queried.
    for(int i = 0, size = mComponents.size(); i < size; i++) {
      if(mComponents.get(i).isChanged()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void postUpdate() {
    for(Component component : mComponents) {
      component.postUpdate();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for(Component component : mComponents) {
      component.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public ArrayList<CaptureComponentModel> getCaptureData() {
    ArrayList<CaptureComponentModel> list = new ArrayList<>();
    for(Component component : mComponents) {
      ArrayList<CaptureComponentModel> d = component.getCaptureData();
      // Null or empty component lists are skipped; the result is never null and is empty when
      // nothing was captured.
      if(d != null && !d.isEmpty()) {
        list.addAll(d);
      }
    }
    return list;
  }

  @Override
  public void lock() {
    for(Component component : mComponents) {
      component.lock();
    }
  }
}
