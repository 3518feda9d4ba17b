/*
 * Runs a work task behind a loading dialog. onCreate builds a PPCallbackDialog whose wrapped
 * callback forwards each event to the overridable methods here. onTaskLoad gets a new task from
 * getTask only when there is none or the previous one has finished. Success finishes the activity
 * with the value under "value", and failure shows a network error dialog.
 */
package com.brareno.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.dialog.PPCallbackDialog;
import com.brareno.base.exception.PPException;
import com.brareno.base.task.PPWorkTask;
import com.brareno.network.PPNetworkError;

import java.io.Serializable;

public abstract class PPTaskFragment<R> extends PPFragment {

  protected PPCallbackDialog<R> ppCallback;

  private PPWorkTask<?, ?> task;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ppCallback = new PPCallbackDialog<>(context, new PPCallback<R>() {
      @Override
      public void onPrepare() {
        PPTaskFragment.this.onPrepare();
      }

      @Override
      public void onComplete() {
        PPTaskFragment.this.onComplete();
      }

      @Override
      public void onSuccess(final R value) {
        PPTaskFragment.this.onSuccess(value);
      }

      @Override
      public void onFail(final PPException e) {
        PPTaskFragment.this.onFail(e);
      }
    });
  }

  protected void onPrepare() {
  }

  protected void onTaskLoad() {
    // While a task is pending or running, repeated calls keep the current task instead of creating
    // a second one.
    if (task == null || task.getStatus() == PPWorkTask.Status.FINISHED) {
      task = getTask();
      ppCallback.setTask(task);
    }
  }

  protected void onComplete() {
  }

  protected void onSuccess(final R value) {
    // The value must be Serializable or this cast throws ClassCastException; null passes the cast.
    setResult(Activity.RESULT_OK, new Intent().putExtra("value", (Serializable) value));
    finish();
  }

  @Override
  public void onFail(final PPException e) {
    // Overrides PPFragment.onFail, so a failure shows the error dialog without setting a result or
    // finishing the activity.
    PPNetworkError.showErrorDialog(context, e);
  }

  protected abstract PPWorkTask<?, ?> getTask();
}
