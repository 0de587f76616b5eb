package io.socket.heartbeater;

/**
 * Called by TackHeartBeater each time a full heartbeat interval has passed.
 */
public interface ITackHeartBeaterListener {

    void OnTackHeartBeated();
}
