/*
 * Each constant has exactly one schedule branch and one cancel branch in JobScheduler.
 */
package com.cyletec.common.jobs;

/**
 * The sensing jobs the SDK schedules.
 */
public enum JobType {
    UPLOAD,
    UPLOAD_STATIONARY,
    UPLOAD_IMMEDIATE,
    UPLOAD_IMMEDIATE_AND_DELETE,
    SENSING_DAEMON
}
