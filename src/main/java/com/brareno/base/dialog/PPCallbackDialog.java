/*
 * Wraps a callback with a loading dialog that is shown on prepare and dismissed on complete.
 * Cancelling the dialog cancels the attached work task, or reports a PPCancelException when no
 * task has been set. A failure is passed on only while a task is attached and that task has not
 * been cancelled.
 */
package com.brareno.base.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPCancelException;
import com.brareno.base.exception.PPException;
import com.brareno.base.task.PPWorkTask;

public class PPCallbackDialog<R> extends PPCallback<R> implements DialogInterface.OnCancelListener {

  private final PPLoadDialog loadDialog;
  /**
   * Stays null until setTask is called, and both onFail and onCancel branch on whether it is set.
   */
  private PPWorkTask<?, ?> task;

  public PPCallbackDialog(final Context context, final PPCallback<R> callback) {
    super(callback);
    loadDialog = new PPLoadDialog(context);
    loadDialog.setOnCancelListener(this);
  }

  public void setTask(PPWorkTask<?, ?> task) {
    this.task = task;
  }

  @Override
  public void onPrepare() {
    if (!loadDialog.isShowing()) {
      loadDialog.show();
    }
    super.onPrepare();
  }

  @Override
  public void onComplete() {
    if (loadDialog.isShowing()) {
      loadDialog.dismiss();
    }
    super.onComplete();
  }

  @Override
  public void onFail(PPException e) {
    // With no task attached, or once the task has been cancelled, the failure is dropped, so a
    // cancel started from the dialog is not reported here as a failure.
    if (task != null && !task.isCanceled()) {
      super.onFail(e);
    }
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    if (task != null) {
      task.cancel();
    } else {
      // Calls super.onFail directly because this class's own onFail would drop the failure while
      // task is null.
      super.onFail(new PPCancelException());
    }
  }
}
