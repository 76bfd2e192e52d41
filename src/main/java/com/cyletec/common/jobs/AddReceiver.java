/*
 * Registers SensingJobCreator with the job library's JobManager when that library calls this
 * receiver's addJobCreator callback.
 */
package com.cyletec.common.jobs;

import android.content.Context;

import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

/**
 * <p>Receiver for job creator</p>
 *
 */
public final class AddReceiver extends JobCreator.AddJobCreatorReceiver {

  @Override
  protected final void addJobCreator(Context context, JobManager manager) {
    manager.addJobCreator(new SensingJobCreator());
  }

}
