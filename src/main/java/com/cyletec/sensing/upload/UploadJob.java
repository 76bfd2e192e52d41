package com.cyletec.sensing.upload;

import com.cyletec.sensing.injection.SensingModule;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * This class defines the {@link Job} responsible for uploading SDK
 * data.
 * <ul>
 *     <li>The job will be periodically executed once every 15 minutes:
 *     <ul>
 *         <li>During sync the data is uploaded and the SDK receives a
 *         new configuration.</li>
 *     </ul>
 *     </li>
 *     <li>The job will be periodically executed once every hour, if
 *     the user is stationary.</li>
 *     <li>The job can be asked to run immediately.</li>
 *     <li>The job can be asked to run immediately and then delete:
 *     <ul>
 *          <li>WARNING: When u use this method, all data is deleted
 *          even if the upload fails, so in that case the data is lost.
 *          </li>
 *     </ul>
 *     </li>
 * </ul>
 */
public class UploadJob extends Job {
	public static final String TAG = "UploadJob";

	public static final String IMMEDIATE_TAG = "UploadJobImmediate";
	public static final String IMMEDIATE_THEN_DELETE_TAG =
		"UploadJobImmediateThenDelete";

	/**
	 * One permit shared by all instances, so only one upload runs at a time across periodic and
	 * immediate jobs.
	 */
	private static final Semaphore LOCK = new Semaphore(1);

	private static final long UPLOAD_INTERVAL_MILLIS =
		TimeUnit.MINUTES.toMillis(15);
	private static final long UPLOAD_INTERVAL_STATIONARY_MILLIS =
		TimeUnit.MINUTES.toMillis(60);

	private final UploadTask task;

	/**
	 * Constructs a {@link UploadJob}.
	 */
	public UploadJob() {
		this.task = SensingModule.provideNewUploadTask();
	}

	/**
	 * Cancels the scheduled periodic upload jobs.
	 */
	public static void clearSchedule() {
		JobManager.instance().cancelAllForTag(TAG);
	}

	/**
	 * Schedules a new upload Job with a 15 minute interval.
	 */
	public static void schedule() {
		// Periodic every 15 minutes, only with a network connection; it shares TAG with the
		// stationary schedule.
		new JobRequest.Builder(TAG)
			.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
			.setPeriodic(UPLOAD_INTERVAL_MILLIS)
			.setUpdateCurrent(true)
			.build().schedule();
	}

	/**
	 * Schedules an immediate upload.
	 */
	public static void scheduleImmediate() {
		new JobRequest.Builder(IMMEDIATE_TAG)
			.setUpdateCurrent(false)
			.startNow()
			.build().schedule();
	}

	/**
	 * Schedules an immediate upload and afterwards deletes all data
	 * from the database.
	 */
	public static void scheduleImmediateAndDelete() {
		new JobRequest.Builder(IMMEDIATE_THEN_DELETE_TAG)
			.setUpdateCurrent(false)
			.startNow()
			.build().schedule();
	}

	public static void scheduleWhileStationary() {
		// Uses the same TAG as schedule, so the two are scheduled under one tag with 15 or 60
		// minute intervals.
		new JobRequest.Builder(TAG)
			.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
			.setPeriodic(UPLOAD_INTERVAL_STATIONARY_MILLIS)
			.setUpdateCurrent(true)
			.build().schedule();
	}

	@Override
	protected Job.Result onRunJob(Job.Params params) {
		try {
			// Waits up to 30 seconds for a running upload to finish before asking for a later
			// retry.
			if (!LOCK.tryAcquire(30, TimeUnit.SECONDS)) {
				// Tried to acquire upload permit for 30 seconds,
				// but didn't receive it. Trying again later.
				return Job.Result.RESCHEDULE;
			}
		} catch (InterruptedException e) {
			return Job.Result.RESCHEDULE;
		}

		try {
			// Blocks up to five minutes; any failure or timeout is swallowed and the job still
			// reports success.
			task.start().blockingAwait(5, TimeUnit.MINUTES);
		} catch (Exception e) {
		}

		// Runs whether or not the upload succeeded, so unsent data is dropped.
		if (IMMEDIATE_THEN_DELETE_TAG.equals(params.getTag())) {
			SensingModule.provideSensingDatabase().deleteAllData();
		}

		// Released on every path after a successful acquire, so later jobs are not locked out.
		LOCK.release();

		return Job.Result.SUCCESS;
	}
}
