// Stand-in for DBFlow 4's BaseModel (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/** A model that saves itself through its registered adapter. */
public class BaseModel {
  @SuppressWarnings("unchecked")
  public boolean save() {
    return ((ModelAdapter<BaseModel>) FlowManager.getInstanceAdapter(getClass())).save(this);
  }
}
