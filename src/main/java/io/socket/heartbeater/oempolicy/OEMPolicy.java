package io.socket.heartbeater.oempolicy;

/**
 * How long one alarm of the heartbeat may be on a device: some makers' power managers drop or
 * delay alarms set further ahead, so the interval is covered in shorter steps there.
 */
public class OEMPolicy {

    private final long mMaxAlarmStep;

    /**
     * @param maxAlarmStep longest single alarm in milliseconds, 0 for no limit
     */
    public OEMPolicy(long maxAlarmStep) {
        mMaxAlarmStep = maxAlarmStep;
    }

    public long getMaxAlarmStep(long heartBeatInterval) {
        if (mMaxAlarmStep <= 0) {
            return heartBeatInterval;
        }
        return Math.min(heartBeatInterval, mMaxAlarmStep);
    }
}
