/*
 * Contract for a form that collects components, builds their combined view, saves and checks their
 * data, forwards activity results, gathers capture data, and locks editing.
 */
package android.alibaba.onetouch.riskmanager.base.form;

import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 一步组织表单模型
 */

public interface Form {
  Form addComponent(Component component);
  View getView();
  Form buildData();
  boolean isCompleted();
  boolean isChanged();
  void postUpdate();
  void onActivityResult(int requestCode, int resultCode, Intent data);
  ArrayList<CaptureComponentModel> getCaptureData();
  void lock();
}
